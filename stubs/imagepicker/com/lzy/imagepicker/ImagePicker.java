// Stand-in for the lzy image picker (com.lzy.imagepicker), written from the app's calls: the shared settings ImageGridActivity reads (loader, select limit); camera and crop settings are taken and dropped: the stand-in offers neither.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

	private static final ImagePicker INSTANCE = new ImagePicker();

	private ImageLoader imageLoader;
	private int selectLimit = 9;

	public static ImagePicker getInstance() {
		return INSTANCE;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public int getSelectLimit() {
		return selectLimit;
	}

	public void setSelectLimit(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	public void setShowCamera(boolean showCamera) {
	}

	public void setCrop(boolean crop) {
	}

	public void setSaveRectangle(boolean saveRectangle) {
	}

	public void setStyle(CropImageView.Style style) {
	}

	public void setFocusWidth(int focusWidth) {
	}

	public void setFocusHeight(int focusHeight) {
	}

	public void setOutPutX(int outPutX) {
	}

	public void setOutPutY(int outPutY) {
	}
}
