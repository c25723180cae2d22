/*
 * Looks up the login name of a member's referrer and reports the result through four callbacks.
 * requesting runs synchronously before the request is sent, so the caller can show progress. After
 * that, one of onHaveReference, onHaveNoReference or netError follows. The class is abstract but
 * holds only static members, so callers use it without an instance.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cydevia.config.UsersConfig;
import com.cydevia.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetReference {
	public static interface GetReferenceInterface{
		public void requesting();
		
		public void onHaveReference(String loginName);
		
		public void onHaveNoReference();
		
		public void netError();
	}
	
	/**
	 * 查看推荐人
	 * @param mActivity
	 * @param memberId
	 * @param req 返回推荐人的信息
	 */
	public static void getReference(final Activity mActivity, String memberId, final GetReferenceInterface req) {
		req.requesting();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", memberId);
		httpUtils.send(HttpMethod.GET,
				"http://api.farmshop.example/api/v1/getLoginName", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				req.netError();
				MyToast.showToastInfo(mActivity, msg);
			}

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String flag = json.getString("status");
					if (flag != null && flag.equals("0")) {
						// An empty loginName, or one equal to the current user's stored phone
						// number, counts as having no referrer; a reply that names the user's own
						// phone therefore gives onHaveNoReference.
						if (json.getString("loginName").equals("") || json.getString("loginName").equals(UsersConfig.getPhoneNum(mActivity))) {
							req.onHaveNoReference();
						} else {
							req.onHaveReference(json.getString("loginName"));
						}
					} else {
						// A non-zero status is treated as having no referrer, not as an error.
						req.onHaveNoReference();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is reported the same way as a network error, and the
					// exception text is also shown as a toast.
					req.netError();
					MyToast.showToastInfo(mActivity, e.toString());
				}
			}
		});
	}

}
