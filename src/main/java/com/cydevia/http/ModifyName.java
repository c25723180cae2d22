/*
 * Changes the member's nickname on the server, authenticating with the phone number and password
 * hash that Login and HiddenLogin saved in UsersConfig. It shows the shared loading dialog while
 * the request runs. On status "0" it saves the new name locally and closes the activity. Any other
 * status, and a parse error, close the dialog with no message and leave the activity open.
 */
package com.cydevia.http;

import android.app.Activity;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.config.UsersConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyName extends BaseHttp {
	public static void submitNewName(final Activity mActivity, final String name) {

		initLoading(mActivity);
		dialogLoading.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("loginName",
				UsersConfig.getPhoneNum(mActivity));
		// This sends the stored double hash, not the plain password.
		params.addQueryStringParameter("md5", UsersConfig.getPassword(mActivity));
		params.addQueryStringParameter("nickname", name);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/updateNickname", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialogLoading.dismiss();
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialogLoading.dismiss();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT)
										.show();
								
								// The local name is updated only after the server accepts it, so a
								// rejected change leaves UsersConfig as it was.
								UsersConfig.setUserName(mActivity,name);
								mActivity.finish();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
}
