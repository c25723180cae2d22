// Stand-in for the lzy image picker (com.lzy.imagepicker), written from the app's calls: shows one of the chosen images, deletes it on request and returns the remaining list with result 1005.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {

	private ArrayList<ImageItem> images;
	private int position;
	private TextView title;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
		position = getIntent().getIntExtra("selected_image_position", 0);
		int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		Button backBtn = new Button(this);
		backBtn.setText("返回");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		Button delBtn = new Button(this);
		delBtn.setText("删除");
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image is removed at once; the lzy picker first asks for confirmation in a
				// dialog.
				images.remove(position);
				setResultItems();
				if (images.isEmpty()) {
					finish();
					return;
				}
				if (position >= images.size()) {
					position = images.size() - 1;
				}
				showImage();
			}
		});
		bar.addView(backBtn);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(delBtn);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

		// One image view is refreshed by showImage, so the user cannot swipe between images as in
		// the lzy picker's pager.
		image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// 任何方式返回都带回当前的图片列表
		setResultItems();
		showImage();
	}

	private void setResultItems() {
		Intent data = new Intent();
		data.putExtra("extra_image_items", images);
		setResult(1005, data);
	}

	private void showImage() {
		title.setText((position + 1) + "/" + images.size());
		ImagePicker.getInstance().getImageLoader().displayImage(this, images.get(position).path, image,
				getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
	}
}
