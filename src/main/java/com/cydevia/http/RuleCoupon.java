/*
 * Fetches the coupons that apply to a given amount and type, turns the JSON "couponList" into
 * CouponData objects, and hands the list to a listener supplied by the caller. Each request ends
 * in exactly one of the listener's two methods: success with the parsed list, or fail with no
 * detail about the cause.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.data.CouponData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleCoupon {
	public static void ruleCoupn(final Activity mActivity, String money,
			String type, final RuleCouponInterface ruleCouponInterface) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("money", money);
		params.addQueryStringParameter("type", type);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/ruleCoupon",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						ruleCouponInterface.ruleCouponInterfaceFail();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// A non-"0" status, a network failure and a malformed reply all end in
							// the same fail callback, so the caller cannot tell them apart.
							if (status == null || !status.equals("0")) {
								ruleCouponInterface.ruleCouponInterfaceFail();
								return;
							}
							JSONArray array = obj.getJSONArray("couponList");

							ArrayList<CouponData> couList = new ArrayList<CouponData>();
							// Every field is read with getString, so an entry missing any one of
							// them throws and fails the whole request. An empty array yields an
							// empty list passed to success.
							for (int i = 0; i < array.length(); i++) {
								CouponData couponData = new CouponData();
								JSONObject data = (JSONObject) array.get(i);
								couponData.setCouponid(data
										.getString("couponid"));
								couponData.setCouponname(data
										.getString("couponname"));
								couponData.setMoney(data.getString("money"));
								couponData.setCount(data.getString("count"));
								couponData.setBegintime(data
										.getString("begintime"));
								couponData
										.setEndtime(data.getString("endtime"));
								couponData.setCoupontype(data
										.getString("coupontype"));
								couponData.setDeleted(data.getString("deleted"));
								couList.add(couponData);
							}

							ruleCouponInterface
									.ruleCouponInterfaceSuccess(couList);

						} catch (JSONException e) {

							ruleCouponInterface.ruleCouponInterfaceFail();

						}
					}
				});
	}

	/**
	 * Listener for ruleCoupn results; an implementation receives either a fully built list or a
	 * bare failure signal.
	 */
	public interface RuleCouponInterface {
		public void ruleCouponInterfaceSuccess(ArrayList<CouponData> couponList);

		public void ruleCouponInterfaceFail();
	}
}
