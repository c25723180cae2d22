/*
 * Turns the selected cart lines into an order. It sends the member id plus the selected and
 * unselected orderDetailsID strings exactly as the caller built them, and shows the shared loading
 * dialog until the reply arrives. On status "0" it passes the server's "orderid" to the caller's
 * CartToClearInterface. Other statuses show the server's error text.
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
import com.cydevia.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: CartToClear.java
 * @Description:(将购物车内的商品生成订单) 
 */
public class CartToClear extends BaseHttp{
	public interface CartToClearInterface{
		/**
		 * Receives the new order id read from the reply's "orderid" field, and is called only on
		 * status "0".
		 */
		public void cartToClearInterfaceSuccess(String orderiId);
	}
	
	/**
	 * 
	 * @Title: cartToClear 
	 * @param mActivity
	 * @param paramsSelected 选中商品的orderDetailsID拼接
	 * @param paramsUnSelected 未选择商品的orderDetailsID拼接
	 * @return void
	 */
	public static void cartToClear(final Activity mActivity,
									String paramsSelected,
									String paramsUnSelected,
									final CartToClearInterface cartToClearInterface) {	
		// initLoading must run before show, because it replaces the shared dialogLoading field
		// with a dialog for this activity.
		initLoading(mActivity);
		dialogLoading.show();
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params=new RequestParams("UTF-8");
		params.addQueryStringParameter("memberID", UsersConfig.getMemberId(mActivity));
		//选中的orderDetailsId
		params.addQueryStringParameter("orderDetailsIDSelected", paramsSelected);
		//未选中的orderDetailsId
		params.addQueryStringParameter("orderDetailsIDNoSelected", paramsUnSelected);
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/cartToClear",
				 params,
				 new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException exception,String strMsg) {
						dialogLoading.dismiss();
						// Network failures show the app's R.string.nonet text rather than the
						// library's message.
						MyToast.showToastInfo(mActivity, mActivity.getResources().getString(R.string.nonet));
					}


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialogLoading.dismiss();
						try {
							JSONObject obj=new JSONObject(responseInfo.result);
							String status=obj.getString("status");
							if (status!=null&&status.equals("0")) {
								//status=0 代表正常
								cartToClearInterface.cartToClearInterfaceSuccess(obj.getString("orderid"));
							}else {
								MyToast.showToastInfo(mActivity, obj.getString("error"));
							}
						} catch (JSONException e) {
							MyToast.showToastInfo(mActivity, e.toString());
						}
					}
			
				}	
		);

	}

}
