/*
 * Asks the server whether a login name has already been referred by someone else, sending it with
 * the current member's id. A "0" status calls unReferrered. Any other status calls referrered with
 * the server's error text. A network failure or a parse error only shows a toast and calls neither
 * method, so a caller waiting on the interface gets no answer in those cases.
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
import com.cydevia.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class IsReferrered {

	/**
	 * 判断是否已被其他人推荐
	 */
	public static void isReferrered(final Activity mActivity, String loginName,
			final IsReferreredInterface isReferreredInterface) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(mActivity));
		params.addQueryStringParameter("loginName", loginName);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/isReferrered", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								isReferreredInterface.unReferrered();
							} else {
								// If "error" is missing, getString throws here, and the catch
								// shows the exception instead of calling referrered.
								isReferreredInterface.referrered(obj.getString("error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse errors use the green toast style, while network errors in
							// onFailure use the plain one.
							MyToast.showGreenToastInfo(mActivity,
									e.toString());
						}
					}
				});
	}

	
	/**
	 * 接口回调内容
	 */
	public interface IsReferreredInterface {

		/**
		 * 检测该手机号没有被其他人推荐
		 */
		void unReferrered();

		/**
		 * 检测该手机号已被其他人推荐
		 */
		void referrered(String message);

	}

}
