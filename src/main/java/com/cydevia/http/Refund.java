/*
 * Submits a refund application to the shop API as a GET request and reacts to the JSON reply in
 * the callback. A "status" of "0" counts as accepted. In that case the current screen closes, a
 * second request through UpdateOrderState marks the order with state "10", and the refund result
 * screen opens. Any other status shows the server's "error" text, and transport or parse failures
 * show their message as a toast.
 */
package com.cydevia.http;

import android.app.Activity;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.activity.RefundResultActivity;
import com.cydevia.widget.MiddleShowToast;

import org.json.JSONException;
import org.json.JSONObject;

public class Refund {
	public static void refund(final Activity mActivity, String refundId,
			final String orderId, String state, String reason, String explain,
			String imgUrls) {
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero keeps xUtils from answering a repeated GET with the same query
		// from its response cache, so each submission reaches the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("refundId", refundId);
		params.addQueryStringParameter("orderId", orderId);
		params.addQueryStringParameter("state", state);
		params.addQueryStringParameter("reason", reason);
		params.addQueryStringParameter("explain", explain);
		params.addQueryStringParameter("imgUrls", imgUrls);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/refundApply", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status == null || !status.equals("0")) {
								MiddleShowToast.showToastInfo(mActivity,
										obj.getString("error"));
								return;
							}

							MiddleShowToast.showToastInfo(mActivity, "退款申请已提交");
							mActivity.finish();

							// The order-state update runs as its own asynchronous request, so its
							// success or failure does not hold back opening the result screen.
							UpdateOrderState.updateOrderState(mActivity,
									orderId, "10");

							Intent it = new Intent(mActivity,
									RefundResultActivity.class);
							mActivity.startActivity(it);
						} catch (JSONException e) {
							e.printStackTrace();
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}
				});
	}
}
