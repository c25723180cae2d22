/*
 * Reports a completed payment for an order back to the server. It sends a GET query carrying the
 * order id, amount, description and an orderState of "1". The request runs asynchronously, and a
 * network failure is shown through MiddleShowToast with the library's message.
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

/**
 * 
 * 与商家进行支付结果对接
 * @Title: AppNotify.java
 */
public class AppNotify {


	public static void appNotify(
			final Activity mActivity,
			String successOrderId,
			String amount,
			String desc
			) {
		
		HttpUtils httpUtils=new HttpUtils();
		// Zero cache expiry makes each notification reach the server instead of being answered
		// from a cached reply to an identical GET.
		httpUtils.configCurrentHttpCacheExpiry(0);
		
		RequestParams params=new RequestParams("UTF-8");
		params.addQueryStringParameter("orderId", successOrderId);
		params.addQueryStringParameter("amount", amount);
		params.addQueryStringParameter("desc", desc);
		params.addQueryStringParameter("orderState", "1");
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/appNotify",
				 params,
				 new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException exception,String strMsg) {
						MiddleShowToast.showToastInfo(mActivity, strMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}
			
				}	
		);
		

		
	}

}
