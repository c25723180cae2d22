/*
 * Picks one of the member's coupons, requested with state "0", that the order total qualifies for,
 * and returns it through GetOneCouponInterface. The asynchronous reply is parsed into MyCouponData
 * objects, each holding a nested CouponData. The first entry in server order whose first money
 * value is at most totalPrice goes to getOneCouponSuccess. Every other outcome ends in
 * getOneCouponFail: a network error, a non-zero status, bad JSON, an empty list, or no coupon that
 * fits.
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
import com.cydevia.data.CouponData;
import com.cydevia.data.MyCouponData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取一个优惠券
 */
public class GetOneCoupon {

	public static interface GetOneCouponInterface{
		public void getOneCouponSuccess(MyCouponData myCoupon);
		
		public void getOneCouponFail();
	}
	
	/**
	 * totalPrice must be decimal text; it is parsed again for each coupon in the filtering loop.
	 */
	public static void getOneCoupon(final Activity mActivity,final String totalPrice,final GetOneCouponInterface getOneCouponInterface){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);  
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(mActivity));
		params.addQueryStringParameter("state", "0");
		httpUtils.send(HttpMethod.GET,
				"http://api.farmshop.example/api/v1/myCoupon", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				getOneCouponInterface.getOneCouponFail();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String flag = json.getString("status");
					if (flag != null && flag.equals("0")) {
						ArrayList<MyCouponData> couponList = new ArrayList<MyCouponData>();
						// The array key is read exactly as spelled. Each element needs mycouponid,
						// state and a nested coupon with six fields, or the whole reply counts as
						// a failure.
						JSONArray json_arr = json.getJSONArray("myccouponList");
						for (int i = 0; i < json_arr.length(); i++) {
							JSONObject json_coupon = json_arr.getJSONObject(i);
							MyCouponData myCouponData = new MyCouponData();
							myCouponData.setMycouponid(json_coupon
									.getString("mycouponid"));
							myCouponData.setState(json_coupon
									.getString("state"));
							JSONObject json_detail = json_coupon
									.getJSONObject("coupon");
							CouponData couponData = new CouponData();
							couponData.setCouponname(json_detail
									.getString("couponname"));
							couponData.setCouponid(json_detail
									.getString("couponid"));
							couponData.setMoney(json_detail
									.getString("money"));
							couponData.setBegintime(json_detail
									.getString("begintime"));
							couponData.setEndtime(json_detail
									.getString("endtime"));
							couponData.setCoupontype(json_detail
									.getString("coupontype"));
							myCouponData.setCoupon(couponData);
							couponList.add(myCouponData);
						}
						
						if (couponList.size() != 0) {
							ArrayList<MyCouponData> usableCouponList = new ArrayList<MyCouponData>();
							for (int j = 0; j < couponList.size(); j++) {
								// Money may hold several comma-separated values, and only the
								// first is compared. For example, money "10,5" gives 10, and a
								// total of "25.5" keeps that coupon because 25.5 >= 10.
								String newestMoney = couponList.get(j)
										.getCoupon().getMoney().split(",")[0];// 取第一个值作为标准
								double inMoney = Double.parseDouble(newestMoney); 
								double outMoney = Double.parseDouble(totalPrice);

								if (outMoney >= inMoney) {// 如果总价大于等于面额，表示优惠券适用
									usableCouponList.add(couponList.get(j));
								}
							}

							if (usableCouponList.size() != 0) {
								// Only the first usable coupon in the server's order is returned;
								// the others are dropped.
								getOneCouponInterface.getOneCouponSuccess(usableCouponList.get(0));
							} else {
								getOneCouponInterface.getOneCouponFail();
							}
						} else {
							getOneCouponInterface.getOneCouponFail();
						}
					} else {
						getOneCouponInterface.getOneCouponFail();
					}
				} catch (JSONException e) {
					getOneCouponInterface.getOneCouponFail();
				}
			}
		});
	}
	
}
