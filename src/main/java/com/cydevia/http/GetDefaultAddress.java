/*
 * Refreshes the locally stored default address. It looks up the address id saved in UsersConfig,
 * writes the receiver's name, phone and address back into UsersConfig, and then signals the
 * caller. The callback carries no data, so the caller reads the new values from UsersConfig once
 * it fires.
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
import com.cydevia.widget.MiddleShowToast;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDefaultAddress {

	public interface GetDefaultAddressInterface {
		public void getDefaultAddressSuccess();
	}

	public static void getDefaultAddress(final Activity mActivity,
			final GetDefaultAddressInterface getDefaultAddressInterface) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		// The id comes from the stored user settings, not from the caller.
		params.addQueryStringParameter("addressId",
				UsersConfig.getAddressId(mActivity));
		httpUtils.send(HttpMethod.GET,
				"http://api.farmshop.example/api/v1/searchDefaultAddress", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						MiddleShowToast.showToastInfo(mActivity, "网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String flag = json.getString("status");
							// On a status other than "0" or on malformed JSON, nothing is stored
							// and the callback is not invoked.
							if (flag != null && flag.equals("0")) {
								JSONObject json_add = json
										.getJSONObject("address");
								// The values are written one at a time; if a later key is missing,
								// the earlier setters have already run before the JSONException is
								// caught.
								UsersConfig.setAddressName(mActivity,
										json_add.getString("receivername"));
								UsersConfig.setAddressPhone(mActivity,
										json_add.getString("receiverphone"));
								UsersConfig.setAddressDetail(mActivity,
										json_add.getString("receiveraddress"));
								getDefaultAddressInterface.getDefaultAddressSuccess();
							}
						} catch (JSONException e) {
						}
					}
				});
	}
}
