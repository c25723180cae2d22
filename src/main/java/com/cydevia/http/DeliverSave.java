/*
 * Saves a delivery record for an order. It sends the member id, order id, package id and
 * packageCalenda value given by the caller as one GET query. The reply is parsed asynchronously:
 * status "0" shows a save-succeeded toast and other statuses show the server's "error" text.
 * Network failures and malformed JSON are also reported through MiddleShowToast.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.widget.MiddleShowToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送单保存
 * @Title: DeliverSave.java
 */
public class DeliverSave {
	/**
	 * 
	 * @Title: deliverSave 
	 * @param mActivity
	 * @param memberid
	 * @param orderid
	 * @param packageId
	 * @param packageCalenda
	 * @return void
	 */
	public static void deliverSave (final Activity mActivity,
												String memberid,
												String orderid,
												String packageId,
												String packageCalenda
			) {
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams("utf-8");
		// All four values are passed through as given, and the member id comes from the caller
		// rather than from UsersConfig.
		params.addQueryStringParameter("memberid", memberid);
		params.addQueryStringParameter("orderid", orderid);
		params.addQueryStringParameter("packageId", packageId);
		// packageCalenda is sent as a single string, in whatever form the caller built it.
		params.addQueryStringParameter("packageCalenda", packageCalenda);
		
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
						"http://api.shop.example/api/v1/DeliverySave",
						 params,
						 new RequestCallBack<String>(){

							@Override
							public void onFailure(HttpException exception,String strMsg) {
								MiddleShowToast.showToastInfo(mActivity, strMsg);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									JSONObject obj=new JSONObject(responseInfo.result);
									String status=obj.getString("status");
									if (status!=null && status.equals("0")) {
										//保存成功
										MiddleShowToast.showToastInfo(mActivity, "保存成功");
									}else {
										MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
									}
								} catch (JSONException e) {
									// The parser's exception text itself is shown, so a non-JSON
									// body appears to the user as that message.
									MiddleShowToast.showToastInfo(mActivity, e.toString());
								}
							}
					
						}	
		);
	}
	

}
