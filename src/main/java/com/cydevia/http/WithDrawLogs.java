/*
 * Submits a withdrawal request to one server endpoint in two variants: one sends the account name,
 * id card, account number and amount, and the other adds a bank name and branch. Both show the
 * shared loading dialog from the superclass, bypass the response cache, and dismiss the dialog
 * first in each callback so no outcome leaves it on screen. On a "0" status they toast a
 * confirmation, open DistrubuteActivity1 and finish the current screen. Otherwise the server's
 * "error" text, the transport message or the exception text appears as a toast.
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
import com.cydevia.activity.DistrubuteActivity1;
import com.cydevia.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawLogs extends BaseHttp {
	public static void withDrawLogsByZfb(String memberId,
			final Activity mActivity, String accountName, String idCard,
			String accountNumber, String money) {

		// initLoading prepares dialogLoading for this activity and must run before show.
		WithDrawLogs.initLoading(mActivity);
		dialogLoading.show();

		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero stops xUtils from returning a stored reply for an identical GET,
		// so a repeated submission reaches the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("accountName", accountName);
		params.addQueryStringParameter("idCard", idCard);
		params.addQueryStringParameter("accountNumber", accountNumber);
		params.addQueryStringParameter("money", money);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/withdrawLogs",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						WithDrawLogs.dialogLoading.dismiss();
						MyToast.showGreenToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						WithDrawLogs.dialogLoading.dismiss();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// Only the exact status "0" counts as accepted. A reply lacking
							// "status" or "error" throws and reaches the catch, which shows the
							// exception text.
							if (status == null || !status.equals("0")) {
								MyToast.showGreenToastInfo(mActivity,
										obj.getString("error"));
								return;
							}

							MyToast.showGreenToastInfo(mActivity, "提交成功，审核中...");

							Intent intent = new Intent(mActivity,
									DistrubuteActivity1.class);
							// The new screen is started before this one finishes, so the user
							// lands on it directly.
							mActivity.startActivity(intent);

							mActivity.finish();
						} catch (JSONException e) {
							MyToast.showGreenToastInfo(mActivity, e.toString());
						}
					}
				});
	}

	/**
	 * Same flow as withDrawLogsByZfb, with bankName and bankChild added as query parameters.
	 */
	public static void withDrawLogsByYL(String memberId,
			final Activity mActivity, String accountName, String idCard,
			String accountNumber, String money, String bankName,
			String bankChild) {

		WithDrawLogs.initLoading(mActivity);
		dialogLoading.show();

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("accountName", accountName);
		params.addQueryStringParameter("idCard", idCard);
		params.addQueryStringParameter("accountNumber", accountNumber);
		params.addQueryStringParameter("money", money);
		params.addQueryStringParameter("bankName", bankName);
		params.addQueryStringParameter("bankChild", bankChild);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/withdrawLogs",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						WithDrawLogs.dialogLoading.dismiss();
						MyToast.showGreenToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						WithDrawLogs.dialogLoading.dismiss();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status == null || !status.equals("0")) {
								MyToast.showGreenToastInfo(mActivity,
										obj.getString("error"));
								return;
							}

							MyToast.showGreenToastInfo(mActivity, "提交成功，审核中...");

							Intent intent = new Intent(mActivity,
									DistrubuteActivity1.class);
							// Only this variant adds the "refresh" extra to the intent it starts.
							intent.putExtra("refresh", "refresh");
							mActivity.startActivity(intent);

							mActivity.finish();
						} catch (JSONException e) {
							MyToast.showGreenToastInfo(mActivity, e.toString());
						}
					}
				});
	}
}
