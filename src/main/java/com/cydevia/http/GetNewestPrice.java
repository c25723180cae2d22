/*
 * Checks whether an order total still matches current prices. It sends one asynchronous POST per
 * order line, to the package or product endpoint depending on the line's type. Each successful
 * reply appends a price to a list that all the callbacks share. The reply that brings the list up
 * to the order count sums it and calls priceTrue or priceFalse, so a verdict comes only after
 * every line has added its price.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cydevia.data.OrderData;
import com.cydevia.utils.GetPrice;
import com.cydevia.widget.MyToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewestPrice {
	
	public interface getNewestPriceInterface{
		public void priceTrue();
		
		public void priceFalse();
	}
	
	/**
	 * 判断订单价格是否改变
	 * @param mActivity
	 * @param price
	 * @param orderList
	 * @param getNewestPriceInterface
	 */
	public static void getNewestPrice(final Activity mActivity,
			final String price, final ArrayList<OrderData> orderList,
			final getNewestPriceInterface getNewestPriceInterface) {

		// Shared by all the callbacks. Prices arrive in reply order rather than list order, which
		// is harmless because only their sum is used.
		final ArrayList<Float> priceList = new ArrayList<Float>();

		/**
		 * 对订单列表里面的每个套餐或者产品请求接口，查看最新的价格
		 */
		for (int j = 0; j < orderList.size(); j++) {
			
			// Type "0" lines are priced from the package endpoint and type "1" lines from the
			// product endpoint. A line of any other type sends nothing and adds no price, so the
			// count never reaches the list size and neither callback runs.
			if (orderList.get(j).getOrdertype().equals("0")) {

				// Held in a final local because the callback runs after the loop has moved on, and
				// it still needs this line's cycle type.
				final String packageType = orderList.get(j)
						.getPackagecyctypeid();
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configCurrentHttpCacheExpiry(0);
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("packageID", orderList.get(j).getPackageid());
				httpUtils.send(HttpMethod.POST,
						"http://api.farmshop.example/api/v1/packageContent", params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject JSON = new JSONObject(
											responseInfo.result);
									String status = JSON.getString("status");
									if (status != null && status.equals("0")) {
										JSONObject packageData = new JSONObject(
												JSON.getString("tabPackage"));

										// The cycle type picks one element of the array GetPrice
										// derives from packageprice: "1" takes index 0, "2" takes
										// index 1 and "3" takes index 2; any other type adds
										// nothing.
										if (packageType.equals("1")) {
											priceList.add(Float
													.parseFloat(GetPrice
															.getPrice(packageData
																	.getString("packageprice"))[0]));
										} else if (packageType.equals("2")) {
											priceList.add(Float
													.parseFloat(GetPrice
															.getPrice(packageData
																	.getString("packageprice"))[1]));	
										} else if (packageType.equals("3")) {
											priceList.add(Float
													.parseFloat(GetPrice
															.getPrice(packageData
																	.getString("packageprice"))[2]));	
										}

										/**
										 * 判断priceList的数目是否等于总订单数目，如果等于，表示前面几步的请求与解析已经完成
										 */
										if (priceList.size() == orderList.size()) {

											// Both totals are scaled to cents and rounded before
											// they are compared, so float error is ignored. For
											// example, 12.5 + 7.3 may sum to 19.799999, and both
											// that and "19.80" round to 1980, which gives
											// priceTrue.
											float newestPrice = 0;
											for (int i = 0; i < orderList.size(); i++) {
												newestPrice = newestPrice
														+ priceList.get(i);
											}

											/**
											 * 如果提供的参数等于计算得到的最新的参数，表示商品价格没有发生变化
											 */
											if (Math.round(newestPrice * 100) == Math
													.round(Float.parseFloat(price) * 100)) {
												getNewestPriceInterface
														.priceTrue();
											} else {
												getNewestPriceInterface
														.priceFalse();
											}
										}
									} else {
										// A non-zero status shows the server's error and adds no
										// price, so this check produces no verdict.
										MyToast.showToastInfo(mActivity, JSON
												.getString("error"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									MyToast.showToastInfo(mActivity,
											e.toString());
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// A failed request also leaves the list short, so the caller gets
								// only this toast.
								MyToast.showToastInfo(mActivity, "网络异常");
							}
						});

			} else if (orderList.get(j).getOrdertype().equals("1")) {

				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configCurrentHttpCacheExpiry(0);
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("productID", orderList.get(j)
						.getProductid());
				httpUtils.send(HttpMethod.POST,
						"http://api.farmshop.example/api/v1/productContent", params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject JSON = new JSONObject(
											responseInfo.result);
									String status = JSON.getString("status");
									if (status != null && status.equals("0")) {
										JSONObject farmproduct = new JSONObject(
												JSON.getString("farmproduct"));

										// A product line adds productprice directly, with no array
										// lookup.
										priceList.add(Float
												.parseFloat(farmproduct
														.getString("productprice")));

										/**
										 * 判断priceList的数目是否等于总订单数目，如果等于，表示前面几步的请求与解析已经完成
										 */
										if (priceList.size() == orderList.size()) {

											float newestPrice = 0;
											for (int i = 0; i < orderList.size(); i++) {
												newestPrice = newestPrice
														+ priceList.get(i);
											}

											/**
											 * 如果提供的参数等于计算得到的最新的参数，表示商品价格没有发生变化
											 */
											if (Math.round(newestPrice * 100) == Math
													.round(Float.parseFloat(price) * 100)) {
												getNewestPriceInterface
														.priceTrue();
											} else {
												getNewestPriceInterface
														.priceFalse();
											}
										}
									} else {
										MyToast.showToastInfo(mActivity, JSON
												.getString("error"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									MyToast.showToastInfo(mActivity,
											e.toString());
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								MyToast.showToastInfo(mActivity, "网络异常");
							}
						});
			}
		}
	}
}
