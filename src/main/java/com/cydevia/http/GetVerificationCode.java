/*
 * Asks the server to text a verification code to a login name, sending a caller-supplied random
 * code and a signature built from the login name and the current minute. The request runs
 * asynchronously. Its outcome is shown as a toast and then reported through one of the two
 * GetVerificationCodeInterface methods. Failure covers network errors, any status other than "0"
 * and a reply that cannot be parsed.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.utils.MD5;
import com.cydevia.widget.MiddleShowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信验证码
 */
public class GetVerificationCode {

	public static void getVerificationCode(final Activity mActivity,
			String loginName, String randomCode,
			final GetVerificationCodeInterface getVerificationCodeInterface) {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("loginName", loginName);
		params.addQueryStringParameter("randomNumber", randomCode);
		// The stamp has minute precision (twelve digits, year through minute) in the device's
		// default time zone, so the signature below changes once a minute.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		String date = sDateFormat.format(new Date());
		// The hashed text is the login name and the stamp, each wrapped in square brackets, as in
		// "[name][<12-digit stamp>]"; changing this layout changes the signature.
		String phoneMd5 = MD5.ecodeByMD5("[" + loginName + "][" + date + "]");

		params.addQueryStringParameter("verificationstr", phoneMd5);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/sendSMS", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MiddleShowToast.showToastInfo(mActivity, msg);
						getVerificationCodeInterface.getSMSFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// If "status" is missing, getString throws JSONException, which
							// reaches the catch and reports failure.
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								MiddleShowToast.showToastInfo(mActivity, "短信验证码已发送");
								getVerificationCodeInterface.getSMSSuccess();
							} else {
								// If "error" is also missing, the catch runs instead, so
								// getSMSFail is still called exactly once.
								MiddleShowToast.showToastInfo(mActivity,
										obj.getString("error"));
								getVerificationCodeInterface.getSMSFail();
							}

						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
							getVerificationCodeInterface.getSMSFail();
						}
					}
				});

	}

	/**
	 * 接口回调内容
	 */
	public interface GetVerificationCodeInterface {

		/**
		 * 获取短信验证码成功
		 */
		void getSMSSuccess();

		/**
		 * 获取短信验证码失败
		 */
		void getSMSFail();

	}

}
