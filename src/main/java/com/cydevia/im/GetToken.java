/*
 * Asks the IM token endpoint for a member's token with a GET request, sending the phone as userId
 * plus the display name. When the JSON reply has status "0", the token is saved through
 * UsersConfig and then passed to Connect.connectIM. A failed request or any other status leaves
 * the stored token and the connection as they were.
 */
package com.cydevia.im;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.config.UsersConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetToken {
	// 向IM服务获取会员的令牌，保存后连接
	public static void getToken(String phone, String name,
			final Activity mActivity) {
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 sends every call to the server instead of returning a cached reply.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userId", phone);
		params.addQueryStringParameter("name", name);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/imToken", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 登录已完成，取不到令牌只是暂时不能连接聊天，不提示用户
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// getString throws JSONException if the key is missing, and the catch
							// below handles it, so a reply without status stores nothing.
							String status = obj.getString("status");
							if (status == null || !status.equals("0")) {
								return;
							}
							// A status "0" reply without a token field also ends in the catch,
							// before anything is saved.
							String token = obj.getString("token");
							// The token is saved before connecting, so the stored value is the one
							// the connection used.
							UsersConfig.setToken(mActivity, token);
							Connect.connectIM(mActivity, token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
