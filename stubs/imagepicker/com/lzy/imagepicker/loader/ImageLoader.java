// Stand-in for the lzy image picker (com.lzy.imagepicker), written from the app's calls: how the picker screens draw a local image file (the app gives a Glide one).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

	void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

	void clearMemoryCache();
}
