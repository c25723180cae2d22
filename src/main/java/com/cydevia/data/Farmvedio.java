/*
 * Holds one farm video entry as strings: cover image URL, video URL, name and creation time. The
 * creation time can only be set, not read back, while the other three have getters.
 */
package com.cydevia.data;

/**
 * 农场视频
 */
public class Farmvedio {

	private String imageurl;
	private String vediourl;
	private String vedioname;
	private String createtime;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getVediourl() {
		return vediourl;
	}

	public void setVediourl(String vediourl) {
		this.vediourl = vediourl;
	}

	public String getVedioname() {
		return vedioname;
	}

	public void setVedioname(String vedioname) {
		this.vedioname = vedioname;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
