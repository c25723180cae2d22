/*
 * RecyclerView adapter for the grid of picked images. setImages stores the caller's list and
 * decides whether an extra "add" cell follows the images. getItemCount and bind both depend on
 * that choice. Each holder remembers what its cell stands for, and clicks report the list index of
 * an image, or IMAGE_ITEM_ADD for the add cell, to the listener.
 */
package com.cydevia.imagepicker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydevia.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.List;

/**
 * 已选图片网格：选中的图片之后跟一个添加格（未满max张时），添加格点击时位置为-1
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

	/**
	 * Position value given to the listener when the add cell is clicked; it can never match a real
	 * list index.
	 */
	private static final int IMAGE_ITEM_ADD = -1;

	private Activity mActivity;
	private int maxImgCount;
	private List<ImageItem> mData;
	/**
	 * Recomputed on every setImages call; it is true while fewer than maxImgCount images are
	 * picked.
	 */
	private boolean isAdded; // 是否显示添加格
	private OnRecyclerViewItemClickListener listener;

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * maxImgCount has to be set before setImages, because setImages compares the list size with
	 * it. With the order swapped the limit would still be 0 and the add cell would never show.
	 */
	public ImagePickerAdapter(Activity mActivity, List<ImageItem> data, int maxImgCount) {
		this.mActivity = mActivity;
		this.maxImgCount = maxImgCount;
		setImages(data);
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.listener = listener;
	}

	public void setImages(List<ImageItem> data) {
		mData = data;
		// With a maximum of 9 images: 3 picked gives true and 4 cells, while 9 picked gives false
		// and only the 9 image cells.
		isAdded = mData.size() < maxImgCount;
		notifyDataSetChanged();
	}

	/** 返回选中的图片列表本身（调用方传入的ArrayList） */
	public List<ImageItem> getImages() {
		return mData;
	}

	@Override
	public int getItemCount() {
		// One extra cell is added for the add button when isAdded is true.
		return isAdded ? mData.size() + 1 : mData.size();
	}

	@Override
	public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_image, parent, false);
		return new SelectedPicViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
		holder.bind(position);
	}

	public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView iv_img;
		/**
		 * Fixed when the cell is bound, so a click reports what the cell showed at that time.
		 */
		private int clickPosition;

		public SelectedPicViewHolder(View itemView) {
			super(itemView);
			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
		}

		void bind(int position) {
			itemView.setOnClickListener(this);
			// The add cell is always the last position, and only exists when isAdded is true.
			if (isAdded && position == getItemCount() - 1) {
				// Cancels any Glide load still pending on this recycled view, so an older image
				// cannot replace the add icon after it is set.
				Glide.clear(iv_img);
				iv_img.setImageResource(android.R.drawable.ic_input_add);
				clickPosition = IMAGE_ITEM_ADD;
			} else {
				Glide.with(mActivity).load(new File(mData.get(position).path))
						.error(R.drawable.loading_error).into(iv_img);
				clickPosition = position;
			}
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored until a listener has been set.
			if (listener != null) {
				listener.onItemClick(v, clickPosition);
			}
		}
	}
}
