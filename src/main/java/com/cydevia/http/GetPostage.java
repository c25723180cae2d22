/*
 * Reads two freight settings from one system-parameter endpoint, one per paramKey, and passes each
 * to its own callback as a float. Both requests turn off the response cache so that the current
 * server value is read. Neither checks a status field; the reply only has to contain paramValue as
 * numeric text. Failures appear as green toasts, and the success callback is then not called.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cydevia.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPostage {

	/**
	 * 获取邮费标准
	 * 
	 * @param mActivity
	 * @param getPostageInterface
	 */
	public static void getPostage(final Activity mActivity,
			final GetPostageInterface getPostageInterface) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		// This key selects the value passed to getPostageSuccess; getPostageKey differs only in
		// the key it sends.
		params.addQueryStringParameter("paramKey", "sys_freight_xg");
		httpUtils.send(HttpMethod.GET,
				"http://api.farmshop.example/api/v1/systemSwitch", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						// The library's failure message is shown as it is, and the caller receives
						// no callback.
						MyToast.showGreenToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String price = json.getString("paramValue");
							float freight_xg = Float.parseFloat(price);
							getPostageInterface.getPostageSuccess(freight_xg);
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.showGreenToastInfo(mActivity, e.toString());
						}
					}
				});
	}

	public interface GetPostageInterface {
		public void getPostageSuccess(float price);
	}

	public static void getPostageKey(final Activity mActivity,
			final GetPostageKeyInterface getPostageKeyInterface) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		// Same endpoint and parsing as getPostage with a different key; the value still arrives as
		// a float.
		params.addQueryStringParameter("paramKey", "sys_freight_switch");
		httpUtils.send(HttpMethod.GET,
				"http://api.farmshop.example/api/v1/systemSwitch", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						MyToast.showGreenToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String price = json.getString("paramValue");
							float price1 = Float.parseFloat(price);
							getPostageKeyInterface
									.getPostageKeySuccess(price1);
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.showGreenToastInfo(mActivity, e.toString());
						}
					}
				});
	}

	public interface GetPostageKeyInterface {
		public void getPostageKeySuccess(float price);
	}
}
