/*
 * Loads the details of one coupon by id and returns them through GetCouponContentInterface. After
 * the asynchronous request finishes, the caller gets either getCouponContentSuccess with a filled
 * CouponData or getCouponContentFail. The fail callback covers a network error, a status other
 * than "0", and a reply that lacks any expected field.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cydevia.data.CouponData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCoupon {

	/**
	 * 得到一个优惠券的详细信息
	 * 
	 * @param mActivity
	 * @param myCouponID
	 */
	public static void getCoupon(final Activity mActivity, String myCouponID,
			final GetCouponContentInterface getCouponContent) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("myCouponID", myCouponID);
		httpUtils.send(HttpMethod.GET,
				"http://api.farmshop.example/api/v1/couponContent", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						getCouponContent.getCouponContentFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String flag = json.getString("status");
							// Seven fields are copied as strings from the nested "coupon" object;
							// nothing is parsed or checked here, so dates and amounts keep the
							// server's format.
							if (flag != null && flag.equals("0")) {
								JSONObject json_coupon = json
										.getJSONObject("coupon");
								CouponData couponData = new CouponData();
								couponData.setBegintime(json_coupon
										.getString("begintime"));
								couponData.setCount(json_coupon
										.getString("count"));
								couponData.setEndtime(json_coupon
										.getString("endtime"));
								couponData.setCouponname(json_coupon
										.getString("couponname"));
								couponData.setCoupontype(json_coupon
										.getString("coupontype"));
								couponData.setMoney(json_coupon
										.getString("money"));
								couponData.setDeleted(json_coupon
										.getString("deleted"));
								getCouponContent.getCouponContentSuccess(couponData);
							} else {
								getCouponContent.getCouponContentFail();
							}
						} catch (JSONException e) {
							// A missing key anywhere in the reply ends here, so the caller sees an
							// ordinary failure and never receives a partly filled CouponData.
							getCouponContent.getCouponContentFail();
						}
					}
				});
	}

	/**
	 * Callers must implement both methods, since any request ends in one of them.
	 */
	public interface GetCouponContentInterface {
		public void getCouponContentSuccess(CouponData couponData);
		
		public void getCouponContentFail();
	}

}
