/*
 * Requests the current member's order list with the response cache turned off. Unlike the other
 * requests in this package it is an instance method, and neither callback reads the reply.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cydevia.config.UsersConfig;

public class GetMyOrder {
	public void getMyOrder(final Activity mActivity){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		// An expiry of zero keeps a repeated GET from being answered out of xUtils' response
		// cache.
		httpUtils.configCurrentHttpCacheExpiry(0); 
		params.addQueryStringParameter("memberID", UsersConfig.getMemberId(mActivity));
		httpUtils.send(HttpMethod.GET, "http://api.farmshop.example/api/v1/userOrderList", params ,  
		        new RequestCallBack<String>() {    
		            
		            @Override  
		            public void onSuccess(ResponseInfo<String> arg0) {    
		            	
		            }

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}   
		        }); 
	}
}
