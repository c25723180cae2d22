/*
 * Lists the signed-in member's package orders that are in delivery and opens CalenderActivity for
 * a tapped one. initData sends a GET with the member id, parses farmorderdetailsList into two
 * parallel lists (list of orders, tabPackagesList of their packages), then shows one of three
 * panels: normal, no orders, or no network. initLoadingView shows the loading dialog and hides all
 * three panels; each of the other view methods dismisses the dialog. Pull-to-refresh, the retry
 * button and a 101 result from the calendar screen all rerun initData, which rebuilds both lists
 * and installs a fresh adapter.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.OrderData;
import com.cydevia.data.TabPackage;
import com.cydevia.utils.GetFirstImg;
import com.cydevia.utils.JumpToMain;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacManageActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	/**
	 * Set to true only around onRefresh's call to initData. A pull-to-refresh therefore skips the
	 * loading dialog and keeps the current panel visible while the request is in flight.
	 */
	public boolean isRefresh = false;
	private Activity mActivity = this;

	/**
	 * The two lists are index-aligned: an order is added only together with its package, so row i
	 * of list and row i of tabPackagesList describe the same entry. Both stay null until the first
	 * successful response.
	 */
	private ArrayList<OrderData> list;
	private ArrayList<TabPackage> tabPackagesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pacmanage);

		listView = (XListView) findViewById(R.id.listView);
		// Only pull-to-refresh is used. onLoadMore is empty, so load-more stays switched off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		initTopTitle();
		initData();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("配送管理");
	}

	@Override
	public void initLoadingView() {
		dialog.show();
		findViewById(R.id.pacmanage_noorder).setVisibility(View.INVISIBLE);
		findViewById(R.id.pacmanage_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.pacmanage_normal).setVisibility(View.INVISIBLE);
	}

	@Override
	public void initNoNetView() {
		dialog.dismiss();
		findViewById(R.id.pacmanage_noorder).setVisibility(View.INVISIBLE);
		findViewById(R.id.pacmanage_nonet).setVisibility(View.VISIBLE);
		findViewById(R.id.pacmanage_normal).setVisibility(View.INVISIBLE);

		// The retry button reruns the full load with the loading dialog, because isRefresh is
		// false outside onRefresh.
		findViewById(R.id.again).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});

	}

	public void initNoData() {
		dialog.dismiss();
		findViewById(R.id.pacmanage_noorder).setVisibility(View.VISIBLE);
		findViewById(R.id.pacmanage_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.pacmanage_normal).setVisibility(View.INVISIBLE);

		TextView textView = (TextView) findViewById(R.id.nodata_text);
		TextView goToSee = (TextView) findViewById(R.id.goToSee);
		textView.setText("您没有正在配送的套餐");
		goToSee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpToMain.jumpToMain(mActivity, 2);
			}
		});
	}

	public void initNormalView() {
		dialog.dismiss();
		findViewById(R.id.pacmanage_noorder).setVisibility(View.INVISIBLE);
		findViewById(R.id.pacmanage_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.pacmanage_normal).setVisibility(View.VISIBLE);

		// A new adapter is set after every successful load, so it reads the lists that onSuccess
		// has just replaced.
		listView.setAdapter(new PacManageAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list view's header row takes position 0
				int i = position - 1;
				// Ids and cycle type come from list, and display fields come from tabPackagesList.
				// This works because both lists share index i.
				Intent intent = new Intent(PacManageActivity.this, CalenderActivity.class);
				intent.putExtra("orderid", list.get(i).getOrderid());
				intent.putExtra("orderDetailsID", list.get(i).getOrderdetailsid());
				intent.putExtra("packagename", tabPackagesList.get(i).getPackagename());
				intent.putExtra("packagecontent", tabPackagesList.get(i).getPackagecontent());
				intent.putExtra("productimgurl", GetFirstImg.getFirstImg(tabPackagesList.get(i).getProductimgurl()));
				intent.putExtra("packageid", list.get(i).getPackageid());
				intent.putExtra("packageoriginalprice", "￥" + tabPackagesList.get(i).getPackageoriginalprice());
				intent.putExtra("packageintroduction", tabPackagesList.get(i).getPackageintroduction());
				intent.putExtra("packagecyctypeid", list.get(i).getPackagecyctypeid());
				intent.putExtra("packageweektime", tabPackagesList.get(i).getPackageweektime());

				// packagedeliverycount is comma-separated, one entry per cycle: cycle type 0 or 1
				// takes the first, 2 the second, 3 the third, as the list rows show. For example
				// "4,8,12" with cycle type "2" gives "8".
				int packagecyctypeid = Integer.parseInt(list.get(i).getPackagecyctypeid());
				intent.putExtra("packagedeliverycount", tabPackagesList.get(i).getPackagedeliverycount().split(",")[Math.max(packagecyctypeid - 1, 0)]);
				intent.putExtra("tradeNo", list.get(i).getTradeNo());

				intent.putExtra("packagestandard", list.get(i).getTabPackage().getPackagestandard());
				// The request code is 101. onActivityResult reloads when the calendar screen
				// finishes with result code 101.
				startActivityForResult(intent, 101);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This tests the result code, not the request code, so any child that finishes with 101
		// triggers a reload.
		if (resultCode == 101) {
			initData();
		}
	}

	@Override
	protected void initData() {
		if (isRefresh) {
			dialog.dismiss();
		} else {
			initLoadingView();
		}

		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 keeps HttpUtils from answering repeated GETs to the same URL out of
		// its cache, so each reload reaches the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberID", UsersConfig.getMemberId(this));
		params.addQueryStringParameter("ordrState", "1");
		String url = "http://api.shop.example/api/v1/packageManager";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				initNoNetView();
				// onLoad runs on failure and on success, so the pull-to-refresh header is reset
				// whatever the outcome.
				onLoad();
				MiddleShowToast.showToastInfo(mActivity, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				onLoad();
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					// getString throws JSONException when status is missing, which lands in the
					// catch and shows the no-network panel. The value "0" is the only one treated
					// as success.
					String status = obj.getString("status");
					if (status != null && status.equals("0")) {
						list = new ArrayList<OrderData>();
						tabPackagesList = new ArrayList<TabPackage>();
						JSONArray array = obj.getJSONArray("farmorderdetailsList");
						for (int i = 0; i < array.length(); i++) {
							OrderData order = new OrderData();
							JSONObject data = array.getJSONObject(i);
							order.setOrderdetailsid(data.getString("orderdetailsid"));
							order.setOrderid(data.getString("orderid"));
							order.setCount(data.getString("count"));
							order.setPrice(data.getString("price"));
							// sendCounts and allCounts may be absent. They default to "0", so the
							// row shows zero counts instead of failing the whole parse.
							if (data.has("sendCounts")) {
								order.setSendCounts(data.getString("sendCounts"));
							} else {
								order.setSendCounts("0");
							}

							if (data.has("allCounts")) {
								order.setAllCounts(data.getString("allCounts"));
							} else {
								order.setAllCounts("0");
							}

							order.setPackageid(data.getString("packageid"));
							order.setPackagecyctypeid(data.getString("packagecyctypeid"));
							order.setOrdertype(data.getString("ordertype"));

							// Entries whose tabPackage is null or missing are dropped entirely,
							// which keeps the two lists aligned. payTime, tradeNo and isSended are
							// read only for kept entries, and the adapter and click handler rely
							// on them.
							if (!data.isNull("tabPackage")) {
								order.setPayTime(data.getString("payTime"));
								order.setTradeNo(data.getString("tradeNo"));
								order.setIsSended(data.getString("isSended"));
								JSONObject tabPackageObj = data.getJSONObject("tabPackage");
								TabPackage tabPackage = new TabPackage();
								tabPackage.setPackageintroduction(tabPackageObj.getString("packageintroduction"));
								// productimgurl and packageUrl both receive the same GetFirstImg
								// result taken from productimgurl.
								tabPackage.setProductimgurl(GetFirstImg.getFirstImg(tabPackageObj.getString("productimgurl")));
								tabPackage.setPackageUrl(GetFirstImg.getFirstImg(tabPackageObj.getString("productimgurl")));
								tabPackage.setPackagename(tabPackageObj.getString("packagename"));
								tabPackage.setCreatetime(tabPackageObj.getString("createtime"));
								tabPackage.setPackagecontent(tabPackageObj.getString("packagecontent"));
								tabPackage.setPackageweektime(tabPackageObj.getString("packageweektime"));
								tabPackage.setPackagedeliverycount(tabPackageObj.getString("packagedeliverycount"));
								tabPackage.setPackagestandard(tabPackageObj.getString("packagestandard"));
								tabPackagesList.add(tabPackage);
								order.setTabPackage(tabPackage);
								list.add(order);
							}
						}
						// If every entry was dropped, the no-orders panel appears even though
						// status was "0".
						if (list.size() != 0) {
							initNormalView();
						} else {
							initNoData();
						}
					} else {
						// A status other than "0" shows the no-orders panel and the server's error
						// text. A missing error key throws, and the catch then switches to the
						// no-network panel.
						initNoData();
						MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
					}
				} catch (JSONException e) {
					// Any missing or malformed field ends here, showing the retry panel and the
					// exception text as a toast.
					initNoNetView();
					MiddleShowToast.showToastInfo(mActivity, e.toString());
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// The request is asynchronous. isRefresh only affects the dialog choice at the top of
		// initData and is reset as soon as the request has been sent.
		isRefresh = true;
		initData();
		isRefresh = false;
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Stops both the header and footer animations. It then stamps the refresh time as month-day
	 * hour:minute:second in the device's default time zone.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	/**
	 * Holds one row's view lookups. It is stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView orderId;
		TextView proName;
		TextView total_times;
		TextView complete_times;
		TextView pac_price;
		ImageView icon;
		TextView orderState;
	}

	class PacManageAdapter extends BaseAdapter {
		/**
		 * One BitmapUtils is created per adapter, and so per successful load. The same drawable
		 * serves as both the loading and the failure placeholder.
		 */
		BitmapUtils bitmapUtils = new BitmapUtils(PacManageActivity.this);

		public PacManageAdapter() {
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_error1);
			bitmapUtils.configDefaultLoadingImage(R.drawable.loading_error1);
		}

		@Override
		public int getCount() {
			// Reads the outer list at call time, so the count follows whatever the last successful
			// load stored.
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// A null convertView means a new row: it is inflated and its holder attached.
			// Otherwise the recycled row's holder is reused and all fields are overwritten below.
			if (convertView == null) {
				v = View.inflate(PacManageActivity.this, R.layout.item_pacmanage, null);
				holder = new ViewHolder();
				holder.orderId = (TextView) v.findViewById(R.id.orderId);
				holder.proName = (TextView) v.findViewById(R.id.proName);
				holder.orderState = (TextView) v.findViewById(R.id.orderState);
				holder.total_times = (TextView) v.findViewById(R.id.total_times);
				holder.complete_times = (TextView) v.findViewById(R.id.complete_times);
				holder.pac_price = (TextView) v.findViewById(R.id.pac_price);
				holder.icon = (ImageView) v.findViewById(R.id.icon);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			String packageType = "";
			// When packagestandard contains the digit 2 or 3, the title gets a label. The string
			// is split on '|' and a group is picked by cycle type: 0 or 1 takes the first, 2 the
			// second, 3 the third. The text after that group's first comma is shown in
			// parentheses. For example, "a,Small|b,Large" with cycle type "2" gives "(Large)".
			// Other cycle types leave the label empty.
			if (list.get(position).getTabPackage().getPackagestandard().contains("3") || list.get(position).getTabPackage().getPackagestandard().contains("2")) {
				if (list.get(position).getPackagecyctypeid().equals("0") || list.get(position).getPackagecyctypeid().equals("1")) {
					packageType = "(" + list.get(position).getTabPackage().getPackagestandard().split("\\|")[0].split(",")[1] + ")";
				} else if (list.get(position).getPackagecyctypeid().equals("2")) {
					packageType = "(" + list.get(position).getTabPackage().getPackagestandard().split("\\|")[1].split(",")[1] + ")";
				} else if (list.get(position).getPackagecyctypeid().equals("3")) {
					packageType = "(" + list.get(position).getTabPackage().getPackagestandard().split("\\|")[2].split(",")[1] + ")";
				}
			}

			holder.orderId.setText("订单时间：" + list.get(position).getPayTime());
			holder.proName.setText(list.get(position).getTabPackage().getPackagename() + packageType);
			holder.total_times.setText(list.get(position).getAllCounts());
			holder.complete_times.setText(list.get(position).getSendCounts());
			holder.pac_price.setText("￥" + list.get(position).getPrice());
			// The image path appended here is the value stored at parse time, after GetFirstImg.
			bitmapUtils.display(holder.icon, "http://api.shop.example/api/v1/imageShow/" + list.get(position).getTabPackage().getProductimgurl());
			// isSended "0" shows the nothing-in-delivery text. Any other value shows the
			// in-delivery text.
			if (list.get(position).getIsSended().equals("0")) {
				holder.orderState.setText("没有正在配送的订单");
			} else {
				holder.orderState.setText("有订单配送中");
			}
			return v;
		}
	}
}
