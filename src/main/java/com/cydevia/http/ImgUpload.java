/*
 * Posts to the upload endpoint with the path segment "EVALUATE", the current member id and an
 * empty parameter set. The asynchronous reply is parsed for a status field. Neither outcome, nor a
 * network failure, changes any state or reaches the caller.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.config.UsersConfig;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 图片上传操作
 */
public class ImgUpload{

	public void ImgUpLoad(final Activity mActivity) {
	
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				// For member id "42" the URL ends in /upload/EVALUATE/42; an empty id would end
				// the URL with a slash.
				httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.farmshop.example/api/v1/upload/"
						+ "EVALUATE"+"/"+UsersConfig.getMemberId(mActivity), params,
						new RequestCallBack<String>() {
				
							@Override
							public void onFailure(HttpException error,
									String msg) {
								
							}
				
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject obj = new JSONObject(
											responseInfo.result);
									String status = obj.getString("status");
									if (status != null && status.equals("0")) {
									}
				
								} catch (JSONException e) {
							
								}
							}
						});
	
	}

}
