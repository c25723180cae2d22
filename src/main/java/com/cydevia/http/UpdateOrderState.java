/*
 * Sends a new state code for an order to the server as a GET; for example, Refund sends "10" after
 * a refund is accepted. Success produces no visible effect. A network failure, a non-"0" status or
 * an unparseable reply each show a toast, carrying the library's message, the server's "error"
 * text or the exception text respectively.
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

public class UpdateOrderState {
	public static void updateOrderState(final Activity mActivity, String orderId,
			String orderState) {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("orderId", orderId);
		params.addQueryStringParameter("orderState", orderState);

		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/upOrderState",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// A reply without an "error" field makes getString throw, which lands
							// in the catch and shows the exception text instead.
							if (status == null || !status.equals("0")) {
								MiddleShowToast.showToastInfo(mActivity,
										obj.getString("error"));
								return;
							}

						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}
				});
	}
}
