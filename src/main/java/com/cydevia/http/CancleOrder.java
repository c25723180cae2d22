/*
 * Cancels an order after the user confirms in a SelfDialog. Confirming dismisses the prompt, shows
 * the shared loading dialog from BaseHttp and sends orderState "6" for the order. The reply is
 * handled asynchronously, both callbacks dismiss the loading dialog, and only status "0" reaches
 * the caller's CancleOrderInterface. Declining just closes the prompt and sends no request.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.SelfDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 * @Title: CancleOrder.java
 */
public class CancleOrder extends BaseHttp{
	/**
	 * Called only when the server answers status "0". Network, parse and status failures are shown
	 * as toasts instead.
	 */
	public interface CancleOrderInterface{
		public void cancleOrderSuccess();
	}
	/**
	 * 取消订单
	 * @Title: cancleOrder 
	 * @param orderId
	 * @return void
	 */
	public static void cancleOrder(final Activity mActivity,
									final String orderId,
									final CancleOrderInterface cancleOrderInterface) {
		// The loading dialog is built here, before the prompt, so it already exists when the yes
		// handler calls show.
		initLoading(mActivity);
		final SelfDialog selfDialog = new SelfDialog(mActivity);
		selfDialog.setTitle("提示");
		selfDialog.setMessage("您确认取消订单？");
		selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				selfDialog.dismiss();
				dialogLoading.show();
				HttpUtils httpUtils=new HttpUtils();
				RequestParams params=new RequestParams("utf-8");
				params.addQueryStringParameter("orderId", orderId);
				//orderState 6取消订单
				params.addQueryStringParameter("orderState", "6");
				httpUtils.send(HttpRequest.HttpMethod.GET,
						"http://api.shop.example/api/v1/upOrderState",
						 params,
						 new RequestCallBack<String>(){

							@Override
							public void onFailure(HttpException exception,String strMsg) {
								// Each outcome dismisses the loading dialog first, so it does not
								// stay on screen after a reply or a failure.
								dialogLoading.dismiss();
								MiddleShowToast.showToastInfo(mActivity, strMsg);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								dialogLoading.dismiss();
								try {
									JSONObject obj=new JSONObject(responseInfo.result);
									//0代表成功
									String stats=obj.getString("status");
									if (stats!=null && stats.equals("0")) {
										cancleOrderInterface.cancleOrderSuccess();
									}else {
										// A non-zero status should carry "error". If it is
										// missing, getString throws and the catch shows the
										// exception text.
										MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
									}
									
								} catch (JSONException e) {
									MiddleShowToast.showToastInfo(mActivity, e.toString());
								}
							}
					
						}	
				);
			}
		});
		selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				selfDialog.dismiss();
			}
		});
		selfDialog.show();
	}
}
