/*
 * Wraps UTF-8 URL encoding and decoding, returning null instead of throwing on any exception,
 * including null input.
 */
package com.cydevia.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class MyEncode {

	public static String encode(String str){
		String s = null;
		try {
			s = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
		}
		return s;
	}
	
	public static String decode(String str){
		String s = null;
		try {
			s = URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
		}
		return s;
	}
	
	 /**
	  * Reads text whose bytes were decoded as ISO-8859-1 again as UTF-8.
	  */
	 public static String getcode(String str){
		 String s = null;
		 try {
		        s=new String (str.getBytes("ISO-8859-1"),"UTF-8");
		} catch (Exception e) {
		}
			return s;
	 }
	
}
