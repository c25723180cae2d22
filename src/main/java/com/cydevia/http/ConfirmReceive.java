/*
 * Sends a receipt confirmation for one order id as an asynchronous GET, with no prompt and no
 * loading dialog. A network failure shows the library's message. A reply whose status is not "0"
 * shows the server's "error" text, and a JSON error shows the exception text.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: ConfirmReceive.java
 * @Description:(确认收货) 
 */
public class ConfirmReceive {
	/**
	 * 确认收货
	 * @Title: confirmReceive 
	 * @param mActivity
	 * @param orderId
	 * @return void
	 */
	public static void confirmReceive(final Activity mActivity,
									final String orderId) {
		HttpUtils httpUtils=new HttpUtils();
		// Zero cache expiry keeps a repeat confirmation for the same order from being answered out
		// of the library's response cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params=new RequestParams("utf-8");
		params.addQueryStringParameter("orderId", orderId);
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/confirmReceive",
				 params,
				 new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException exception,String strMsg) {
						MyToast.showToastInfo(mActivity, strMsg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							// A missing "status" key throws JSONException and is reported by the
							// catch, so stats is compared only when the key is present.
							JSONObject obj=new JSONObject(responseInfo.result);
							//0代表成功
							String stats=obj.getString("status");
							if (stats!=null&&stats.equals("0")) {
								
							}else {
								MyToast.showGreenToastInfo(mActivity, obj.getString("error"));
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.showGreenToastInfo(mActivity, e.toString());
						}
					}
			
				}	
		);
	}
}
