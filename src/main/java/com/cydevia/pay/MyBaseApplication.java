/*
 * Keeps a static reference to the running application object, set when the platform calls
 * onCreate, and offers a helper that opens a named asset file.
 */
package com.cydevia.pay;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;

public class MyBaseApplication extends Application {

	private static MyBaseApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized MyBaseApplication getInstance() {
		if (Utils.isNull(mInstance)) {
			mInstance = new MyBaseApplication();
		}
		return mInstance;
	}
	
	/**
	 * Returns null instead of throwing when the asset cannot be opened; the caller owns the
	 * returned stream and must close it.
	 */
	public InputStream getAssets(String fileName){
		InputStream is = null;
		try {
			is = getResources().getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

}
