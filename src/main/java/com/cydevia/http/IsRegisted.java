/*
 * Checks whether a phone number is already registered, using one GET whose asynchronous reply is
 * mapped onto IsRegistedInterface. Status "0" means the number is free and calls unRegisted; every
 * other status calls alreadyRegisted. Network failures and unparsable replies show a toast and
 * call neither method.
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
 * 检测用户是否注册
 */
public class IsRegisted {

	public static void checkIsRegisted(final Activity mActivity,
			String phoneNum, final IsRegistedInterface isRegistedInterface) {
		HttpUtils httpUtils = new HttpUtils();
		// Unlike most requests in this package, caching is not turned off here, so the library's
		// default cache expiry applies to this GET.
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("loginName", phoneNum);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/isRegistered", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MiddleShowToast.showToastInfo(mActivity, "网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								isRegistedInterface.unRegisted();
							} else {
								// A missing or unexpected status value also lands here, so the
								// caller cannot tell a server error from a registered number.
								isRegistedInterface.alreadyRegisted();
							}

						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}
				});
	}

	/**
	 * 接口回调内容
	 */
	public interface IsRegistedInterface {

		/**
		 * 检测该手机号未注册
		 */
		void unRegisted();

		/**
		 * 检测该手机号已注册
		 */
		void alreadyRegisted();

	}
}
