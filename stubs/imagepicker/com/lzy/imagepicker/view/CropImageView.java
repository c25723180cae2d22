// Stand-in for the lzy image picker (com.lzy.imagepicker), written from the app's calls: only the crop frame shape the app names (the picker does not crop).
package com.lzy.imagepicker.view;

public class CropImageView {

	public enum Style {
		RECTANGLE
	}
}
