/*
 * Registers a device identifier and a token against a member id on the server as a fire-and-forget
 * GET. Success is silent and a non-"0" status is ignored. A network failure shows a fixed toast
 * without the library's message, and only a parse error shows its exception text.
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

public class SaveToken {
	public static void saveToken(final Activity mActivity, String phoneUUID,
			String token, String memberId) {
		HttpUtils httpUtils = new HttpUtils();
		// A zero cache expiry makes each call go to the server instead of reusing a cached reply
		// for the same query.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("phoneUUID", phoneUUID);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("memberId", memberId);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/saveToken",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						MyToast.showToastInfo(mActivity, "网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);

							String status = obj.getString("status");
							if (status == null || !status.equals("0")) {
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.showToastInfo(mActivity, e.toString());
						}
					}
				});
	}
}
