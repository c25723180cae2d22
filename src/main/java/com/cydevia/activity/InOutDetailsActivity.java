/*
 * Shows a member's income and payout records, fetched from a remote JSON service by member id, in
 * a pull-to-refresh list. onCreate sets the layout and calls initData, which shows a loading
 * dialog, hides the three panels and sends an asynchronous GET. The callback fills inList and
 * picks initNormal, initNoData or initNoNetView, each of which closes the dialog. InListAdapter
 * turns each record's royaltytype code into a label and a signed amount. onRefresh reruns initData
 * with isRefresh set so the dialog stays closed, and onLoad ends the list's refresh animation in
 * both callbacks.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.UserGetmoney;
import com.cydevia.data.UserRoyalties;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 收支记录页面
 */
public class InOutDetailsActivity extends BaseActivity implements XListView.IXListViewListener {
	private Activity mActivity = this;
	/**
	 * Checked only by the synchronous start of initData; onRefresh resets it right after that call
	 * returns.
	 */
	public boolean isRefresh = false;//是否是刷新

	/** 收入列表数据*/
	private ArrayList<UserRoyalties> inList;
	/** 提现列表数据*/
	private ArrayList<UserGetmoney> cashList;
	/** 收入列表*/
	private XListView inListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * @description 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.activity_inoutdetails);
		initTopTitle();

		// Pull settings and the listener are not set here; initNormal sets them once records
		// arrive.
		inListView = (XListView) findViewById(R.id.inListView);
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("收支记录");
	}

	/**
	 * @description 初始化加载时界面
	 */
	@Override
	public void initLoadingView() {
		// dialog comes from the base class; the three other panel methods below each dismiss it.
		dialog.show();
		findViewById(R.id.inoutNoData).setVisibility(View.INVISIBLE);
		findViewById(R.id.inoutNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.inoutNormal).setVisibility(View.INVISIBLE);
	}

	/**
	 * @description 初始化联网失败界面
	 */
	@Override
	public void initNoNetView() {
		dialog.dismiss();
		findViewById(R.id.inoutNoData).setVisibility(View.INVISIBLE);
		findViewById(R.id.inoutNoNet).setVisibility(View.VISIBLE);
		findViewById(R.id.inoutNormal).setVisibility(View.INVISIBLE);

		// Retry calls initData with isRefresh false, so the loading dialog shows again.
		findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	/**
	 * @description 初始化正常界面
	 */
	public void initNormal() {
		dialog.dismiss();
		findViewById(R.id.inoutNoData).setVisibility(View.INVISIBLE);
		findViewById(R.id.inoutNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.inoutNormal).setVisibility(View.VISIBLE);

		// With no records the list is hidden inside the normal panel; onSuccess sends empty
		// results to initNoData instead.
		if(inList.size() == 0)
			inListView.setVisibility(View.INVISIBLE);
		else {
			inListView.setVisibility(View.VISIBLE);
			// A fresh adapter per load binds to the newly built inList.
			inListView.setAdapter(new InListAdapter());
			inListView.setPullLoadEnable(false);
			// Pull-to-refresh and its listener are set only here, so onRefresh can fire only after
			// a load with at least one record.
			inListView.setPullRefreshEnable(true);
			inListView.setXListViewListener(this);
		}
	}
	/**
	 * @description 没有数据时
	 */
	public void initNoData() {
		dialog.dismiss();
		findViewById(R.id.inoutNoData).setVisibility(View.VISIBLE);
		findViewById(R.id.inoutNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.inoutNormal).setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.error)).setText("您暂无收入和提现支出");
	}


	/**
	 * @description 加载数据
	 */
	@Override
	protected void initData() {
		// A pull refresh keeps the panels as they are and only closes the dialog; the first load
		// and retries show the loading state.
		if(isRefresh)
			dialog.dismiss();
		else
			initLoadingView();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		// Records are scoped to the member id kept by UsersConfig.
		params.addQueryStringParameter("memberId", UsersConfig.getMemberId(this));
		String url = "http://api.shop.example/api/v1/incomingAndOutgoings";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// The failure message is shown mid-screen, then the header stops and the retry
				// panel appears.
				MiddleShowToast.showToastInfo(mActivity, msg);
				onLoad();
				initNoNetView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Runs before parsing so the header stops on every outcome.
				onLoad();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// A status other than "0" shows the no-network panel here, not the no-data
					// one.
					if(status != null && status.equals("0")) {
						cashList = new ArrayList<UserGetmoney>();
						// inList starts empty, so a missing userroyalties array leads to
						// initNoData.
						inList = new ArrayList<UserRoyalties>();

						if(obj.has("userroyalties")) {
							inList = new ArrayList<UserRoyalties>();
							JSONArray inArr = obj.getJSONArray("userroyalties");
							for(int i = 0; i < inArr.length(); i++) {
								JSONObject inObj = inArr.getJSONObject(i);
								UserRoyalties userRoyalties = new UserRoyalties();
								// Each record needs all four fields; a missing one throws
								// JSONException, which shows the no-network panel.
								userRoyalties.setUserroyaltyid(inObj.getString("userroyaltyid"));
								userRoyalties.setRoyalty(inObj.getString("royalty"));
								userRoyalties.setCreatetime(inObj.getString("createtime"));
								userRoyalties.setRoyaltytype(inObj.getString("royaltytype"));
								inList.add(userRoyalties);
							}
						}
						if(inList.size() == 0)
							initNoData();
						else
							initNormal();
					}
					else
						initNoNetView();
				} catch(JSONException e) {
					// Parse errors are reported only by the retry panel; no toast is shown.
					initNoNetView();
				}
			}
		});
	}

	/**
	 * Stops header and footer and stamps the refresh time in MM-dd HH:mm:ss form.
	 */
	private void onLoad() {
		inListView.stopRefresh();
		inListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		inListView.setRefreshTime(str);
	}

	/**
	 * Each row shows the record's time, a label chosen from royaltytype and the royalty with a
	 * sign.
	 */
	class InListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return inList.size();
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
			InHolder inHolder = null;
			View v = convertView;
			// Child views are found once per inflated row and kept in an InHolder tag for reuse.
			if(convertView == null) {
				v = View.inflate(mActivity, R.layout.item_cash1, null);
				inHolder = new InHolder();
				inHolder.name = (TextView) v.findViewById(R.id.name);
				inHolder.time = (TextView) v.findViewById(R.id.time);
				inHolder.cash = (TextView) v.findViewById(R.id.cash);

				v.setTag(inHolder);
			}
			else
				inHolder = (InHolder) v.getTag();

			inHolder.time.setText(inList.get(position).getCreatetime());
			// Types "0", "1" and "3" are credits shown with "+ "; any other value, such as "2", is
			// labelled 支出 with "- ", so royalty "12.5" of type "2" reads "- 12.5".
			if(inList.get(position).getRoyaltytype().equals("0")) {
				inHolder.name.setText("推荐");
				inHolder.cash.setText("+ " + inList.get(position).getRoyalty());
			}
			else if(inList.get(position).getRoyaltytype().equals("1")) {
				inHolder.name.setText("奖金");
				inHolder.cash.setText("+ " + inList.get(position).getRoyalty());
			}
			else if(inList.get(position).getRoyaltytype().equals("3")) {
				inHolder.name.setText("收入");
				inHolder.cash.setText("+ " + inList.get(position).getRoyalty());
			}
			else {
				inHolder.name.setText("支出");
				inHolder.cash.setText("- " + inList.get(position).getRoyalty());
			}

			return v;
		}
	}

	/**
	 * Holds the three text views of one row.
	 */
	class InHolder {
		TextView name;
		TextView time;
		TextView cash;
	}

	@Override
	public void onRefresh() {
		// isRefresh is true only while initData starts the request, keeping the loading dialog
		// closed.
		isRefresh = true;
		initData();
		isRefresh = false;
	}

	/**
	 * Load-more is turned off in initNormal, so this has no work.
	 */
	@Override
	public void onLoadMore() {

	}
}
