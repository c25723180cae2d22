/*
 * Registers a new account in one or two steps that chain through HTTP callbacks. checkRecommend
 * first asks the server whether the recommender's phone number exists, and calls regist only when
 * it does. regist posts the login name and a hashed password; on success it stores the
 * credentials, logs in in the background and jumps to the main screen. Both steps show the loading
 * dialog that initLoading prepares in the superclass, and each callback dismisses it before
 * anything else.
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
import com.cydevia.utils.JumpToMain;
import com.cydevia.utils.MD5;
import com.cydevia.widget.MiddleShowToast;

import org.json.JSONException;
import org.json.JSONObject;

public class Regist extends BaseHttp implements HiddenLogin.LoginInterface {

	public static void checkRecommend(final Activity mActivity,
			final String phoneNum, final String psd,
			final String recommendPhoneNum) {
		Regist.initLoading(mActivity);
		dialogLoading.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("loginName", recommendPhoneNum);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/isRegistered",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						dialogLoading.dismiss();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialogLoading.dismiss();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");

							// status "0": the recommender's account is not registered
							if (status != null && status.equals("0")) {
								MiddleShowToast.showToastInfo(mActivity, "推荐人账号不存在");
								return;
							}

							// Any status other than "0" is taken as an existing recommender, so
							// registration goes ahead with the same phone, password and referrer.
							regist(mActivity, phoneNum, psd, recommendPhoneNum);
						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}
				});
	}

	public static void regist(final Activity mActivity, final String phoneNum,
			final String psd, String recommendPhone) {
		Regist.initLoading(mActivity);
		dialogLoading.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("loginName", phoneNum);
		// The value sent is MD5 applied to MD5(password) followed by the phone number, so the
		// plain password is not posted and two accounts with equal passwords send different
		// values.
		params.addBodyParameter("MD5",
				MD5.ecodeByMD5(MD5.ecodeByMD5(psd) + phoneNum));
		params.addBodyParameter("status", "1");
		// The string "0" means no referrer and leaves the referrer field out; recommendPhone must
		// not be null, because equals is called on it.
		if (!recommendPhone.equals("0")) {
			params.addBodyParameter("referrer", recommendPhone);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/api/v1/systemSv/register", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						dialogLoading.dismiss();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialogLoading.dismiss();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");

							if (status == null || !status.equals("0")) {
								MiddleShowToast.showToastInfo(mActivity,
										obj.getString("error"));
								return;
							}

							MiddleShowToast.showToastInfo(mActivity, "注册成功");

							UsersConfig.setPhoneNum(mActivity, phoneNum);
							// The locally stored password is the same double hash that was posted,
							// not the plain text.
							UsersConfig
									.setPassword(
											mActivity,
											MD5.ecodeByMD5(MD5
													.ecodeByMD5(psd) + phoneNum));

							// The plain password is passed here, not the hash.
							HiddenLogin.hiddenLogin(mActivity, phoneNum, psd,
									null);

							mActivity.finish();

							JumpToMain.jumpToMain(mActivity, 3);

						} catch (JSONException e) {

							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}
				});
	}

	/**
	 * Does nothing; it is present because HiddenLogin.LoginInterface declares it.
	 */
	@Override
	public void onRresh() {

	}
}
