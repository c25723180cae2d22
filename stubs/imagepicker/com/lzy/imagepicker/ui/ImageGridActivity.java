// Stand-in for the lzy image picker (com.lzy.imagepicker), written from the app's calls: a grid of the image files in the public Pictures and DCIM folders; up to ImagePicker's select limit are ticked and returned with result 1004.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageGridActivity extends Activity {

	private final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
	private int limit;
	private int cellSize;
	private Button okBtn;
	private GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		limit = ImagePicker.getInstance().getSelectLimit();
		cellSize = getResources().getDisplayMetrics().widthPixels / 3;
		int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

		// The screen has only a title bar and the grid. The lzy picker also has a bottom bar for
		// switching image folders and previewing the selection.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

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
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		okBtn = new Button(this);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("extra_result_items", selected);
				setResult(1004, data);
				finish();
			}
		});
		bar.addView(backBtn);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(okBtn);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

		TextView empty = new TextView(this);
		empty.setText("没有找到图片");
		empty.setGravity(Gravity.CENTER);
		empty.setVisibility(View.GONE);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setEmptyView(empty);
		// A tap anywhere on a cell toggles its selection. In the lzy picker's multi-select grid, a
		// tap on the picture opens a preview and only the check box toggles.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = images.get(position);
				if (selected.contains(item)) {
					selected.remove(item);
				} else if (selected.size() >= limit) {
					Toast.makeText(ImageGridActivity.this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(item);
				}
				adapter.notifyDataSetChanged();
				updateOkBtn();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Images are found by walking the public Pictures and DCIM folders on disk and sorting
		// them by file modification time. The lzy picker instead asks MediaStore for every image
		// on external storage, newest added first, so pictures kept in other folders appear there
		// but not here.
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		// 新的在前
		Collections.sort(images, new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem a, ImageItem b) {
				long ta = new File(a.path).lastModified();
				long tb = new File(b.path).lastModified();
				return ta < tb ? 1 : (ta == tb ? 0 : -1);
			}
		});
		adapter.notifyDataSetChanged();
		updateOkBtn();
	}

	/** Adds the jpg/jpeg/png/gif files under dir, skipping hidden folders such as .thumbnails. */
	private void findImages(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.getName().startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				findImages(f);
				continue;
			}
			String name = f.getName().toLowerCase();
			if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".gif")) {
				ImageItem item = new ImageItem();
				item.path = f.getAbsolutePath();
				item.size = f.length();
				images.add(item);
			}
		}
	}

	private void updateOkBtn() {
		okBtn.setText("完成(" + selected.size() + "/" + limit + ")");
		okBtn.setEnabled(selected.size() > 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImagePicker.getInstance().getImageLoader().clearMemoryCache();
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(ImageGridActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				ImageView img = new ImageView(ImageGridActivity.this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(img, new FrameLayout.LayoutParams(cellSize, cellSize));
				CheckBox check = new CheckBox(ImageGridActivity.this);
				check.setClickable(false);
				check.setFocusable(false);
				cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			ImageItem item = images.get(position);
			ImageView img = (ImageView) cell.getChildAt(0);
			CheckBox check = (CheckBox) cell.getChildAt(1);
			ImagePicker.getInstance().getImageLoader()
					.displayImage(ImageGridActivity.this, item.path, img, cellSize, cellSize);
			check.setChecked(selected.contains(item));
			return cell;
		}
	}
}
