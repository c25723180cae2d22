/*
 * Requests the current member's income and expense records by GET, with caching disabled. A parse
 * error prints the stack trace and shows the exception text as a toast. A network failure or a
 * successful status has no visible effect, and nothing is returned to the caller.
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
import com.cydevia.widget.MiddleShowToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收支明细
 */
public class IncomingAndOutgoings {
	public void incomingAndOutgoings(final Activity mActivity) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		// The member id is read from UsersConfig, where Login and HiddenLogin save it. The key
		// here is spelled "memberId", while GetRefundOrderList sends "memberID".
		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(mActivity));
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/incomingAndOutgoings", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}
				});
	}
}
