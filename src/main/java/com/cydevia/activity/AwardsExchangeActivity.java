/*
 * Shows the member's exchange records in a pull-to-refresh list. Three overlapping layouts (list,
 * no data, no network) are switched by making one visible, or none while loading; the loading
 * dialog is shown in initLoadingView and dismissed by the other three view methods. initData sends
 * an uncached GET with the stored member id, and each callback calls onLoad to stop the refresh
 * header before picking the list or no-data view. Pull-down refresh and the no-network retry
 * button both re-run initData.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.URLs;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.AwardExchangeData;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.XListView;
import com.cydevia.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换记录页面
 * 
 */
public class AwardsExchangeActivity extends BaseActivity implements
		IXListViewListener {
	/**
	 * Custom list with a pull-to-refresh header; this activity is registered as its listener.
	 */
	private XListView listView;
	private LinearLayout awardsExchangeNoNet;
	private LinearLayout awardsExchangeNormal;
	private LinearLayout awardsExchangeNoData;
	/**
	 * The adapter reads this field on every call rather than keeping its own copy, so a new list
	 * is seen as soon as it is assigned.
	 */
	private ArrayList<AwardExchangeData> awardList;// 兑换记录
	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to run first, because initLoadingView and the request callbacks use the
		// layouts it looks up.
		initView();
		initLoadingView();
		initData();
	}

	// 加载View
	private void initView() {
		setContentView(R.layout.activity_awardsexchange);
		initTopTitle();
		awardsExchangeNoNet = (LinearLayout) findViewById(R.id.awardsExchangeNoNet);
		awardsExchangeNormal = (LinearLayout) findViewById(R.id.awardsExchangeNormal);
		awardsExchangeNoData = (LinearLayout) findViewById(R.id.awardsExchangeData);
		listView = (XListView) findViewById(R.id.xListView);
	}

	// 加载标题
	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("兑换记录");
	}

	// 正常显示View
	protected void initNormalView() {
		dialog.dismiss();
		awardsExchangeNoData.setVisibility(View.INVISIBLE);
		awardsExchangeNormal.setVisibility(View.VISIBLE);
		awardsExchangeNoNet.setVisibility(View.INVISIBLE);
		// A new adapter is set on every successful load, including refreshes, so the list is
		// rebuilt from awardList each time.
		listView.setAdapter(new AwardExchangeAdapter());
		// Load-more stays off because the request carries no paging; pull-to-refresh reloads the
		// whole list.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	// 没有数据时默认显示
	protected void initNoData() {
		dialog.dismiss();
		awardsExchangeNoData.setVisibility(View.VISIBLE);
		awardsExchangeNormal.setVisibility(View.INVISIBLE);
		awardsExchangeNoNet.setVisibility(View.INVISIBLE);
		// findViewById searches the whole content view and returns the first match for each id,
		// here the empty-state text and image.
		TextView textView = (TextView) findViewById(R.id.error);
		ImageView img = (ImageView) findViewById(R.id.icon);
		textView.setText("没有兑换记录");
		img.setImageResource(R.drawable.zwt);
	}

	@Override
	public void initLoadingView() {
		// Runs at start and on retry; pull-to-refresh calls initData directly, so a refresh
		// reloads without the dialog.
		dialog.show();
		awardsExchangeNoNet.setVisibility(View.INVISIBLE);
		awardsExchangeNormal.setVisibility(View.INVISIBLE);
		awardsExchangeNoData.setVisibility(View.INVISIBLE);
	}

	// 无网络显示
	@Override
	public void initNoNetView() {
		dialog.dismiss();
		awardsExchangeNoData.setVisibility(View.INVISIBLE);
		awardsExchangeNormal.setVisibility(View.INVISIBLE);
		awardsExchangeNoNet.setVisibility(View.VISIBLE);
		// The retry listener is set again each time this view shows; setOnClickListener replaces
		// the previous one, so clicks don't stack.
		findViewById(R.id.nonet_refresh).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						initLoadingView();
						initData();
					}
				});
	}

	@Override
	protected void initData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		// utf-8 is the charset used to encode the query parameters.
		RequestParams params = new RequestParams("utf-8");
		// The member id stored by UsersConfig selects whose records are returned.
		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(this));
		httpUtils.send(HttpRequest.HttpMethod.GET, URLs.EXCHANGERECORDS, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						initNoNetView();
						// Stops the refresh header on failure too, so a pull-to-refresh doesn't
						// keep spinning.
						onLoad();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						onLoad();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								awardList = new ArrayList<AwardExchangeData>();
								// A success response without exchangeRecordList leaves awardList
								// empty, which leads to the no-data view below.
								if (obj.has("exchangeRecordList")) {
									JSONArray recordArr = obj
											.getJSONArray("exchangeRecordList");
									for (int i = 0; i < recordArr.length(); i++) {
										JSONObject recordObj = recordArr
												.getJSONObject(i);
										AwardExchangeData award = new AwardExchangeData();
										award.setAwardName(recordObj
												.getString("awardName"));
										award.setAwardUrl(recordObj
												.getString("awardUrl"));
										award.setAwardStore(recordObj
												.getString("awardStore"));
										award.setPrice(recordObj
												.getString("price"));
										awardList.add(award);
									}
								}
								if (awardList.size() > 0) {
									initNormalView();
								} else {
									initNoData();
								}
							} else {
								// A non-zero status shows the no-data view, not the no-network
								// one, and toasts the server's error field; if error is missing,
								// getString throws and the catch below switches to the no-network
								// view.
								initNoData();
								MiddleShowToast.showToastInfo(mActivity,
										obj.getString("error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							initNoNetView();
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}

				});

	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {

	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Stamps the refresh header with the finish time in month-day and 24-hour
		// hour:minute:second form.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	class AwardExchangeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return awardList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			View v = convertView;
			final ViewHolder holder;
			if (convertView == null) {
				v = View.inflate(mActivity, R.layout.item_awardsexchange, null);
				holder = new ViewHolder();
				holder.awardIcon = (ImageView) v.findViewById(R.id.awardIcon);
				holder.awardName = (TextView) v.findViewById(R.id.awardName);
				holder.awardStore = (TextView) v.findViewById(R.id.awardStore);
				holder.awardPrice = (TextView) v.findViewById(R.id.awardPrice);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The award image path is relative to URLs.URL_IMG.
			baseUtils.display(holder.awardIcon, URLs.URL_IMG
					+ awardList.get(position).getAwardUrl());
			holder.awardName.setText(awardList.get(position).getAwardName());
			// awardStore is shown as a points count by appending the points suffix, and price gets
			// a yuan-sign prefix.
			holder.awardStore.setText(awardList.get(position).getAwardStore() + "积分");
			holder.awardPrice.setText("￥" + awardList.get(position).getPrice());
			return v;
		}
	}

	/**
	 * Child views of one row, cached in the row's tag so a reused row skips findViewById.
	 */
	class ViewHolder {
		ImageView awardIcon;
		TextView awardName;
		TextView awardStore;
		TextView awardPrice;
	}
}
