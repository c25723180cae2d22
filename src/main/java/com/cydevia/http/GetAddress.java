/*
 * Fetches one delivery address by id and hands it back as an AddressData through a callback
 * interface. The request runs asynchronously, and only a reply with status "0" reaches the caller.
 * A network failure shows a toast, while a non-zero status or malformed JSON ends silently with no
 * callback.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cydevia.data.AddressData;
import com.cydevia.widget.MiddleShowToast;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAddress {

	/**
	 * 获取地址信息
	 * 
	 * @param mActivity
	 * @param addressid
	 */
	public static void getAddress(final Activity mActivity, String addressid,
			final GetAddressInterface getAddressInterface) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		// The id is sent as "addressId" to the same endpoint that GetDefaultAddress queries.
		params.addQueryStringParameter("addressId", addressid);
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
							// The three receiver fields come from the nested "address" object; if
							// any key is missing, a JSONException is thrown and the callback is
							// skipped.
							if (flag != null && flag.equals("0")) {
								JSONObject json_add = json
										.getJSONObject("address");
								AddressData addressData = new AddressData();
								addressData.setReceivername(json_add
										.getString("receivername"));
								addressData.setReceiverphone(json_add
										.getString("receiverphone"));
								addressData.setReceiveraddress(json_add
										.getString("receiveraddress"));
								getAddressInterface
										.getAddressSuccess(addressData);
							}
						} catch (JSONException e) {
						}
					}
				});
	}

	/**
	 * Implemented by the caller; its single method runs only after a successful lookup.
	 */
	public interface GetAddressInterface {
		public void getAddressSuccess(AddressData addressData);
	}

}
