/*
 * Shows a collection screen titled "我的收藏", where tapping the top-left image closes the screen and
 * tapping the again view calls JumpToMain.jumpToMain with this activity and 0.
 */
package com.cydevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.utils.JumpToMain;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView again, title_text;
	private ImageView top_left_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initClick, because initClick attaches listeners to the views
		// that initView looks up.
		initView();
		initClick();
	}

	private void initClick() {
		top_left_img.setOnClickListener(this);
		again.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_collection);
		top_left_img = (ImageView) findViewById(R.id.top_left_img);
	    title_text = (TextView) findViewById(R.id.title_text);
	    title_text.setText("我的收藏");
	    again = (TextView) findViewById(R.id.again);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_img:
			finish();
			break;
		case R.id.again:
			JumpToMain.jumpToMain(CollectionActivity.this, 0);
			break;
		}
		
	}
	
}
