// Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls: the error handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}
}
