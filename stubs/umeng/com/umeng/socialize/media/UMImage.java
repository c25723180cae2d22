// Stand-in for the Umeng share SDK (com.umeng.socialize), written from the app's calls: the picture attached to a share (nothing sends it, so nothing is kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}

	public void setThumb(UMImage thumb) {
	}
}
