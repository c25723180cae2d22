/*
 * Sends two GET requests for the current member's order list, one with order state 10 and one with
 * 11, each through its own HttpUtils with caching turned off so a fresh reply is fetched. The
 * method hands no result back to its caller.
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

/**
 * 获取退款订单列表
 */
public class GetRefundOrderList {

	public void getRefundOrderList(final Activity mActivity) {
		int orderstate = 10;

		for (int i = 0; i < 2; i++) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams("utf-8");
			httpUtils.configCurrentHttpCacheExpiry(0);
			params.addQueryStringParameter("memberID",
					UsersConfig.getMemberId(mActivity));

			// Integer addition runs before string concatenation, so i = 0 sends "10" and i = 1
			// sends "11", not "100" or "101".
			params.addQueryStringParameter("orderState", orderstate + i
					+ "");
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://api.farmshop.example/api/v1/userOrderList", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
						}
					});
		}
	}

	/**
	 * 接口回调内容
	 */
	public interface GetRefundOrderListInterface {
		/**
		 * 获取退款订单列表成功
		 */
		void getRefundOrderListSuccess();

		/**
		 * 获取列表失败
		 */
		void getRefundOrderListFail();
	}
}
