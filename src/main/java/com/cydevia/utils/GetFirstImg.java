/*
 * Returns the first item of a comma-separated string: "a.jpg,b.jpg" gives "a.jpg".
 */
package com.cydevia.utils;

public class GetFirstImg {

	public static String getFirstImg(String url){
		String img = null;
		if (url.contains(",")) {
			String[] imgs = url.split(",");
			img = imgs[0];
		}else {
			img = url;
		}
		return img;
	}
	
}
