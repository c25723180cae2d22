/*
 * Serializable wrapper around a single video URL, so it can be passed as an intent extra.
 */
package com.cydevia.farmvedio;

import java.io.Serializable;

/**
 * 一个视频（播放地址），在全屏播放页之间传递
 */
public class VideoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public VideoBean(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
