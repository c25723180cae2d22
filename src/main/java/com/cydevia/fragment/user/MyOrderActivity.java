/*
 * Shows the signed-in member's orders under five tabs (all, unpaid, awaiting shipment, shipped,
 * awaiting evaluation) and lets the user pay, cancel, confirm receipt or evaluate from each order
 * row. Tab changes from a click, the starting intent extra, a retry or a returned result go
 * through setFragment. setFragment records the tab in tabState, fetches userOrderList, parses the
 * reply into the list field and switches between the loading, no-network, no-data and normal
 * panels. OrderAdapter draws one row per order with a nested OrderEveryAdapter list of its detail
 * lines. Row buttons call confirmOrCancle, jumpToOrderConfirm or toEvaluate, whose outcomes reload
 * a tab through setFragment or onActivityResult.
 */
package com.cydevia.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cydevia.R;
import com.cydevia.activity.EvalutionActivity;
import com.cydevia.activity.OrderConfirmActivity;
import com.cydevia.activity.PacDetailsActivity;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.MyOrder;
import com.cydevia.data.OrderData;
import com.cydevia.data.TabFarmproduct;
import com.cydevia.data.TabPackage;
import com.cydevia.utils.GetFirstImg;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.SelfDialog;
import com.cydevia.widget.SelfDialog.onNoOnclickListener;
import com.cydevia.widget.SelfDialog.onYesOnclickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements OnClickListener {

	private Activity mActivity = this;
	/**
	 * Underline views for the five tabs, indexed like the tab numbers 0 to 4; setFragment makes
	 * only the current tab's line visible.
	 */
	private View[] line = new View[5];
	/**
	 * Orders from the latest accepted userOrderList reply, replaced whole on each successful
	 * parse. OrderAdapter reads it at draw time and inside its click listeners, so a listener acts
	 * on the order at its position when tapped, not when drawn.
	 */
	private ArrayList<MyOrder> list;
	/**
	 * Detail lines of the order being parsed; reassigned for each order in the reply, so after
	 * parsing it holds the last order's details.
	 */
	private ArrayList<OrderData> fList;
	private RelativeLayout tab0, tab1, tab2, tab3, tab4;

	/**
	 * Currently selected tab, 0 to 4, and -1 until the first setFragment call. Request callbacks
	 * compare against it to drop replies for a tab the user has left, and OrderAdapter uses it to
	 * choose each row's buttons.
	 */
	private int tabState = -1;

	/**
	 * Packages and farm products of the order being parsed, rebuilt for each order.
	 */
	private ArrayList<TabFarmproduct> tabFarmproductsList;
	private ArrayList<TabPackage> tabPackagesList;

	/**
	 * One entry per parsed order, in the same order as list, so index k holds the products or
	 * packages of list.get(k).
	 */
	private ArrayList<ArrayList<TabFarmproduct>> tabFarmproductsAllList;
	private ArrayList<ArrayList<TabPackage>> tabPackagesAllList;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because it assigns the tab fields that initClick registers
		// listeners on.
		initView();
		initClick();
	}

	private void initClick() {
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("我的订单");
	}

	private void initView() {
		setContentView(R.layout.activity_myorder);

		initTopTitle();
		tab0 = (RelativeLayout) findViewById(R.id.tab0);
		tab1 = (RelativeLayout) findViewById(R.id.tab1);
		tab2 = (RelativeLayout) findViewById(R.id.tab2);
		tab3 = (RelativeLayout) findViewById(R.id.tab3);
		tab4 = (RelativeLayout) findViewById(R.id.tab4);

		line[0] = findViewById(R.id.line0);
		line[1] = findViewById(R.id.line1);
		line[2] = findViewById(R.id.line2);
		line[3] = findViewById(R.id.line3);
		line[4] = findViewById(R.id.line4);

		// Tab to open first; an Intent without the orderState extra opens tab 0, the full list.
		int orderState = getIntent().getIntExtra("orderState", 0);
		setFragment(orderState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from jumpToOrderConfirm, so returning from payment reloads the full
		// list. A finished evaluation reloads the awaiting-evaluation tab, and any activity
		// returning refreshMyOrder reloads tab 0. The checks are independent, so more than one may
		// fire; each later setFragment call overwrites tabState and wins if the tabs differ.
		if (requestCode == 0) {
			setFragment(0);
		}

		if (requestCode == Constants.EVALUATE && resultCode == Constants.completeEva) {
			setFragment(4);
		}
		if (resultCode == Constants.refreshMyOrder) {
			setFragment(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Tab ids map to the same indexes 0 to 4 used by the line array and setFragment.
		switch (v.getId()) {
		case R.id.tab0:
			setFragment(0);
			break;
		case R.id.tab1:
			setFragment(1);
			break;
		case R.id.tab2:
			setFragment(2);
			break;
		case R.id.tab3:
			setFragment(3);
			break;
		case R.id.tab4:
			setFragment(4);
			break;
		}
	}

	@Override
	public void initLoadingView() {
		// Hides all three content panels and shows the BaseActivity progress dialog, which stays
		// up until initNoNetView, initNoData or initNormalView dismisses it.
		dialog.show();
		findViewById(R.id.myorder_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.myorder_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.myorder_nodata).setVisibility(View.INVISIBLE);
	}

	@Override
	public void initNoNetView() {
		dialog.dismiss();
		findViewById(R.id.myorder_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.myorder_nonet).setVisibility(View.VISIBLE);
		findViewById(R.id.myorder_nodata).setVisibility(View.INVISIBLE);
		// Retry reloads the tab held in tabState when the button is pressed.
		findViewById(R.id.nonet_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFragment(tabState);
			}
		});
	}

	/**
	 * Shows the empty panel with a message chosen by tab index: 0 says there are no orders at all,
	 * and 1 to 4 say there are none unpaid, awaiting shipment, awaiting receipt or awaiting
	 * evaluation. Other values leave the text unchanged.
	 */
	public void initNoData(int i) {
		dialog.dismiss();
		findViewById(R.id.myorder_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.myorder_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.myorder_nodata).setVisibility(View.VISIBLE);
		TextView text = (TextView) findViewById(R.id.error);
		switch (i) {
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
		}
	}

	public void initNormalView() {
		dialog.dismiss();
		findViewById(R.id.myorder_normal).setVisibility(View.VISIBLE);
		findViewById(R.id.myorder_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.myorder_nodata).setVisibility(View.INVISIBLE);
		// A new OrderAdapter is attached on each successful load; it keeps no copy and reads the
		// list field directly.
		listView = (ListView) findViewById(R.id.listView);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		OrderAdapter orderAdapter = new OrderAdapter();
		listView.setAdapter(orderAdapter);
	}

	/**
	 * Confirmation dialog of the latest confirmOrCancle call; its yes and no listeners dismiss it
	 * through this field.
	 */
	private SelfDialog selfDialog;

	/**
	 * Selects tab i, shows the loading state and requests that tab's orders; the reply decides
	 * which panel replaces the loading dialog.
	 */
	private void setFragment(final int i) {
		tabState = i;
		// Shows the underline under tab i and hides the other four.
		for (int j = 0; j < 5; j++) {
			if (j != i) {
				line[j].setVisibility(View.INVISIBLE);
			} else {
				line[j].setVisibility(View.VISIBLE);
			}
		}

		initLoadingView();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		// A zero cache lifetime makes a repeated load of the same tab fetch fresh data instead of
		// reusing an earlier reply.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("memberID", UsersConfig.getMemberId(MyOrderActivity.this));
		// Tab index maps to the server order state one lower: tab 1 sends "0" (unpaid), tab 2 "1",
		// tab 3 "2", tab 4 "3", and tab 0 sends an empty state for all orders. Example: tapping
		// tab 3 requests orderState=2, the shipped orders.
		switch (i) {
		case 0:
			params.addQueryStringParameter("orderState", "");
			break;
		case 1:
			params.addQueryStringParameter("orderState", "0");
			break;
		case 2:
			params.addQueryStringParameter("orderState", "1");
			break;
		case 3:
			params.addQueryStringParameter("orderState", "2");
			break;
		case 4:
			params.addQueryStringParameter("orderState", "3");
			break;
		}
		// Both callbacks capture i, the tab this request was made for, and compare it with
		// tabState when the reply arrives.
		httpUtils.send(HttpMethod.GET, "http://api.farmshop.example/api/v1/userOrderList", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (i != tabState) {
					return; // 已切换到其他标签，丢弃旧标签的应答
				}
				initNoNetView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Checked before parsing, so an old reply cannot overwrite list while the newer
				// tab's adapter is reading it.
				if (i != tabState) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// Status "0" carries orders and "-1" is treated as an empty result; getString
					// throws when status is absent, which lands in the catch and shows the
					// no-network panel.
					if (status != null && status.equals("0")) {

						// Fresh lists for this reply, so orders from an earlier load never mix in.
						list = new ArrayList<MyOrder>();
						tabFarmproductsAllList = new ArrayList<ArrayList<TabFarmproduct>>();
						tabPackagesAllList = new ArrayList<ArrayList<TabPackage>>();

						// 农产品数据
						JSONArray array = obj.getJSONArray("farmorderList");
						// Each farmorderList element becomes one MyOrder. Every getString here
						// throws JSONException on a missing key, so one incomplete order turns the
						// whole load into the no-network panel.
						for (int i = 0; i < array.length(); i++) {
							fList = new ArrayList<OrderData>();
							tabFarmproductsList = new ArrayList<TabFarmproduct>();
							tabPackagesList = new ArrayList<TabPackage>();

							MyOrder myOrder = new MyOrder();
							JSONObject data = array.getJSONObject(i);
							myOrder.setOrderid(data.getString("orderid"));
							myOrder.setTradeno(data.getString("tradeno"));
							myOrder.setOrderstate(data.getString("orderstate"));
							myOrder.setMemberid(data.getString("memberid"));
							myOrder.setCreatetime(data.getString("createtime"));
							myOrder.setDeleted(data.getString("deleted"));
							myOrder.setPackagecyctypeid(data.getString("packagecyctypeid"));
							myOrder.setPaymoney(data.getString("paymoney"));
							myOrder.setAddressid(data.getString("addressid"));

							JSONArray orderArr = data.getJSONArray("farmorderdetailsList");
							for (int j = 0; j < orderArr.length(); j++) {
								JSONObject orderObj = orderArr.getJSONObject(j);
								OrderData orderDetails = new OrderData();
								orderDetails.setOrderdetailsid(orderObj.getString("orderdetailsid"));
								orderDetails.setOrderid(orderObj.getString("orderid"));
								orderDetails.setProductid(orderObj.getString("productid"));
								orderDetails.setCount(orderObj.getString("count"));
								orderDetails.setPrice(orderObj.getString("price"));
								orderDetails.setMemberid(orderObj.getString("memberid"));
								orderDetails.setPackageid(orderObj.getString("packageid"));
								orderDetails.setDeleted(orderObj.getString("deleted"));
								orderDetails.setOrdertype(orderObj.getString("ordertype"));
								orderDetails.setPackagecyctypeid(orderObj.getString("packagecyctypeid"));

								// ordertype "0" lines carry a nested tabPackage and "1" lines a
								// nested tabFarmproduct; a line of any other type stays in fList
								// with neither attached. OrderEveryAdapter and the evaluate
								// buttons branch on the same two values.
								if (orderObj.getString("ordertype").equals("0")) {
									TabPackage tabPackage = new TabPackage();
									JSONObject tabPackageObj = orderObj.getJSONObject("tabPackage");
									tabPackage.setPackageid(tabPackageObj.getString("packageid"));
									tabPackage.setPackagename(tabPackageObj.getString("packagename"));
									tabPackage.setPackagetypeid(tabPackageObj.getString("packagetypeid"));
									tabPackage.setPackageintroduction(tabPackageObj.getString("packageintroduction"));
									tabPackage.setPackagecontent(tabPackageObj.getString("packagecontent"));
									// The stored image value is what GetFirstImg.getFirstImg
									// returns for productimgurl; OrderEveryAdapter appends it to
									// the imageShow path.
									tabPackage.setPackageUrl(GetFirstImg.getFirstImg(tabPackageObj.getString("productimgurl")));
									tabPackage.setDeleted(tabPackageObj.getString("deleted"));
									tabPackage.setCreatetime(tabPackageObj.getString("createtime"));
									orderDetails.setTabPackage(tabPackage);
									tabPackagesList.add(tabPackage);
								} else if (orderObj.getString("ordertype").equals("1")) {
									TabFarmproduct tabFarmproduct = new TabFarmproduct();
									JSONObject tabFarmproductObj = orderObj.getJSONObject("tabFarmproduct");
									tabFarmproduct.setProductid(tabFarmproductObj.getString("productid"));
									tabFarmproduct.setProducttypeid(tabFarmproductObj.getString("producttypeid"));
									tabFarmproduct.setProductname(tabFarmproductObj.getString("productname"));
									tabFarmproduct.setProductimgurl(GetFirstImg.getFirstImg(tabFarmproductObj.getString("productimgurl")));
									tabFarmproduct.setProductpriceunit(tabFarmproductObj.getString("productpriceunit"));
									// The sell count is filled from the specifications key.
									tabFarmproduct.setSellcount(tabFarmproductObj.getString("specifications"));
									tabFarmproduct.setProductinfo(tabFarmproductObj.getString("productinfo"));
									tabFarmproduct.setProductprice(tabFarmproductObj.getString("productprice"));
									tabFarmproduct.setProductoriginalprice(tabFarmproductObj.getString("productoriginalprice"));
									tabFarmproduct.setProductquantity(tabFarmproductObj.getString("productquantity"));
									tabFarmproduct.setPlace(tabFarmproductObj.getString("place"));
									tabFarmproduct.setSummary(tabFarmproductObj.getString("summary"));
									orderDetails.setTabFarmproduct(tabFarmproduct);
									tabFarmproductsList.add(tabFarmproduct);
								}

								fList.add(orderDetails);
							}
							myOrder.setFarmorderdetailsList(fList);
							list.add(myOrder);

							// Appended once per order, keeping index k aligned with list.get(k).
							tabPackagesAllList.add(tabPackagesList);
							tabFarmproductsAllList.add(tabFarmproductsList);
						}

						// An empty farmorderList shows the tab's no-data message instead of an
						// empty list. Here i is the tab index captured from setFragment, since the
						// loop's own i is out of scope.
						if (list.size() != 0) {
							initNormalView();
						} else {
							initNoData(i);
						}

					} else if (status.equals("-1")) {
						initNoData(i);
					}
				} catch (JSONException e) {
					// Malformed or incomplete JSON shows the same panel as a network failure,
					// including its retry button.
					initNoNetView();
				}
			}
		});

	}

	/**
	 * Draws one row per entry in list: time, amount, trade number, the nested detail lines, and
	 * action buttons chosen from tabState.
	 */
	class OrderAdapter extends BaseAdapter {

		BitmapUtils bitmapUtils = new BitmapUtils(MyOrderActivity.this);

		public OrderAdapter() {
		}

		@Override
		public int getCount() {
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
			bitmapUtils.configDefaultLoadingImage(R.drawable.loading_error);

			return list.size();
		}

		@Override
		public Object getItem(int positon) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, so each branch below sets the
			// visibility of all three buttons; otherwise a recycled row would keep the buttons of
			// the order it showed before.
			if (convertView == null) {
				convertView = View.inflate(MyOrderActivity.this, R.layout.item_myorder, null);
				holder = new ViewHolder();
				holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
				holder.orderState = (TextView) convertView.findViewById(R.id.orderState);
				holder.listView = (ListView) convertView.findViewById(R.id.listView);
				holder.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
				holder.nextStep = (TextView) convertView.findViewById(R.id.nextStep);
				holder.proDetail = (RelativeLayout) convertView.findViewById(R.id.proDetail);
				holder.confirmGet = (TextView) convertView.findViewById(R.id.confirmGet);
				holder.cancle = (TextView) convertView.findViewById(R.id.cancle);
				holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 适配下层listview
			OrderEveryAdapter orderEveryAdapter = new OrderEveryAdapter(list.get(position).getFarmorderdetailsList());
			holder.listView.setAdapter(orderEveryAdapter);
			// The nested ListView sits inside a scrolling row, so its height is set by hand: the
			// first detail row is measured unconstrained and its height multiplied by the number
			// of details. Example: three details whose first row measures 120 px give a 360 px
			// list. This assumes every detail row is as tall as the first.
			View listItem = orderEveryAdapter.getView(0, null, holder.listView);
			listItem.measure(0, 0);
			int itemHeight = listItem.getMeasuredHeight();
			int totalHeitht = itemHeight * list.get(position).getFarmorderdetailsList().size();
			LayoutParams params = holder.listView.getLayoutParams();
			params.height = totalHeitht;
			holder.listView.setLayoutParams(params);

			holder.orderId.setText("下单时间：" + list.get(position).getCreatetime());
			holder.orderPrice.setText("订单金额:￥" + list.get(position).getPaymoney());
			holder.order_id.setText("交易流水号：" + list.get(position).getTradeno());

			// On tab 0 the list mixes states, so each row is configured from its own orderstate.
			// On tabs 1 to 4 the server was asked for one state, so every row gets that tab's
			// buttons without checking the order.
			switch (tabState) {
			case 0:
				String orderState = list.get(position).getOrderstate();
				// State "0" is unpaid: the row offers pay and cancel.
				if (orderState.equals("0")) {
					holder.confirmGet.setVisibility(View.GONE);
					holder.nextStep.setVisibility(View.VISIBLE);
					holder.cancle.setVisibility(View.VISIBLE);

					holder.orderState.setText("未付款");
					holder.nextStep.setText("去支付");
					holder.nextStep.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							jumpToOrderConfirm(list.get(position));
						}
					});
					holder.cancle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancelling sends state "6" and reloads tab 0 once the server accepts
							// it.
							confirmOrCancle(list.get(position).getOrderid(), "6", 0);
						}
					});
				} else if (orderState.equals("1")) {
					holder.confirmGet.setVisibility(View.GONE);
					holder.nextStep.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);

					holder.orderState.setText("已付款待发货");

				} else if (orderState.equals("2")) {
					// State "2" is shipped: the logistics button plus confirm receipt. Confirming
					// sends state "3" and then opens tab 4, where the order now waits for
					// evaluation.
					holder.nextStep.setVisibility(View.VISIBLE);
					holder.confirmGet.setVisibility(View.VISIBLE);
					holder.cancle.setVisibility(View.GONE);

					holder.orderState.setText("卖家已发货");

					holder.nextStep.setText("查看物流");
					holder.nextStep.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							toSeeLogistics(list.get(position).getOrderid());
						}
					});
					holder.confirmGet.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmOrCancle(list.get(position).getOrderid(), "3", 4);
						}
					});
				} else if (orderState.equals("3")) {
					holder.nextStep.setVisibility(View.VISIBLE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);

					holder.orderState.setText("待评价");
					holder.nextStep.setText("去评价");

					holder.nextStep.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds the comma-joined ids to evaluate: packageid for package
							// lines, productid for product lines, and nothing for other types. The
							// trailing comma is cut before passing. Example: a package line P1 and
							// a product line F7 give "P1,F7".
							String resultId = "";
							for (int i = 0; i < list.get(position).getFarmorderdetailsList().size(); i++) {
								if (list.get(position).getFarmorderdetailsList().get(i).getOrdertype().equals("0")) {
									resultId += list.get(position).getFarmorderdetailsList().get(i).getPackageid() + ",";
								} else if (list.get(position).getFarmorderdetailsList().get(i).getOrdertype().equals("1")) {
									resultId += list.get(position).getFarmorderdetailsList().get(i).getProductid() + ",";
								}
							}
							toEvaluate(list.get(position).getOrderid(), resultId.substring(0, resultId.length() - 1));
						}
					});
				} else if (orderState.equals("4")) {
					holder.nextStep.setVisibility(View.GONE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);

					holder.orderState.setText("已完成");
				} else if (orderState.equals("6")) {
					holder.nextStep.setVisibility(View.GONE);
					holder.confirmGet.setVisibility(View.GONE);
					holder.cancle.setVisibility(View.GONE);

					// State "6" is the cancelled state that confirmOrCancle sends for a
					// cancellation.
					holder.orderState.setText("已取消");
				}
				break;
			case 1:
				holder.nextStep.setVisibility(View.VISIBLE);
				holder.confirmGet.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.VISIBLE);

				holder.orderState.setText("未付款");
				holder.nextStep.setText("去支付");
				holder.nextStep.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpToOrderConfirm(list.get(position));
					}
				});
				holder.cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling from the unpaid tab reloads that same tab, so the cancelled
						// order drops out of it.
						confirmOrCancle(list.get(position).getOrderid(), "6", 1);
					}
				});
				break;
			case 2:
				holder.nextStep.setVisibility(View.GONE);
				holder.confirmGet.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);

				holder.orderState.setText("已付款待发货");

				break;
			case 3:
				holder.nextStep.setVisibility(View.VISIBLE);
				holder.cancle.setVisibility(View.GONE);
				holder.confirmGet.setVisibility(View.VISIBLE);

				holder.orderState.setText("卖家已发货");
				holder.nextStep.setText("查看物流");
				holder.nextStep.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toSeeLogistics(list.get(position).getOrderid());
					}
				});
				holder.confirmGet.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmOrCancle(list.get(position).getOrderid(), "3", 4);
					}
				});
				break;
			case 4:
				holder.nextStep.setVisibility(View.VISIBLE);
				holder.confirmGet.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);

				holder.orderState.setText("待评价");
				holder.nextStep.setText("去评价");
				holder.nextStep.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same id joining as in the tab 0 branch; the joined string is logged
						// before the evaluation screen opens.
						String resultId = "";
						for (int i = 0; i < list.get(position).getFarmorderdetailsList().size(); i++) {
							if (list.get(position).getFarmorderdetailsList().get(i).getOrdertype().equals("0")) {
								resultId += list.get(position).getFarmorderdetailsList().get(i).getPackageid() + ",";
							} else if (list.get(position).getFarmorderdetailsList().get(i).getOrdertype().equals("1")) {
								resultId += list.get(position).getFarmorderdetailsList().get(i).getProductid() + ",";
							}
						}
						Log.d("bug", resultId.substring(0, resultId.length() - 1));
						toEvaluate(list.get(position).getOrderid(), resultId.substring(0, resultId.length() - 1));
					}
				});
				break;
			}

			return convertView;
		}

	}

	/**
	 * Opens the evaluation screen with the order id and the joined item ids. onActivityResult
	 * reloads tab 4 when it returns completeEva under the EVALUATE request code.
	 */
	protected void toEvaluate(String orderID, String resultId) {
		Intent intent = new Intent(MyOrderActivity.this, EvalutionActivity.class);
		intent.putExtra("orderID", orderID);
		intent.putExtra("resultId", resultId);
		startActivityForResult(intent, Constants.EVALUATE);

	}

	/**
	 * Sends an unpaid order back to the confirm screen in re-entry mode (enterType "1") with its
	 * id, address, detail list and total. params packs each detail as orderdetailsid,count joined
	 * by |; for example, details 11 with count 2 and 12 with count 1 give "11,2|12,1". Request
	 * code 0 makes onActivityResult reload tab 0 on return.
	 */
	public void jumpToOrderConfirm(MyOrder myOrder) {
		StringBuffer params = new StringBuffer();
		for (int i = 0; i < myOrder.getFarmorderdetailsList().size(); i++) {
			String orderdetailsid = myOrder.getFarmorderdetailsList().get(i).getOrderdetailsid();
			String count = myOrder.getFarmorderdetailsList().get(i).getCount();
			if (i != (myOrder.getFarmorderdetailsList().size() - 1)) {
				params.append(orderdetailsid + "," + count + "|");
			} else if (i == (myOrder.getFarmorderdetailsList().size() - 1)) {
				params.append(orderdetailsid + "," + count);
			}
		}

		Intent intent = new Intent(MyOrderActivity.this, OrderConfirmActivity.class);
		intent.putExtra("enterType", "1");
		intent.putExtra("orderid", myOrder.getOrderid());
		intent.putExtra("addressid", myOrder.getAddressid());
		intent.putExtra("order", myOrder.getFarmorderdetailsList());
		for (int i = 0; i < myOrder.getFarmorderdetailsList().size(); i++) {
		}
		intent.putExtra("params", params.toString());
		intent.putExtra("paramsUnSelected", "");
		intent.putExtra("totalPrice", myOrder.getPaymoney());
		startActivityForResult(intent, 0);
	}

	/**
	 * 订单取消或确认收货
	 */
	public void confirmOrCancle(final String orderId, final String orderState, final int pageIndex) {

		// orderState "6" asks to cancel and "3" confirms receipt; for any other value this method
		// sets no title or message. pageIndex is the tab reloaded after the server accepts the
		// change.
		selfDialog = new SelfDialog(this);
		if (orderState.equals("6")) {
			selfDialog.setTitle("提示");
			selfDialog.setMessage("您确认取消订单？");
		} else if (orderState.equals("3")) {
			selfDialog.setTitle("提示");
			selfDialog.setMessage("您确认已经收到货？");
		}
		selfDialog.setYesOnclickListener("确定", new onYesOnclickListener() {
			@Override
			public void onYesClick() {
				selfDialog.dismiss();
				// dialogBlue, from BaseActivity, covers the screen during the update and is
				// dismissed on both failure and success.
				dialogBlue.show();

				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				params.addQueryStringParameter("orderId", orderId);
				params.addQueryStringParameter("orderState", orderState);
				// Sends the order id and its new state. A status "0" reply reloads pageIndex, any
				// other status shows the server's error text, and unparsable JSON shows the
				// exception text.
				httpUtils.send(HttpMethod.GET, "http://api.farmshop.example/api/v1/upOrderState", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						dialogBlue.dismiss();
						MiddleShowToast.showToastInfo(MyOrderActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialogBlue.dismiss();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								setFragment(pageIndex);
							} else {
								MiddleShowToast.showToastInfo(MyOrderActivity.this, obj.getString("error"));
							}
						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(MyOrderActivity.this, e.toString());
						}
					}
				});
			}
		});
		selfDialog.setNoOnclickListener("取消", new onNoOnclickListener() {
			@Override
			public void onNoClick() {
				selfDialog.dismiss();
			}
		});
		selfDialog.show();

	}

	/**
	 * 查看物流
	 */
	public void toSeeLogistics(String orderid) {
		// Answers the view-logistics button with a delivery-in-progress notice instead of a
		// lookup.
		MyToast.showToastInfo(mActivity, "配送中," + "请您耐心等待");

	}

	/**
	 * Looks up an order's shipment through logisticsQuery and opens LogisticsActivity on a
	 * tracking page URL built from the carrier code (type) and tracking number (postid). The
	 * logistics value is parsed as its own JSON object. A non-zero status does nothing, while
	 * network failure or bad JSON shows a toast.
	 */
	public void toSeeLogistics1(String orderid) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("orderid", orderid);
		httpUtils.send(HttpMethod.GET, "http://api.farmshop.example/api/v1/logisticsQuery", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
				MyToast.showToastInfo(MyOrderActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					if (status != null && status.equals("0")) {
						JSONObject logistics = new JSONObject(obj.getString("logistics"));
						String id = logistics.getString("id");
						String orderid = logistics.getString("orderid");
						String logisticscode = logistics.getString("logisticscode");
						String logisticsname = logistics.getString("logisticsname");
						String logisticsnum = logistics.getString("logisticsnum");

						Intent intent = new Intent(MyOrderActivity.this, LogisticsActivity.class);
						String logisticscode1 = logistics.getString("logisticscode");
						String logisticsnumString = logistics.getString("logisticsnum");
						String url = "" + "http://m.kuaidi100.com/index_all.html?type=" + logisticscode1 + "&postid="
								+ logisticsnumString + "&callbackurl=";
						intent.putExtra("url", url);
						startActivity(intent);
					}
				} catch (JSONException e) {
					MyToast.showToastInfo(MyOrderActivity.this, e.toString());
				}
			}
		});

	}

	/**
	 * Lists one order's detail lines inside that order's row. Its BitmapUtils shows the error
	 * drawable while an image loads and if loading fails.
	 */
	class OrderEveryAdapter extends BaseAdapter {
		private ArrayList<OrderData> innerList;
		private BitmapUtils bitmapUtils;

		public OrderEveryAdapter(ArrayList<OrderData> arrayList) {
			this.innerList = arrayList;
			bitmapUtils = new BitmapUtils(MyOrderActivity.this);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
			bitmapUtils.configDefaultLoadingImage(R.drawable.loading_error);
		}

		@Override
		public int getCount() {
			return innerList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so the click listener and image set below
			// belong to that row alone.
			convertView = View.inflate(MyOrderActivity.this, R.layout.item_myorder_everyproduct, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.icon);
			TextView proName = (TextView) convertView.findViewById(R.id.proName);
			TextView proPrice = (TextView) convertView.findViewById(R.id.proPrice);
			TextView proNum = (TextView) convertView.findViewById(R.id.proNum);

			// Package lines open the package detail screen and product lines the product detail
			// screen; both load their image from the imageShow path plus the stored image value.
			// Lines of any other type show the bare layout with no click action.
			if (innerList.get(position).getOrdertype().equals("0")) {
				proName.setText(innerList.get(position).getTabPackage().getPackagename());
				proPrice.setText("￥" + innerList.get(position).getPrice());
				proNum.setText("x" + innerList.get(position).getCount());
				bitmapUtils.display(img, "http://api.farmshop.example/api/v1/imageShow/" + innerList.get(position).getTabPackage().getPackageUrl());

				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyOrderActivity.this, PacDetailsActivity.class);
						intent.putExtra("packageid", innerList.get(position).getTabPackage().getPackageid());
						startActivity(intent);
					}
				});
			} else if (innerList.get(position).getOrdertype().equals("1")) {
				proName.setText(innerList.get(position).getTabFarmproduct().getProductname());
				proPrice.setText("￥" + innerList.get(position).getPrice());
				proNum.setText("x" + innerList.get(position).getCount());
				bitmapUtils.display(img, "http://api.farmshop.example/api/v1/imageShow/" + innerList.get(position).getTabFarmproduct().getProductimgurl());

				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyOrderActivity.this, ProDetailsActivity.class);
						intent.putExtra("productid", innerList.get(position).getTabFarmproduct().getProductid());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Views of one order row, stored in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView orderId;
		TextView orderState;
		ListView listView;
		TextView orderPrice;
		TextView nextStep;
		TextView order_id;
		TextView confirmGet;
		TextView cancle;
		RelativeLayout myOrderItem;
		RelativeLayout proDetail;
	}

}
