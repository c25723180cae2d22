/*
 * Lets the user change their nickname. The submit button checks that the field is not empty and is
 * no longer than Constants.NICKNAME_LENGTH, then passes the text to ModifyName.submitNewName. The
 * title is set through the overridden initTopTitle, which initView calls before looking up the
 * other views.
 */
package com.cydevia.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.Constants;
import com.cydevia.http.ModifyName;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.EditTextInputFilter;

public class ModifyNameActivity extends BaseActivity {

	private TextView submit;
	private CustomEditText edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyname);
		initView();
		initClick();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		// This runs after the base setup, so title_text is already available when the title is
		// set.
		title_text.setText("修改姓名");
	}
	private void initView() {
		initTopTitle();
		submit  = (TextView) findViewById(R.id.submit);
		edit = (CustomEditText) findViewById(R.id.name);
		edit.setFilters(EditTextInputFilter.emojiFilters);
	}
	
	private void initClick() {
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyName();
			}
		});
		
	}

	protected void modifyName() {
		if (TextUtils.isEmpty(edit.getEditableText().toString())) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		}else if (edit.getEditableText().toString().length() > Constants.NICKNAME_LENGTH) {
			Toast.makeText(this, "昵称不能超过7个字", Toast.LENGTH_SHORT).show();
		}else {
			ModifyName.submitNewName(this, edit.getEditableText().toString());
		}
	}
}
