// Stand-in for the lzy image picker (com.lzy.imagepicker), written from the app's calls: one picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

	public String path;
	public long size;
}
