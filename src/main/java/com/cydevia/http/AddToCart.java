/*
 * Adds either a package or a single product to the member's shopping cart through the same GET
 * endpoint, with each method filling in different query values. Both methods send every cart
 * field, using empty strings or fixed values for fields that do not apply, then parse the JSON
 * reply asynchronously. On status "0" a success toast is shown, and when isJump is true JumpToMain
 * opens the main screen with argument 1. Otherwise the server's "error" text is shown. Only the
 * package path also increments the locally stored cart count and calls SetCartNum.setCartCount.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.config.UsersConfig;
import com.cydevia.utils.JumpToMain;
import com.cydevia.utils.SetCartNum;
import com.cydevia.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: AddToCart.java
 * @Description:(添加套餐或商品到购物车) 
 */
public class AddToCart {
	
	
	/**
	 * 
	 * @Title: pacAddToShopCart 
	 * @param mActivity
	 * @param isJump 成功后是否跳转到主界面
	 * @param packageid 套餐id
	 * @param price 套餐价格
	 * @param packagecyctypeid 套餐周期类型id
	 * @param allCounts
	 * @return void
	 */
	public static void pacAddToShopCart(final Activity mActivity,
										final boolean isJump,
										String packageid,
										String price,
										String packagecyctypeid,
										String allCounts
			) {
		HttpUtils httpUtils=new HttpUtils();
		// Zero cache expiry keeps a second add of the same package from being answered out of the
		// library's response cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params=new RequestParams("utf-8");
		//请求参数赋值
		params.addQueryStringParameter("memberID", UsersConfig.getMemberId(mActivity));
		params.addQueryStringParameter("packageID", packageid);	
		params.addQueryStringParameter("price", price);
		params.addQueryStringParameter("packageCycTypeId", packagecyctypeid);
		// Package requests send orderType "0" with an empty productID. The product path sends "1"
		// with an empty packageID.
		params.addQueryStringParameter("orderType", "0");
		params.addQueryStringParameter("productID", "");
		params.addQueryStringParameter("allCounts", allCounts);
		// sendCounts and shipStyle are fixed at "0" for packages; the caller only chooses
		// allCounts.
		params.addQueryStringParameter("sendCounts", "0");
		params.addQueryStringParameter("shipStyle", "0");
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/addToCart",
				 params,
				 new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException exception,String strMsg) {
						// Network failures show a fixed message rather than the library's error
						// text.
						MyToast.showToastInfo(mActivity, "网络异常");
					}

			


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject obj=new JSONObject(responseInfo.result);
							String status=obj.getString("status");
							if (status!=null && status.equals("0")) {
								//0成功
								MyToast.showToastInfo(mActivity, "套餐已添加至购物车", R.drawable.action_success);
								// The count is stored as a string, and an empty value is treated
								// as zero. So a stored "" becomes "1" and a stored "4" becomes "5"
								// before being written back.
								String countStr=UsersConfig.getShopCartCounts(mActivity);
								//获取购物车数量并+1
								int count=countStr.equals("") ? 0 : Integer.parseInt(countStr);
								count+=1;
								//数量更新
								UsersConfig.setShopCartCounts(mActivity, count+"");
								SetCartNum.setCartCount(mActivity);
								if (isJump) {
									JumpToMain.jumpToMain(mActivity,1);
								}
							}else {
								// A non-zero status is expected to carry an "error" field. If that
								// field is absent, getString throws and the catch shows the
								// exception text instead.
								MyToast.showToastInfo(mActivity, obj.getString("error"));
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.showToastInfo(mActivity, e.toString());
						}
					}
			
				}	
		);
		
		

	}

	
	
	
	/**
	 * 
	 * @Title: proAddToShopCart 
	 * @param isJump 成功后是否跳转到主界面
	 * @param mActivity
	 * @param productprice 商品价格
	 * @param productid 商品id
	 * @return void
	 */
	public static void proAddToShopCart(final boolean isJump,final Activity mActivity,String productprice,String productid) {
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params=new RequestParams("utf-8");
		params.addQueryStringParameter("memberID", UsersConfig.getMemberId(mActivity));
		params.addQueryStringParameter("packageID", "");
		params.addQueryStringParameter("price", productprice);
		// For products, packageCycTypeId is fixed to "3", and allCounts and sendCounts are sent as
		// empty strings.
		params.addQueryStringParameter("packageCycTypeId", "3");
		params.addQueryStringParameter("orderType", "1");
		params.addQueryStringParameter("productID", productid);
		params.addQueryStringParameter("allCounts", "");
		params.addQueryStringParameter("sendCounts", "");
		params.addQueryStringParameter("shipStyle", "0");
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/addToCart",
				 params,
				 new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException exception,String strMsg) {
						MyToast.showToastInfo(mActivity, "添加到购物车失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj=new JSONObject(responseInfo.result);
							String status=obj.getString("status");
							if (status!=null&&status.equals("0")) {
								MyToast.showToastInfo(mActivity, "商品已添加至购物车", R.drawable.action_success);
								if (isJump) {
									JumpToMain.jumpToMain(mActivity, 1);
								}
							}else {
								MyToast.showToastInfo(mActivity, obj.getString("error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply is reported with the same fixed failure text as a
							// network error, not with the exception message.
							MyToast.showToastInfo(mActivity, "添加到购物车失败");
						}
					}
			
				}	
		);
	}
	
	
	
	
	
}
