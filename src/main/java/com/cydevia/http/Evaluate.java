/*
 * Submits an order evaluation to the server as a GET request and reports the outcome with toasts.
 * The request runs asynchronously. Once the server accepts it, the order state is changed through
 * UpdateOrderState, so a successful evaluation leads to a second request for the same order.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class Evaluate {

	/**
	 * 提交评价
	 */
	public static void evaluate(final Activity mActivity, final String orderID, String evaluateId,
			String resultId, String content, String score, String loginName,
			String memberId, String imgUrl) {

		// A fresh HttpUtils is built on each call, and no cache expiry is set on it.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		// All eight values travel in the query string under the names the server reads; orderID is
		// final because the callback uses it again after the reply.
		params.addQueryStringParameter("orderID", orderID);
		params.addQueryStringParameter("evaluateId", evaluateId);
		params.addQueryStringParameter("resultId", resultId);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("score", score);
		params.addQueryStringParameter("loginName", loginName);
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("imgUrl", imgUrl);
		httpUtils.send(HttpMethod.GET, "http://api.farmshop.example/api/v1/evaluate",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						// On a network failure the library's message is shown as it is.
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String flag = json.getString("status");
							// Only status "0" counts as success; any other status shows the
							// server's "error" text instead.
							if (flag != null && flag.equals("0")) {
								MyToast.showToastInfo(mActivity, "评价成功");
								// The order state is set to "4" only after the server has accepted
								// the evaluation.
								UpdateOrderState.updateOrderState(mActivity, orderID, "4");
							} else {
								MyToast.showToastInfo(mActivity, json
										.getString("error"));
							}
						} catch (JSONException e) {
							MyToast.showToastInfo(mActivity, e.toString());
						}
					}
				});
	}
}
