// Stand-in for AlbumGridView (com.lynnchurch.albumgridview), written from the app's calls: a grid of thumbnails drawn by Universal Image Loader; a tap shows that picture's large image in a dialog.
package com.lynnchurch.albumgridview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumGridView extends GridView {

	private final ArrayList<String> thumbnails = new ArrayList<String>();
	private final ArrayList<String> largeImages = new ArrayList<String>();
	private DisplayImageOptions thumbOptions;
	private DisplayImageOptions largeOptions;
	private final ThumbAdapter adapter = new ThumbAdapter();

	public AlbumGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showLarge(position);
			}
		});
	}

	public void setDisplayImageOptions(DisplayImageOptions thumb, DisplayImageOptions large) {
		thumbOptions = thumb;
		largeOptions = large;
	}

	/** Replaces the thumbnails: a list row that is reused binds its own pictures again. */
	public void addThumbnails(ArrayList<String> urls) {
		thumbnails.clear();
		thumbnails.addAll(urls);
		adapter.notifyDataSetChanged();
	}

	/** Replaces the large images, in the same order as the thumbnails. */
	public void addLargeImages(ArrayList<String> urls) {
		largeImages.clear();
		largeImages.addAll(urls);
	}

	private void showLarge(int position) {
		final Dialog dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(getContext());
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
		ImageLoader.getInstance().displayImage(largeImages.get(position), image, largeOptions);
	}

	private class ThumbAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return thumbnails.size();
		}

		@Override
		public Object getItem(int position) {
			return thumbnails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new SquareImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ImageLoader.getInstance().displayImage(thumbnails.get(position), image, thumbOptions);
			return image;
		}
	}

	/** A thumbnail as tall as its column is wide. */
	private static class SquareImageView extends ImageView {

		SquareImageView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
