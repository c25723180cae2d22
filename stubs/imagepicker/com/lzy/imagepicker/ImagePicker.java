// Stand-in for the lzy image picker (com.lzy.imagepicker), written from the app's calls: the shared settings ImageGridActivity reads (loader, select limit); camera and crop settings are kept but the stand-in offers neither.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

	private static final ImagePicker INSTANCE = new ImagePicker();

	private ImageLoader imageLoader;
	private int selectLimit = 9;
	private boolean showCamera;
	private boolean crop;
	private boolean saveRectangle;
	private CropImageView.Style style = CropImageView.Style.RECTANGLE;
	private int focusWidth;
	private int focusHeight;
	private int outPutX;
	private int outPutY;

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
		this.showCamera = showCamera;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public void setSaveRectangle(boolean saveRectangle) {
		this.saveRectangle = saveRectangle;
	}

	public void setStyle(CropImageView.Style style) {
		this.style = style;
	}

	public void setFocusWidth(int focusWidth) {
		this.focusWidth = focusWidth;
	}

	public void setFocusHeight(int focusHeight) {
		this.focusHeight = focusHeight;
	}

	public void setOutPutX(int outPutX) {
		this.outPutX = outPutX;
	}

	public void setOutPutY(int outPutY) {
		this.outPutY = outPutY;
	}
}
