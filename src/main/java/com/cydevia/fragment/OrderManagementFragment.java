/*
 * Loads the signed-in member's orders for one status tab from an HTTP endpoint, parses the JSON
 * into MyOrder objects with their OrderData lines, and shows them in a list where each order row
 * holds its own nested list of lines. The tab index comes from the fragment arguments set by
 * newInstance; setFragment reads it, picks the request (one call, or two calls for the refund
 * tab), and on reply switches between loading, no-network, no-data and normal panels. The parsed
 * list and tabState are shared by the fetch callbacks, OrderAdapter and the row click handlers.
 * Row buttons lead to payment, cancel or confirm-receipt dialogs, evaluation and order details,
 * and a successful state change reloads the same tab.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.activity.EvalutionActivity;
import com.cydevia.activity.OrderDetailsActivity;
import com.cydevia.activity.OrderToPayActivity;
import com.cydevia.base.RefreshBaseFragment;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.MyOrder;
import com.cydevia.data.OrderData;
import com.cydevia.data.TabFarmproduct;
import com.cydevia.data.TabPackage;
import com.cydevia.fragment.user.LogisticsActivity;
import com.cydevia.http.ConfirmReceive;
import com.cydevia.utils.GetFirstImg;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.SelfDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 */
public class OrderManagementFragment extends RefreshBaseFragment {
	/**
	 * Argument key under which newInstance stores the tab index as a string; setFragment parses it
	 * back with Integer.parseInt.
	 */
	private static final String STATUS = "order_status";
	private Activity mActivity;
	/**
	 * Orders currently shown; a fresh list is built on each load, and OrderAdapter and the click
	 * listeners read it by position when they run.
	 */
	private ArrayList<MyOrder> list;
	/**
	 * Stays -1 until setFragment parses the arguments; OrderAdapter.getView switches on it, so the
	 * row layout always matches the tab that was last requested.
	 */
	private int tabState = -1;
	private ListView listView;
	private SelfDialog selfDialog;
	/**
	 * Working list of farm products for the order being parsed; a new one is made per order and
	 * then appended to tabFarmproductsAllList.
	 */
	private ArrayList<TabFarmproduct> tabFarmproductsList;
	/**
	 * Working list of packages for the order being parsed; a new one is made per order and then
	 * appended to tabPackagesAllList.
	 */
	private ArrayList<TabPackage> tabPackagesList;
	/**
	 * One entry per kept order, appended at the same point as list.add, so index i lines up with
	 * list.get(i).
	 */
	private ArrayList<ArrayList<TabFarmproduct>> tabFarmproductsAllList;
	/**
	 * Parallel to list in the same way as tabFarmproductsAllList: one package list per kept order.
	 */
	private ArrayList<ArrayList<TabPackage>> tabPackagesAllList;
	/**
	 * Line list for the order being parsed; it becomes that order's farmorderdetailsList, so each
	 * order keeps its own instance.
	 */
	private ArrayList<OrderData> fList;

	/**
	 * Keeps the host activity, which is used for inflating views, building intents, reading the
	 * member id and showing toasts.
	 */
	public OrderManagementFragment(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}

	/**
	 * pagerStauts must be a decimal string from "0" to "5" to select a known tab; anything that is
	 * not an integer makes setFragment throw NumberFormatException when it parses the argument.
	 */
	public static OrderManagementFragment newInstance(Activity activity,
			String pagerStauts) {
		OrderManagementFragment fragment = new OrderManagementFragment(activity);
		Bundle args = new Bundle();
		args.putString(STATUS, pagerStauts);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Inflates the fragment layout into tabView and binds the list and the swipe container, which
	 * the inherited refresh handling uses.
	 */
	@Override
	public void initView() {
		super.initView();
		tabView = View.inflate(mActivity, R.layout.fragment_order, null);
		listView = (ListView) tabView.findViewById(R.id.listView);
		swipeRefreshLayout = (SwipeRefreshLayout) tabView.findViewById(R.id.swipe);
	}

	/**
	 * Loading state: shows the progress dialog and hides all three panels, so nothing stale is
	 * visible while a request is in flight.
	 */
	public void initLoadingView() {
		dialog.show();
		tabView.findViewById(R.id.orderframent_normal).setVisibility(View.GONE);
		tabView.findViewById(R.id.orderframent_nonet).setVisibility(View.GONE);
		tabView.findViewById(R.id.orderframent_nodata).setVisibility(View.GONE);
	}

	/**
	 * Shown on request failure or malformed JSON; only the no-network panel stays visible.
	 */
	public void initNoNetView() {
		dialog.dismiss();
		tabView.findViewById(R.id.orderframent_normal).setVisibility(View.GONE);
		tabView.findViewById(R.id.orderframent_nonet).setVisibility(
				View.VISIBLE);
		tabView.findViewById(R.id.orderframent_nodata).setVisibility(View.GONE);

		// The retry button re-runs setFragment, which re-reads the tab from the arguments and
		// repeats the same request.
		tabView.findViewById(R.id.nonet_refresh).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setFragment();
					}
				});
	}

	/**
	 * Shows the empty panel with a message chosen by tab index, 0 to 5; any other value leaves the
	 * previous text in place.
	 */
	public void initNoData(int status) {
		dialog.dismiss();
		tabView.findViewById(R.id.orderframent_normal).setVisibility(View.GONE);
		tabView.findViewById(R.id.orderframent_nonet).setVisibility(View.GONE);
		tabView.findViewById(R.id.orderframent_nodata).setVisibility(
				View.VISIBLE);
		TextView text = (TextView) tabView.findViewById(R.id.error);
		switch (status) {
		case 0:
			text.setText("您还没有订单");
			break;
		case 1:
			text.setText("您没有待支付的订单");
			break;
		case 2:
			text.setText("您没有待发货的订单");
			break;
		case 3:
			text.setText("您没有待收货的订单");
			break;
		case 4:
			text.setText("您没有待评价的订单");
			break;
		case 5:
			text.setText("您没有申请售后的订单");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the list panel; a new OrderAdapter is set each time, so the list is rebuilt from the
	 * current contents of list.
	 */
	public void initNormalView() {
		dialog.dismiss();
		
		tabView.findViewById(R.id.orderframent_normal).setVisibility(
				View.VISIBLE);
		tabView.findViewById(R.id.orderframent_nonet).setVisibility(View.GONE);
		tabView.findViewById(R.id.orderframent_nodata).setVisibility(View.GONE);
		listView = (ListView) tabView.findViewById(R.id.listView);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The adapter reads list directly, so list must be filled before this call.
		OrderAdapter adapter = new OrderAdapter();
		listView.setAdapter(adapter);

	}

	/**
	 * The load is triggered from here, after the inherited setup has run.
	 */
	@Override
	public void initData() {
		super.initData();
		setFragment();
	}

	/**
	 * Starts a load for the tab in the arguments; the view switches to the loading state first,
	 * and the callbacks later move it to another state.
	 */
	private void setFragment() {
		// Example: newInstance(activity, "3") gives tabState 3, the awaiting-receipt tab.
		tabState = Integer.parseInt(getArguments().getString(STATUS));
		initLoadingView();
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		// Zero cache expiry makes each GET reach the server, so a reload after a cancel or confirm
		// shows the new order state.
		utils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("memberID",
				UsersConfig.getMemberId(mActivity));
		// Maps the tab to the server's orderState as tab minus one for tabs 1 to 4, for example
		// tab 2 sends "1". Tab 0 sends an empty state. Any other index sends no orderState at all.
		switch (tabState) {
		case 0:// 所有的订单
			params.addQueryStringParameter("orderState", "");
			break;
		case 1:// 待付款
			params.addQueryStringParameter("orderState", "0");
			break;
		case 2:// 代发货
			params.addQueryStringParameter("orderState", "1");
			break;
		case 3:// 待收货
			params.addQueryStringParameter("orderState", "2");
			break;
		case 4:// 待评价
			params.addQueryStringParameter("orderState", "3");
			break;
		// The refund tab issues its own two requests and is excluded from the single request below
		// by the tabState != 5 check.
		case 5:// 退款售后
			getRefundOrderList(mActivity);
			break;
		}
		if (tabState != 5) {
			utils.send(HttpRequest.HttpMethod.GET,
					"http://api.shop.example/api/v1/userOrderList", params,
					new RequestCallBack<String>() {

						// A transport failure stops the swipe indicator and shows the no-network
						// panel.
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							refreshFinished();
							initNoNetView();

						}

						// Status "0" rebuilds list from farmorderList, and "-1" shows the empty
						// panel. Any other status only stops the refresh indicator.
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							refreshFinished();
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								String status = json.getString("status");
								if (null != status && status.equals("0")) {
									// Replaced rather than cleared, so adapters built from an
									// earlier load keep their old list object.
									list = new ArrayList<MyOrder>();
									tabFarmproductsAllList = new ArrayList<ArrayList<TabFarmproduct>>();
									tabPackagesAllList = new ArrayList<ArrayList<TabPackage>>();
									JSONArray farmorderListArray = json
											.getJSONArray("farmorderList");
									for (int i = 0; i < farmorderListArray
											.length(); i++) {
										// New per-order holders; reusing the previous ones would
										// let several orders share and mix their lines.
										fList = new ArrayList<OrderData>();
										tabFarmproductsList = new ArrayList<TabFarmproduct>();
										tabPackagesList = new ArrayList<TabPackage>();
										MyOrder order = new MyOrder();
										JSONObject farmorderJson = farmorderListArray
												.getJSONObject(i);
										order.setOrderid(farmorderJson
												.getString("orderid"));
										// Optional fields default to an empty string, so the
										// setters never receive a value from a missing key.
										if (farmorderJson.has("tradeno")) {
											order.setTradeno(farmorderJson
													.getString("tradeno"));
										} else {
											order.setTradeno("");
										}
										if (farmorderJson.has("paytime")) {
											order.setPaytime(farmorderJson
													.getString("paytime"));
										} else {
											order.setPaytime("");
										}
										// Without shipStyle the order defaults to "0", and that
										// value is later passed to the payment screen.
										if (farmorderJson.has("shipStyle")) {
											order.setShipStyle(farmorderJson
													.getString("shipStyle"));
										} else {
											order.setShipStyle("0");
										}
										// Required fields use getString, which throws
										// JSONException when the key is absent; one bad order
										// sends the whole response to the no-network panel.
										order.setOrderstate(farmorderJson
												.getString("orderstate"));
										order.setMemberid(farmorderJson
												.getString("memberid"));
										order.setCreatetime(farmorderJson
												.getString("createtime"));
										order.setDeleted(farmorderJson
												.getString("deleted"));
										order.setPackagecyctypeid(farmorderJson
												.getString("packagecyctypeid"));
										// Unpaid orders (state "0") take the shown amount from
										// desc1, or an empty string if absent; every other state
										// must carry paymoney. Example: state "2" with paymoney
										// "39.90" shows 39.90.
										if (farmorderJson.getString(
												"orderstate").equals("0")) {
											if (farmorderJson.has("desc1")) {
												order.setPaymoney(farmorderJson
														.getString("desc1"));
											} else {
												order.setPaymoney("");
											}
										} else {
											order.setPaymoney(farmorderJson
													.getString("paymoney"));
										}
										// A missing addressid becomes an empty string, which
										// jumpToOrderConfirm forwards as is.
										if (farmorderJson.has("addressid")) {
											order.setAddressid(farmorderJson
													.getString("addressid"));
										} else {
											order.setAddressid("");
										}
										// Orders with no detail array, or an empty one, are
										// skipped and never added. This keeps list and the two
										// parallel lists the same length, and guarantees each
										// shown order has at least one line for the height
										// measurement in getView.
										if (farmorderJson
												.has("farmorderdetailsList")) {
											JSONArray farmorderdetailsList = farmorderJson
													.getJSONArray("farmorderdetailsList");
											if (farmorderdetailsList.length() > 0) {

												for (int j = 0; j < farmorderdetailsList
														.length(); j++) {
													JSONObject farmorderdetailsJson = farmorderdetailsList
															.getJSONObject(j);
													OrderData orderData = new OrderData();
													orderData
															.setOrderdetailsid(farmorderdetailsJson
																	.getString("orderdetailsid"));
													orderData
															.setOrderid(farmorderdetailsJson
																	.getString("orderid"));
													orderData
															.setProductid(farmorderdetailsJson
																	.getString("productid"));
													orderData
															.setCount(farmorderdetailsJson
																	.getString("count"));
													orderData
															.setPrice(farmorderdetailsJson
																	.getString("price"));
													orderData
															.setMemberid(farmorderdetailsJson
																	.getString("memberid"));
													orderData
															.setPackageid(farmorderdetailsJson
																	.getString("packageid"));
													orderData
															.setDeleted(farmorderdetailsJson
																	.getString("deleted"));
													orderData
															.setOrdertype(farmorderdetailsJson
																	.getString("ordertype"));
													orderData
															.setPackagecyctypeid(farmorderdetailsJson
																	.getString("packagecyctypeid"));
													// ordertype "0" marks a package line and "1" a
													// single-product line; other values keep the
													// OrderData but attach neither object.
													if (farmorderdetailsJson
															.getString(
																	"ordertype")
															.equals("0")) {
														// A package line always gets a TabPackage, either
														// filled from JSON or a placeholder, so the nested
														// adapter can call getTabPackage without a null
														// check.
														TabPackage tabPackage = new TabPackage();
														// The placeholder uses empty strings, with
														// productquantity "0". Its deleted field is empty
														// rather than "0", so it never blocks opening the
														// order details.
														if (farmorderdetailsJson
																.has("tabPackage")) {
															JSONObject tabPackageJson = farmorderdetailsJson
																	.getJSONObject("tabPackage");
															tabPackage
																	.setPackageid(tabPackageJson
																			.getString("packageid"));
															tabPackage
																	.setPackagename(tabPackageJson
																			.getString("packagename"));
															tabPackage
																	.setPackagetypeid(tabPackageJson
																			.getString("packagetypeid"));
															tabPackage
																	.setPackageintroduction(tabPackageJson
																			.getString("packageintroduction"));
															tabPackage
																	.setPackagecontent(tabPackageJson
																			.getString("packagecontent"));
															tabPackage
																	.setPackageUrl(GetFirstImg
																			.getFirstImg(tabPackageJson
																					.getString("productimgurl")));
															tabPackage
																	.setDeleted(tabPackageJson
																			.getString("deleted"));
															tabPackage
																	.setCreatetime(tabPackageJson
																			.getString("createtime"));
															tabPackage
																	.setProductquantity(tabPackageJson
																			.getString("productquantity"));
															tabPackage
																	.setPackagestandard(tabPackageJson
																			.getString("packagestandard"));
															orderData
																	.setTabPackage(tabPackage);
															tabPackagesList
																	.add(tabPackage);
														} else {
															tabPackage
																	.setPackageid("");
															tabPackage
																	.setPackagename("");
															tabPackage
																	.setPackagetypeid("");
															tabPackage
																	.setPackageintroduction("");
															tabPackage
																	.setPackagecontent("");
															tabPackage
																	.setPackageUrl(GetFirstImg
																			.getFirstImg(""));
															tabPackage
																	.setDeleted("");
															tabPackage
																	.setCreatetime("");
															tabPackage
																	.setProductquantity("0");
															tabPackage
																	.setPackagestandard("");
															orderData
																	.setTabPackage(tabPackage);
															tabPackagesList
																	.add(tabPackage);
														}
													} else if (farmorderdetailsJson
															.getString(
																	"ordertype")
															.equals("1")) {
														// Unlike packages, tabFarmproduct is required:
														// getJSONObject throws when it is absent, and the
														// whole load fails to the no-network panel.
														TabFarmproduct tabFarmproduct = new TabFarmproduct();
														JSONObject tabFarmproductJson = farmorderdetailsJson
																.getJSONObject("tabFarmproduct");
														tabFarmproduct
																.setProductid(tabFarmproductJson
																		.getString("productid"));
														tabFarmproduct
																.setProducttypeid(tabFarmproductJson
																		.getString("producttypeid"));
														tabFarmproduct
																.setProductname(tabFarmproductJson
																		.getString("productname"));
														tabFarmproduct
																.setProductimgurl(GetFirstImg
																		.getFirstImg(tabFarmproductJson
																				.getString("productimgurl")));
														tabFarmproduct
																.setProductpriceunit(tabFarmproductJson
																		.getString("productpriceunit"));
														// The sell count is taken from the "specifications"
														// key, not a count key.
														tabFarmproduct
																.setSellcount(tabFarmproductJson
																		.getString("specifications"));
														tabFarmproduct
																.setProductinfo(tabFarmproductJson
																		.getString("productinfo"));
														tabFarmproduct
																.setProductprice(tabFarmproductJson
																		.getString("productprice"));
														tabFarmproduct
																.setProductoriginalprice(tabFarmproductJson
																		.getString("productoriginalprice"));
														tabFarmproduct
																.setProductquantity(tabFarmproductJson
																		.getString("productquantity"));
														tabFarmproduct
																.setPlace(tabFarmproductJson
																		.getString("place"));
														tabFarmproduct
																.setSummary(tabFarmproductJson
																		.getString("summary"));
														tabFarmproduct
																.setDeleted(tabFarmproductJson
																		.getString("deleted"));
														orderData
																.setTabFarmproduct(tabFarmproduct);
														tabFarmproductsList
																.add(tabFarmproduct);
													}
													// Each line is added whatever its type, so
													// fList.size() is the number of nested rows the
													// outer adapter sizes for.
													fList.add(orderData);
												}
												order.setFarmorderdetailsList(fList);
												// Adds the order and its two per-order lists in the
												// same step, which keeps the three collections
												// index-aligned.
												list.add(order);
												tabPackagesAllList
														.add(tabPackagesList);
												tabFarmproductsAllList
														.add(tabFarmproductsList);
											}
										}
									}
									// An empty result after filtering, for example when every
									// order lacked detail lines, shows the empty message for this
									// tab.
									if (list.size() != 0) {
										initNormalView();
									} else {
										initNoData(tabState);
									}

								} else if (status.equals("-1")) {
									// A server status of "-1" is treated as "no orders for this
									// tab".
									initNoData(tabState);
								}
							} catch (JSONException e) {
								// Malformed or incomplete JSON is shown the same way as a network
								// failure.
								initNoNetView();
							}
						}

					});
		}
	}

	// 请求退款订单列表
	private void getRefundOrderList(Activity activity) {
		// Both refund requests append to these shared lists, so they are reset once here, before
		// either request is sent.
		list = new ArrayList<MyOrder>();
		tabFarmproductsAllList = new ArrayList<ArrayList<TabFarmproduct>>();
		tabPackagesAllList = new ArrayList<ArrayList<TabPackage>>();
		// Two requests, one per refund state. 10 + i + "" adds numbers first, so i = 0 sends "10"
		// and i = 1 sends "11".
		for (int i = 0; i < 2; i++) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams("utf-8");
			utils.configCurrentHttpCacheExpiry(0);
			params.addQueryStringParameter("memberID",
					UsersConfig.getMemberId(mActivity));
			params.addQueryStringParameter("orderState", 10 + i + "");
			// Each callback runs on its own reply; the order of arrival is not fixed, so the
			// merged list order can differ between loads.
			utils.send(HttpRequest.HttpMethod.GET,
					"http://api.shop.example/api/v1/userOrderList", params,
					new RequestCallBack<String>() {

						// Either request failing shows the no-network panel, even if the other
						// request already filled the list.
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							refreshFinished();
							initNoNetView();

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Parsing below matches setFragment, except that orders are appended
							// to the shared list rather than to a fresh one.
							refreshFinished();
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								String status = json.getString("status");
								// Status "0" appends this reply's orders to the orders already
								// collected from the other refund request.
								if (null != status && status.equals("0")) {
									JSONArray farmorderListArray = json
											.getJSONArray("farmorderList");
									for (int i = 0; i < farmorderListArray
											.length(); i++) {
										// The inner loop index i belongs to this callback method
										// and is separate from the request loop's i.
										fList = new ArrayList<OrderData>();
										tabFarmproductsList = new ArrayList<TabFarmproduct>();
										tabPackagesList = new ArrayList<TabPackage>();
										MyOrder order = new MyOrder();
										JSONObject farmorderJson = farmorderListArray
												.getJSONObject(i);
										order.setOrderid(farmorderJson
												.getString("orderid"));
										if (farmorderJson.has("tradeno")) {
											order.setTradeno(farmorderJson
													.getString("tradeno"));
										} else {
											order.setTradeno("");
										}
										if (farmorderJson.has("paytime")) {
											order.setPaytime(farmorderJson
													.getString("paytime"));
										} else {
											order.setPaytime("");
										}
										if (farmorderJson.has("shipStyle")) {
											order.setShipStyle(farmorderJson
													.getString("shipStyle"));
										} else {
											order.setShipStyle("0");
										}
										order.setOrderstate(farmorderJson
												.getString("orderstate"));
										order.setMemberid(farmorderJson
												.getString("memberid"));
										order.setCreatetime(farmorderJson
												.getString("createtime"));
										order.setDeleted(farmorderJson
												.getString("deleted"));
										order.setPackagecyctypeid(farmorderJson
												.getString("packagecyctypeid"));
										if (farmorderJson.getString(
												"orderstate").equals("0")) {
											if (farmorderJson.has("desc1")) {
												order.setPaymoney(farmorderJson
														.getString("desc1"));
											} else {
												order.setPaymoney("");
											}
										} else {
											order.setPaymoney(farmorderJson
													.getString("paymoney"));
										}
										if (farmorderJson.has("addressid")) {
											order.setAddressid(farmorderJson
													.getString("addressid"));
										} else {
											order.setAddressid("");
										}
										if (farmorderJson
												.has("farmorderdetailsList")) {
											JSONArray farmorderdetailsList = farmorderJson
													.getJSONArray("farmorderdetailsList");
											if (farmorderdetailsList.length() > 0) {

												for (int j = 0; j < farmorderdetailsList
														.length(); j++) {
													JSONObject farmorderdetailsJson = farmorderdetailsList
															.getJSONObject(j);
													OrderData orderData = new OrderData();
													orderData
															.setOrderdetailsid(farmorderdetailsJson
																	.getString("orderdetailsid"));
													orderData
															.setOrderid(farmorderdetailsJson
																	.getString("orderid"));
													orderData
															.setProductid(farmorderdetailsJson
																	.getString("productid"));
													orderData
															.setCount(farmorderdetailsJson
																	.getString("count"));
													orderData
															.setPrice(farmorderdetailsJson
																	.getString("price"));
													orderData
															.setMemberid(farmorderdetailsJson
																	.getString("memberid"));
													orderData
															.setPackageid(farmorderdetailsJson
																	.getString("packageid"));
													orderData
															.setDeleted(farmorderdetailsJson
																	.getString("deleted"));
													orderData
															.setOrdertype(farmorderdetailsJson
																	.getString("ordertype"));
													orderData
															.setPackagecyctypeid(farmorderdetailsJson
																	.getString("packagecyctypeid"));
													if (farmorderdetailsJson
															.getString(
																	"ordertype")
															.equals("0")) {
														TabPackage tabPackage = new TabPackage();
														if (farmorderdetailsJson
																.has("tabPackage")) {
															JSONObject tabPackageJson = farmorderdetailsJson
																	.getJSONObject("tabPackage");
															tabPackage
																	.setPackageid(tabPackageJson
																			.getString("packageid"));
															tabPackage
																	.setPackagename(tabPackageJson
																			.getString("packagename"));
															tabPackage
																	.setPackagetypeid(tabPackageJson
																			.getString("packagetypeid"));
															tabPackage
																	.setPackageintroduction(tabPackageJson
																			.getString("packageintroduction"));
															tabPackage
																	.setPackagecontent(tabPackageJson
																			.getString("packagecontent"));
															tabPackage
																	.setPackageUrl(GetFirstImg
																			.getFirstImg(tabPackageJson
																					.getString("productimgurl")));
															tabPackage
																	.setDeleted(tabPackageJson
																			.getString("deleted"));
															tabPackage
																	.setCreatetime(tabPackageJson
																			.getString("createtime"));
															// Package placeholders here get no productquantity,
															// unlike the main load path.
															tabPackage
																	.setPackagestandard(tabPackageJson
																			.getString("packagestandard"));
															orderData
																	.setTabPackage(tabPackage);
															tabPackagesList
																	.add(tabPackage);
														} else {
															tabPackage
																	.setPackageid("");
															tabPackage
																	.setPackagename("");
															tabPackage
																	.setPackagetypeid("");
															tabPackage
																	.setPackageintroduction("");
															tabPackage
																	.setPackagecontent("");
															tabPackage
																	.setPackageUrl(GetFirstImg
																			.getFirstImg(""));
															tabPackage
																	.setDeleted("");
															tabPackage
																	.setCreatetime("");
															tabPackage
																	.setPackagestandard("");
															orderData
																	.setTabPackage(tabPackage);
															tabPackagesList
																	.add(tabPackage);
														}
													} else if (farmorderdetailsJson
															.getString(
																	"ordertype")
															.equals("1")) {
														TabFarmproduct tabFarmproduct = new TabFarmproduct();
														JSONObject tabFarmproductJson = farmorderdetailsJson
																.getJSONObject("tabFarmproduct");
														tabFarmproduct
																.setProductid(tabFarmproductJson
																		.getString("productid"));
														tabFarmproduct
																.setProducttypeid(tabFarmproductJson
																		.getString("producttypeid"));
														tabFarmproduct
																.setProductname(tabFarmproductJson
																		.getString("productname"));
														tabFarmproduct
																.setProductimgurl(GetFirstImg
																		.getFirstImg(tabFarmproductJson
																				.getString("productimgurl")));
														tabFarmproduct
																.setProductpriceunit(tabFarmproductJson
																		.getString("productpriceunit"));
														tabFarmproduct
																.setSellcount(tabFarmproductJson
																		.getString("specifications"));
														tabFarmproduct
																.setProductinfo(tabFarmproductJson
																		.getString("productinfo"));
														tabFarmproduct
																.setProductprice(tabFarmproductJson
																		.getString("productprice"));
														tabFarmproduct
																.setProductoriginalprice(tabFarmproductJson
																		.getString("productoriginalprice"));
														tabFarmproduct
																.setProductquantity(tabFarmproductJson
																		.getString("productquantity"));
														tabFarmproduct
																.setPlace(tabFarmproductJson
																		.getString("place"));
														tabFarmproduct
																.setSummary(tabFarmproductJson
																		.getString("summary"));
														tabFarmproduct
																.setDeleted(tabFarmproductJson
																		.getString("deleted"));
														orderData
																.setTabFarmproduct(tabFarmproduct);
														tabFarmproductsList
																.add(tabFarmproduct);
													}
													fList.add(orderData);
												}
												order.setFarmorderdetailsList(fList);
												list.add(order);
												tabPackagesAllList
														.add(tabPackagesList);
												tabFarmproductsAllList
														.add(tabFarmproductsList);
											}
										}
									}
									// Each reply that arrives rebuilds the adapter over everything
									// collected so far, so the later reply shows both sets.
									if (list.size() != 0) {
										initNormalView();
									} else {
										initNoData(5);
									}

								} else if (status.equals("-1") && list.isEmpty()) {
									// The empty panel is shown only if neither reply has added
									// orders, so a "-1" from one state cannot hide orders from the
									// other.
									initNoData(5);
								}
							} catch (JSONException e) {
								// A parse error in either reply shows the no-network panel.
								initNoNetView();
							}
						}

					});
		}
	}

	/**
	 * Caches the views of one order row so recycled rows skip findViewById. getView sets only some
	 * of these fields.
	 */
	class ViewHolder {
		RelativeLayout myOrderItem, proDetail;
		TextView orderId, orderState, orderPrice, nextStep, confirmGet, cancle,
				order_id;
		ListView listView;
	}

	/**
	 * Outer adapter: one row per entry in list, each with an inner ListView of that order's lines.
	 */
	class OrderAdapter extends BaseAdapter {
		BitmapUtils bitmapUtils = new BitmapUtils(mActivity);

		@Override
		public int getCount() {
			// Sets the default loading and failure images on every count query, just before
			// returning the size.
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.loading_error1);
			bitmapUtils.configDefaultLoadingImage(R.drawable.loading_error1);
			return list.size();
		}

		/**
		 * Returns null: rows are never looked up through the adapter, and clicks go through
		 * listeners that read list by position.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Binds one order. Because rows are recycled, each status branch sets the visibility of
		 * all three buttons, so a reused row does not keep another order's buttons.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			if (view == null) {
				view = View.inflate(mActivity, R.layout.item_myorder, null);
				holder = new ViewHolder();
				holder.orderId = (TextView) view.findViewById(R.id.orderId);
				holder.orderState = (TextView) view
						.findViewById(R.id.orderState);
				holder.listView = (ListView) view.findViewById(R.id.listView);
				holder.orderPrice = (TextView) view
						.findViewById(R.id.orderPrice);
				holder.nextStep = (TextView) view.findViewById(R.id.nextStep);
				holder.proDetail = (RelativeLayout) view
						.findViewById(R.id.proDetail);
				holder.confirmGet = (TextView) view
						.findViewById(R.id.confirmGet);
				holder.cancle = (TextView) view.findViewById(R.id.cancle);
				holder.order_id = (TextView) view.findViewById(R.id.order_id);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A new inner adapter is built on every bind, so a reused row shows only the current
			// order's lines.
			OrderEveryAdapter orderEveryAdapter = new OrderEveryAdapter(
					list.get(position).getFarmorderdetailsList(),
					list.get(position).getOrderid());
			holder.listView.setAdapter(orderEveryAdapter);
			// 重新得到高度
			View listItem = orderEveryAdapter.getView(0, null, holder.listView);
			// measure(0, 0) passes UNSPECIFIED specs, so the first line reports its natural
			// height. Position 0 always exists because empty orders are never kept.
			listItem.measure(0, 0);
			int itemHeight = listItem.getMeasuredHeight();
			// The inner list is sized to show every line without scrolling, assuming equal row
			// heights. Example: a 90px row with 3 lines gives 270px.
			int totalHeitht = itemHeight
					* list.get(position).getFarmorderdetailsList().size();
			ViewGroup.LayoutParams params = holder.listView.getLayoutParams();
			params.height = totalHeitht;
			holder.listView.setLayoutParams(params);
			// Shows the creation time, the amount chosen during parsing (desc1 or paymoney), and
			// the trade number.
			holder.orderId.setText("下单时间：" + list.get(position).getCreatetime());
			holder.orderPrice.setText("订单金额:￥"
					+ list.get(position).getPaymoney());
			holder.order_id.setText("订单编号："
					+ list.get(position).getTradeno());
			// The all-orders tab picks the label and buttons from each order's own state; the
			// other tabs use fixed layouts because the server filtered them by state.
			switch (tabState) {
			case 0:// 全部订单
				// Order states used here: 0 unpaid, 1 paid, 2 shipped, 3 awaiting evaluation, 4
				// done, 6 cancelled, 10 refunding, 11 refunded.
				String orderState = list.get(position).getOrderstate();
				if (orderState.equals("0")) {// 未付款
					holder.confirmGet.setVisibility(View.GONE);
					holder.nextStep.setVisibility(View.VISIBLE);
					holder.cancle.setVisibility(View.VISIBLE);
					holder.orderState.setText("未付款");
					holder.nextStep.setText("去支付");
					// The listener reads list.get(position) when clicked, so it acts on the order
					// shown at that position at click time.
					holder.nextStep.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							jumpToOrderConfirm(list.get(position));
						}
					});

					// Cancelling sends state "6" after the user confirms in a dialog.
					holder.cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmOrCancle(list.get(position).getOrderid(),
									"6", 0);
						}
					});
				} else if (orderState.equals("1")) {// 已付款
					holder.confirmGet.setVisibility(View.GONE);
					holder.nextStep.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);
					holder.orderState.setText("已付款待发货");

				} else if (orderState.equals("2")) {// 发货
					// Shipped: "next step" shows the logistics action, and confirmGet marks the
					// order received with state "3".
					holder.nextStep.setVisibility(View.VISIBLE);
					holder.confirmGet.setVisibility(View.VISIBLE);
					holder.cancle.setVisibility(View.GONE);
					holder.orderState.setText("卖家已发货");
					holder.nextStep.setText("查看物流");
					holder.nextStep.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 查看物流
							toSeeLogistics(list.get(position).getOrderid());
						}
					});

					holder.confirmGet.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmOrCancle(list.get(position).getOrderid(),
									"3", 4);
						}
					});

				} else if (orderState.equals("3")) {// 收货
					// Received orders offer evaluation, which passes the ids of every line in the
					// order.
					holder.nextStep.setVisibility(View.VISIBLE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);
					holder.orderState.setText("待评价");
					holder.nextStep.setText("去评价");
					holder.nextStep.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds a comma-joined id list: packageid for package lines,
							// productid for product lines, with the final comma removed. Example:
							// package 12 and product 40 give "12,40".
							String resultId = "";
							for (int i = 0; i < list.get(position)
									.getFarmorderdetailsList().size(); i++) {
								if (list.get(position).getFarmorderdetailsList()
										.get(i).getOrdertype().equals("0")) {// 如果是套餐
									resultId += list.get(position)
											.getFarmorderdetailsList().get(i)
											.getPackageid()
											+ ",";
								} else if (list.get(position)
										.getFarmorderdetailsList().get(i)
										.getOrdertype().equals("1")) {// 如果是单品
									resultId += list.get(position)
											.getFarmorderdetailsList().get(i)
											.getProductid()
											+ ",";
								}
							}
							toEvaluate(
									list.get(position).getOrderid(),
									resultId.substring(0, resultId.length() - 1));
						}
					});
				} else if (orderState.equals("4")) {// 已完成
					holder.nextStep.setVisibility(View.GONE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);
					holder.orderState.setText("已完成");
				} else if (orderState.equals("6")) {// 已取消
					holder.nextStep.setVisibility(View.GONE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);
					holder.orderState.setText("已取消");
				} else if (orderState.equals("10")) {// 退款中
					holder.nextStep.setVisibility(View.GONE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);
					holder.orderState.setText("退款中");
				} else if (orderState.equals("11")) {// 退款完成
					holder.nextStep.setVisibility(View.GONE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);
					holder.orderState.setText("已退款");
				}
				break;
			// Pending-payment tab: every row is unpaid, so pay and cancel are always shown.
			case 1:// 待付款
				holder.nextStep.setVisibility(View.VISIBLE);
				holder.confirmGet.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.VISIBLE);
				holder.orderState.setText("未付款");
				holder.nextStep.setText("去支付");
				holder.nextStep.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						jumpToOrderConfirm(list.get(position));
					}
				});

				holder.cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmOrCancle(list.get(position).getOrderid(), "6", 1);
					}
				});

				break;
			// Pending-shipment tab: there is no action, only the label.
			case 2:// 代发货
				holder.nextStep.setVisibility(View.GONE);
				holder.confirmGet.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);
				holder.orderState.setText("已付款待发货");
				break;
			// Awaiting-receipt tab: same layout and actions as state "2" in the all-orders tab.
			case 3:// 待收货
				holder.nextStep.setVisibility(View.VISIBLE);
				holder.cancle.setVisibility(View.GONE);
				holder.confirmGet.setVisibility(View.VISIBLE);
				holder.orderState.setText("卖家已发货");
				holder.nextStep.setText("查看物流");
				holder.nextStep.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 查看物流
						toSeeLogistics(list.get(position).getOrderid());
					}
				});

				holder.confirmGet.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmOrCancle(list.get(position).getOrderid(), "3", 4);
					}
				});

				break;
			// Awaiting-evaluation tab: same id-joining evaluation flow as state "3" in the
			// all-orders tab.
			case 4:// 待评价
				holder.nextStep.setVisibility(View.VISIBLE);
				holder.confirmGet.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);
				holder.orderState.setText("待评价");
				holder.nextStep.setText("去评价");
				holder.nextStep.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String resultId = "";
						for (int i = 0; i < list.get(position)
								.getFarmorderdetailsList().size(); i++) {
							if (list.get(position).getFarmorderdetailsList()
									.get(i).getOrdertype().equals("0")) {// 如果是套餐
								resultId += list.get(position)
										.getFarmorderdetailsList().get(i)
										.getPackageid()
										+ ",";
							} else if (list.get(position)
									.getFarmorderdetailsList().get(i)
									.getOrdertype().equals("1")) {// 如果是单品
								resultId += list.get(position)
										.getFarmorderdetailsList().get(i)
										.getProductid()
										+ ",";
							}
						}
						toEvaluate(
								list.get(position).getOrderid(),
								resultId.substring(0, resultId.length() - 1));
					}
				});
				break;
			// Refund tab: rows come from the state 10 and 11 queries, so only those two labels are
			// handled.
			case 5:// 退款售后
				if (list.get(position).getOrderstate().equals("10")) {// 退款中
					holder.nextStep.setVisibility(View.GONE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);
					holder.orderState.setText("退款中");
				} else if (list.get(position).getOrderstate().equals("11")) {// 退款完成
					holder.nextStep.setVisibility(View.GONE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);
					holder.orderState.setText("已退款");
				}
				break;
			}
			return view;
		}
	}

	// 待评价
	protected void toEvaluate(String orderID, String resultId) {
		// Passes the order id and the comma-joined item ids built in getView, with request code
		// Constants.EVALUATE.
		Intent intent = new Intent(mActivity, EvalutionActivity.class);
		intent.putExtra("orderID", orderID);
		intent.putExtra("resultId", resultId); // 评价的订单所有的ProductID字符串
		startActivityForResult(intent, Constants.EVALUATE);

	}

	// 继续支付时跳转至订单确认详细页
	public void jumpToOrderConfirm(MyOrder myOrder) {
		// Reopens payment for an unpaid order, passing its address, lines, amount and ship style
		// with request code 0.
		Intent intent = new Intent(mActivity, OrderToPayActivity.class);
		intent.putExtra("orderid", myOrder.getOrderid());
		intent.putExtra("addressId", myOrder.getAddressid());
		// The ArrayList of OrderData goes in as a Serializable extra, so its elements must be
		// serializable when the intent is sent.
		intent.putExtra("order", myOrder.getFarmorderdetailsList());
		intent.putExtra("totalPrice", myOrder.getPaymoney());
		intent.putExtra("shipStyle", myOrder.getShipStyle());
		startActivityForResult(intent, 0);
	}

	// 确认收货或取消订单，修改订单状态
	public void confirmOrCancle(final String orderId,
			final String orderState, final int pageIndex) {
		// Asks for confirmation before sending the new state; only states "6" and "3" get a title
		// and message.
		selfDialog = new SelfDialog(mActivity);
		if (orderState.equals("6")) {
			selfDialog.setTitle("提示");
			selfDialog.setMessage("您确认取消订单？");
		} else if (orderState.equals("3")) {
			selfDialog.setTitle("提示");
			selfDialog.setMessage("您确认已经收到货？");
		}

		selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				selfDialog.dismiss();
				// Confirming receipt first calls ConfirmReceive, then sends the same state change
				// through the upOrderState request below.
				if (orderState.equals("3")) {
					ConfirmReceive.confirmReceive(mActivity, orderId);
				}
				// dialogBlue stays up until either callback dismisses it.
				dialogBlue.show();
				HttpUtils utils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				params.addQueryStringParameter("orderId", orderId);
				params.addQueryStringParameter("orderState", orderState);
				utils.send(HttpRequest.HttpMethod.GET,
						"http://api.shop.example/api/v1/upOrderState", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String msg) {
								dialogBlue.dismiss();
								MiddleShowToast.showToastInfo(mActivity, msg);
							}

							// On status "0" the current tab is reloaded, so the changed order
							// moves out or updates. Otherwise the server's "error" text is shown.
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								dialogBlue.dismiss();
								try {
									JSONObject obj = new JSONObject(responseInfo.result);
									String status = obj.getString("status");
									if (null != status && status.equals("0")) {
										setFragment();
									} else {
										MiddleShowToast.showToastInfo(
												mActivity,
												obj.getString("error"));
									}
								} catch (JSONException e) {
									// A reply that is not JSON, or has no status or error key,
									// shows the exception text.
									MiddleShowToast.showToastInfo(mActivity,
											e.toString());
								}
							}
						});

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

	// 查看物流
	public void toSeeLogistics(String orderid) {
		// Only shows a fixed in-transit toast; no lookup is made.
		MyToast.showToastInfo(mActivity, "配送中,请您耐心等待");
	}

	// 查询物流信息并打开物流页面
	public void toSeeLogistics1(String orderid) {
		// Queries logistics for an order and, on status "0", opens a tracking page built from the
		// carrier code and tracking number.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("orderid", orderid);
		utils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/logisticsQuery", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						MyToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String status = json.getString("status");
							if (null != status && status.equals("0")) {

								// Reads "logistics" as a string and parses it again, so the value
								// can be a JSON object or a string that holds one.
								JSONObject logistics = new JSONObject(json
										.getString("logistics"));
								// 缺少任一字段时抛出 JSONException
								logistics.getString("id");
								logistics.getString("orderid");
								logistics.getString("logisticscode");
								logistics.getString("logisticsname");
								logistics.getString("logisticsnum");

								// The page address carries logisticscode as type and logisticsnum
								// as postid, with an empty callback parameter.
								Intent intent = new Intent(mActivity,
										LogisticsActivity.class);
								String type = logistics
										.getString("logisticscode");
								String postid = logistics
										.getString("logisticsnum");
								intent.putExtra(
										"url",
										"http://m.kuaidi100.com/index_all.html?type="
												+ type + "&postid=" + postid
												+ "&callbackurl=");
								startActivity(intent);
							}
						} catch (JSONException e) {
							// Missing fields or malformed JSON show the exception text; a status
							// other than "0" does nothing.
							MyToast.showToastInfo(mActivity, e.toString());
						}
					}
				});
	}

	/**
	 * Inner adapter for one order's lines; it also keeps the order id needed to open that order's
	 * details.
	 */
	class OrderEveryAdapter extends BaseAdapter {
		private ArrayList<OrderData> innerList;
		private String orderid;

		/**
		 * Holds the order's own line list, not a copy, so the details screen receives the same
		 * objects.
		 */
		public OrderEveryAdapter(ArrayList<OrderData> fList, String orderid) {
			this.innerList = fList;
			this.orderid = orderid;
		}

		@Override
		public int getCount() {
			return innerList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {

			// Fills name, price, count and image by line type; lines whose type is neither "0" nor
			// "1" get no text or click handler.
			InnerHolder innerHolder;
			
			if (view == null) {
				view = View.inflate(mActivity,
						R.layout.item_myorder_everyproduct, null);
				innerHolder = new InnerHolder();
				innerHolder.img = (ImageView) view.findViewById(R.id.icon);
				innerHolder.proName = (TextView) view.findViewById(R.id.proName);
				innerHolder.proPrice = (TextView) view
						.findViewById(R.id.proPrice);
				innerHolder.proNum = (TextView) view.findViewById(R.id.proNum);
				view.setTag(innerHolder);
			} else {
				innerHolder = (InnerHolder) view.getTag();
			}
			if (innerList.get(position).getOrdertype().equals("0")) {
				// Standards containing '2' or '3' are read as '|'-separated segments, each
				// "x,label". packagecyctypeid picks the segment: 0 or 1 the first, 2 the second, 3
				// the third. Example: "a,S|b,M|c,L" with id 2 shows "Name(M)".
				if (innerList.get(position).getTabPackage()
						.getPackagestandard().contains("3")
						|| innerList.get(position).getTabPackage()
								.getPackagestandard().contains("2")) {
					String packageTypeId = innerList.get(position)
							.getPackagecyctypeid();
					if (packageTypeId.equals("0") || packageTypeId.equals("1")) {
						innerHolder.proName
								.setText(innerList
										.get(position)
										.getTabPackage()
										.getPackagename()
										+ "("
										+ innerList.get(position)
												.getTabPackage()
												.getPackagestandard()
												.split("\\|")[0]
												.split(",")[1] + ")");

					} else if (packageTypeId.equals("2")) {
						innerHolder.proName
								.setText(innerList
										.get(position)
										.getTabPackage()
										.getPackagename()
										+ "("
										+ innerList.get(position)
												.getTabPackage()
												.getPackagestandard()
												.split("\\|")[1]
												.split(",")[1] + ")");
					}
					if (packageTypeId.equals("3")) {
						innerHolder.proName
								.setText(innerList
										.get(position)
										.getTabPackage()
										.getPackagename()
										+ "("
										+ innerList.get(position)
												.getTabPackage()
												.getPackagestandard()
												.split("\\|")[2]
												.split(",")[1] + ")");
					}
				} else {
					// Other standards show the bare package name.
					innerHolder.proName.setText(innerList.get(position)
							.getTabPackage().getPackagename());
				}
				innerHolder.proPrice.setText("￥"
						+ innerList.get(position).getPrice());
				innerHolder.proNum.setText("x"
						+ innerList.get(position).getCount());
				// The image address is the fixed image path plus the package's stored image value.
				baseUtils.display(innerHolder.img,
						"http://api.shop.example/api/v1/imageShow/"
						+ innerList.get(position).getTabPackage()
								.getPackageUrl());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Scans every line of the order, not only the clicked one; any package or
						// product whose deleted value is "0" blocks opening the details.
						boolean isDown = false;
						for (int i = 0; i < innerList.size(); i++) {
							if (innerList.get(i).getOrdertype()
									.equals("0")) {// 套餐
								if (innerList.get(i).getTabPackage()
										.getDeleted().equals("0")) {
									isDown = true;
								}
							} else if (innerList.get(i).getOrdertype()
									.equals("1")) {
								if (innerList.get(i).getTabFarmproduct()
										.getDeleted().equals("0")) {
									isDown = true;
								}
							}
						}
						// Details open only when no line has deleted "0"; the result code
						// Constants.refreshMyOrder goes with the request.
						if (isDown == false) {
							Intent intent = new Intent(mActivity,
									OrderDetailsActivity.class);
							intent.putExtra("orderid", orderid);
							intent.putExtra("orderList", innerList);
							startActivityForResult(intent, Constants.refreshMyOrder);
						} else {
							MyToast.showGreenToastInfo(mActivity,
									"该订单包含已经下架的套餐或单品");
						}
					}
				});
			} else if (innerList.get(position).getOrdertype().equals("1")) {
				// Product lines use the same price and count format, with the product's own name
				// and image.
				innerHolder.proName.setText(innerList.get(position)
						.getTabFarmproduct().getProductname());
				innerHolder.proPrice.setText("￥" + innerList.get(position).getPrice());
				innerHolder.proNum
						.setText("x" + innerList.get(position).getCount());
				baseUtils.display(innerHolder.img,
						"http://api.shop.example/api/v1/imageShow/"
						+ innerList.get(position).getTabFarmproduct().getProductimgurl());
				// Same whole-order check as for package lines, so clicking any line of an order
				// gives the same outcome.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean isDown = false;
						for (int i = 0; i < innerList.size(); i++) {
							if (innerList.get(i).getOrdertype()
									.equals("0")) {// 套餐
								if (innerList.get(i).getTabPackage()
										.getDeleted().equals("0")) {
									isDown = true;
								}
							} else if (innerList.get(i).getOrdertype()
									.equals("1")) {
								if (innerList.get(i).getTabFarmproduct()
										.getDeleted().equals("0")) {
									isDown = true;
								}
							}
						}
						if (isDown == false) {
							Intent intent = new Intent(mActivity,
									OrderDetailsActivity.class);
							intent.putExtra("orderid", orderid);
							intent.putExtra("orderList", innerList);
							startActivityForResult(intent, Constants.refreshMyOrder);
						} else {
							MyToast.showGreenToastInfo(mActivity,
									"该订单包含已经下架的套餐或单品");
						}
					}
				});
			}

			return view;
		}
	}

	/**
	 * Caches the image and three text views of one order line for reuse by OrderEveryAdapter.
	 */
	class InnerHolder {
		ImageView img;
		TextView proName, proPrice, proNum;
	}
}
