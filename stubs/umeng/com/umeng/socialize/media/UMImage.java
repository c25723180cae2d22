// Stand-in for the Umeng share SDK (com.umeng.socialize), written from the app's calls: the picture attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resId;
	private UMImage thumb;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
