/*
 * Shared base for order-list tabs. initView inflates fragment_order into tabView and finds the
 * list and the swipe layout, and the three view-state methods then toggle its normal, no-network
 * and no-data panels along with the progress dialog from BaseFragment. Order actions either start
 * activities for a result (evaluate, pay) or call the server. A confirmed cancel or receipt sends
 * a GET request and, on status "0", calls initData to reload. The logistics query opens
 * LogisticsActivity with a tracking page built from the reply.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.activity.EvalutionActivity;
import com.cydevia.activity.OrderToPayActivity;
import com.cydevia.base.BaseFragment;
import com.cydevia.config.Constants;
import com.cydevia.data.MyOrder;
import com.cydevia.data.OrderData;
import com.cydevia.data.TabFarmproduct;
import com.cydevia.data.TabPackage;
import com.cydevia.fragment.user.LogisticsActivity;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.SelfDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseOrderFragment extends BaseFragment {
	/**
	 * initData sets this client's cache expiry to 0, so its cached responses expire at once.
	 */
	public HttpUtils httpUtils = new HttpUtils();
	//订单列表
	public ArrayList<MyOrder> list;
	//最大的listView
	public ListView listView;
	//用于刷新数据的SwipeRefreshLayout
	public SwipeRefreshLayout swipe;
	/**
	 * 某个订单的商品列表
	 */
	public ArrayList<TabFarmproduct> tabFarmproductsList;
	/**
	 * 所有订单的商品列表
	 */
	public ArrayList<ArrayList<TabFarmproduct>> tabFarmproductsAllList;
	/**
	 * 某个订单的套餐列表
	 */
	public ArrayList<TabPackage> tabPackagesList;
	/**
	 * 所有订单的套餐列表
	 */
	public ArrayList<ArrayList<TabPackage>> tabPackagesAllList;
	public ArrayList<OrderData> fList;
	
	/**
	 * A new SelfDialog is assigned here on every confirmOrCancle call. Its listeners reach it
	 * through this field, so they dismiss whichever dialog was created last.
	 */
	public SelfDialog selfDialog;
	
	private Activity mActivity;
	
	/**
	 * The activity is used to inflate views, build intents and show toasts, and it is also handed
	 * to BaseFragment.
	 */
	public BaseOrderFragment(Activity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
	}
	
	//引用的item_order布局
			class ViewHolder {
				TextView order_id;
				RelativeLayout myOrderItem;
				RelativeLayout proDetail;
				ListView listView;
				TextView orderId;//订单号
				TextView orderState;//订单状态
				TextView nextStep;//订单操作
				TextView cancle;
				TextView confirmGet;//确认收货
				TextView orderPrice;//订单总价
			}	
	/**
	 * Reload hook: both the no-network retry button and a successful order-state change call it.
	 * In this class it only adjusts the cache expiry of the shared client.
	 */
	public void initData() {
		httpUtils.configCurrentHttpCacheExpiry(0);
	}
	
	/**
	 * Must run before the view-state methods, because they look up every panel in tabView.
	 */
	public void initView() {
		super.initView();
		tabView = View.inflate(mActivity, R.layout.fragment_order, null);
		listView = (ListView) tabView.findViewById(R.id.listView);
		swipe = (SwipeRefreshLayout) tabView.findViewById(R.id.swipe);

	}
	
	/**
	 * Each result method makes exactly one panel visible, hides the other two and dismisses the
	 * progress dialog.
	 */
	public void initNoData (){
		dialog.dismiss();
		tabView.findViewById(R.id.myorder_normal).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.myorder_nonet).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.myorder_nodata).setVisibility(View.VISIBLE);
		TextView error = (TextView) tabView.findViewById(R.id.error);
		error.setText("您还没有相关订单");
		
	}
	
	/**
	 * Shows the progress dialog and hides all three panels, so that only the dialog is visible
	 * until a result method runs.
	 */
	public void initLoadingView () {
		dialog.show();
		tabView.findViewById(R.id.myorder_normal).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.myorder_nonet).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.myorder_nodata).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The retry listener is set again on every call, and each new listener replaces the previous
	 * one.
	 */
	public void initNoNetView () {
		dialog.dismiss();
		tabView.findViewById(R.id.myorder_normal).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.myorder_nonet).setVisibility(View.VISIBLE);
		tabView.findViewById(R.id.myorder_nodata).setVisibility(View.INVISIBLE);

		//无网络时点击重新加载
		tabView.findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
	}
	
	
	/**
	 * 		点击待客户评价去评价
	 * @param orderID
	 * @param resultId
	 */
	protected void toEvaluate(String orderID, String resultId) {
		// The request code Constants.EVALUATE lets onActivityResult tell an evaluation result
		// apart from the payment screen, which uses 0.
		Intent intent = new Intent(mActivity, EvalutionActivity.class);
		intent.putExtra("orderID", orderID);
		intent.putExtra("resultId", resultId);
		startActivityForResult(intent, Constants.EVALUATE);
	}

	/**
	 *      待付款跳转至确认支付页面
	 * @param myOrder
	 */
	public void jumpToOrderConfirm(MyOrder myOrder) {
		Intent intent = new Intent(mActivity, OrderToPayActivity.class);
		intent.putExtra("orderid", myOrder.getOrderid());
		intent.putExtra("addressId", myOrder.getAddressid());
		intent.putExtra("order", myOrder.getFarmorderdetailsList());
		intent.putExtra("totalPrice", myOrder.getPaymoney());
		startActivityForResult(intent, 0);
	}

	
	/**
	 * 		点击取消订单或确认收货
	 * @param orderId
	 * @param orderState   修改后的订单状态：欲取消订单为“6”，欲确定收货为“3”
	 */
	public void confirmOrCancle( final String orderId, final String orderState, final int pageIndex) {
		// orderState selects the prompt: "6" asks about cancelling and "3" asks about confirming
		// receipt. For any other value the title and message stay unset, but confirming still
		// sends the request.
		selfDialog = new SelfDialog(mActivity);
		if (orderState.equals("6")) {
			selfDialog.setTitle("提示");
			selfDialog.setMessage("您确认取消订单？");
		} else if(orderState.equals("3")) {
			selfDialog.setTitle("提示");
			selfDialog.setMessage("您确认已经收到货？");
		}
		selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				// Confirm path: close the prompt, show the progress dialog, then GET upOrderState
				// with orderId and orderState as query parameters.
				selfDialog.dismiss();
				dialog.show();
				//取消订单或者确定收货请求网络
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				params.addQueryStringParameter("orderId", orderId);
				params.addQueryStringParameter("orderState", orderState);
				httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farmshop.example/api/v1/upOrderState", params,new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException arg0, String msg) {
						// The progress dialog is dismissed on both failure and success, so it does
						// not stay up after the request ends.
						dialog.dismiss();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
		                dialog.dismiss();
						
		                try {
		                	JSONObject obj = new JSONObject(responseInfo.result);
		                	String status = obj.getString("status");
		                	// Status "0" counts as success and reloads through initData, while any
		                	// other status shows the server's error text. A missing status or
		                	// error key makes getString throw JSONException, which is shown as a
		                	// toast.
		                	if (status != null && status.equals("0")) {
		                		initData();
		                	} else {
		                		MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
		                	}
						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity, e.toString());
						}
					}});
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

	/**
	 * Only shows a fixed delivery message; the network lookup lives in toSeeLogistics1.
	 */
	public void toSeeLogistics(String orderid) {
		MyToast.showToastInfo(mActivity, "配送中,请您耐心等待");
	}

	/**
	 * 		点击查看物流信息
	 * @param orderid
	 */
	public void toSeeLogistics1(String orderid) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("orderid", orderid);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farmshop.example/api/v1/logisticsQuery",params ,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				MyToast.showToastInfo(mActivity, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// When status is not "0", nothing happens: no toast is shown and no page
					// opens.
					if (status!= null && status.equals("0")) {
						// The logistics value is itself a JSON string, so it is parsed a second
						// time. The getString calls whose results are discarded still throw if
						// their key is absent, so all five keys must be present before the page
						// opens.
						JSONObject data = new JSONObject(obj.getString("logistics"));
						data.getString("id");
						data.getString("orderid");
						data.getString("logisticscode");
						data.getString("logisticsname");
						data.getString("logisticsnum");
						//打开查询物流的页面，利用物流号查看物流信息
						Intent intent = new Intent(mActivity, LogisticsActivity.class);
						String type = data.getString("logisticscode");
						String postid = data.getString("logisticsnum");
						// logisticscode is passed as the type parameter and logisticsnum as
						// postid, and callbackurl is left empty.
						intent.putExtra("url", "http://m.kuaidi100.com/index_all.html?type="+type+"&postid="+postid+"&callbackurl=");
						startActivity(intent);
					} 
				} catch (JSONException e) {
					MyToast.showToastInfo(mActivity, e.toString());
				}
			}
		});
	}
	
}
