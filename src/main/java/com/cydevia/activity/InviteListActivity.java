/*
 * Fetches the current member's invite details with a GET request keyed by the stored member id,
 * and shows them as two header counts above a pull-to-refresh list. initData either puts up the
 * loading state or, during a pull refresh, only dismisses the dialog, and then sends the request.
 * The success callback writes registNum, payNum and inviteList and calls initNormalView, which
 * reads those fields. Any failure shows the no-network panel, whose again button calls initData
 * again. The invite button opens the share panel.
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
import com.cydevia.data.InviteDetailsData;
import com.cydevia.share.Share;
import com.cydevia.utils.PhoneHide;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, Share.ShareInterface {
	private Activity mActivity = this;
	/**
	 * True only while onRefresh's call to initData runs; the request is asynchronous, so the flag
	 * only decides how initData starts, not how the response is handled.
	 */
	public boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private XListView xListView;
	private TextView registCount, payCount, invite;
	private String registNum, payNum;
	private ArrayList<InviteDetailsData> inviteList;

	private void initView() {
		setContentView(R.layout.activity_invitelist);
		initTopTitle();
		xListView = (XListView) findViewById(R.id.listview);
		View headView = View.inflate(mActivity, R.layout.invitelist_head, null);
		xListView.addHeaderView(headView);
		registCount = (TextView) headView.findViewById(R.id.registCount);
		payCount = (TextView) headView.findViewById(R.id.payCount);
		// Looked up in the activity layout, not in the header view.
		invite = (TextView) findViewById(R.id.invite);
		invite.setOnClickListener(this);
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("邀请列表");
	}

	@Override
	public void initLoadingView() {
		dialog.show();
		findViewById(R.id.inviteList_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.inviteList_nonet).setVisibility(View.INVISIBLE);
	}

	@Override
	public void initNoNetView() {
		dialog.dismiss();
		findViewById(R.id.inviteList_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.inviteList_nonet).setVisibility(View.VISIBLE);
		// Only looked up here, so again stays null until the no-network view has been shown once.
		again = (TextView) findViewById(R.id.again);
		again.setOnClickListener(this);
	}

	private TextView again;

	public void initNormalView() {
		dialog.dismiss();
		findViewById(R.id.inviteList_normal).setVisibility(View.VISIBLE);
		findViewById(R.id.inviteList_nonet).setVisibility(View.GONE);
		registCount.setText(registNum);
		payCount.setText(payNum);
		// The adapter is set only when there are entries, and pull refresh is wired only here, so
		// refreshing becomes possible only after a load that returned at least one row.
		if (inviteList != null) {
			if (inviteList.size() > 0) {
				xListView.setAdapter(new InviteListAdapter());
				xListView.setPullLoadEnable(false);
				xListView.setPullRefreshEnable(true);
				xListView.setXListViewListener(this);
			}
		}
	}

	/**
	 * Reads inviteList directly. getItem and getItemId return fixed placeholder values, and
	 * getView inflates a new row on every call instead of reusing convertView.
	 */
	class InviteListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return inviteList.size();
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
			View v = View.inflate(InviteListActivity.this.mActivity, R.layout.item_invitelist, null);
			TextView phone = (TextView) v.findViewById(R.id.phone);
			TextView bonus = (TextView) v.findViewById(R.id.bonus);
			TextView count = (TextView) v.findViewById(R.id.count);
			// The name was already masked by PhoneHide when the response was parsed.
			phone.setText(inviteList.get(position).getLoginName());
			bonus.setText(inviteList.get(position).getReward());
			count.setText(inviteList.get(position).getInviteCount());
			return v;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		super.initData();
		if (isRefresh) {
			dialog.dismiss();
		} else {
			initLoadingView();
		}

		// 创建请求对象
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero keeps a cached GET response from being reused, so each call,
		// including a refresh, reaches the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(mActivity));
		// 开始请求
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/inviteDetails", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						initNoNetView();
						// Both callbacks call onLoad, so the list's refresh indicator stops
						// whether the request succeeds or fails.
						onLoad();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						onLoad();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// A status of "0" means success. Any other status shows the server's
							// error text; if that field is absent, getString throws and the catch
							// block shows the exception text instead.
							if (status != null && status.equals("0")) {
								registNum = obj.getString("inviteCount");
								payNum = obj.getString("buyCount");

								if (obj.has("nextLevelVoList")) {
									JSONArray nextLevelArr = obj
											.getJSONArray("nextLevelVoList");
									if (nextLevelArr.length() > 0) {
										// The list is replaced only when the array is non-empty;
										// an empty or absent nextLevelVoList leaves inviteList as
										// it was, which is null before the first such load.
										inviteList = new ArrayList<InviteDetailsData>();
										for (int i = 0; i < nextLevelArr
												.length(); i++) {
											JSONObject inviteObj = nextLevelArr.getJSONObject(i);
											InviteDetailsData inviteDetailsData = new InviteDetailsData();
											inviteDetailsData.setLoginName(PhoneHide.phoneHide(inviteObj
													.getString("loginName")));
											inviteDetailsData.setReward(inviteObj.getString("reward"));
											inviteDetailsData.setInviteCount(inviteObj.getString("inviteCount"));
											inviteList.add(inviteDetailsData);
										}
									}
								}
								// Runs even when there are no rows, so the two counts are still
								// displayed.
								initNormalView();
							} else {
								initNoNetView();
								MiddleShowToast.showToastInfo(mActivity, obj
										.getString("error"));
							}
						} catch (JSONException e) {
							// Any missing key (status, inviteCount, buyCount or a row field) ends
							// up here, so the whole response is dropped and the no-network panel
							// is shown.
							e.printStackTrace();
							initNoNetView();
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.again:
			initData();
			break;
		case R.id.invite:
			Share.startToShare(mActivity, this);
			break;
		}
	}

	/**
	 * Stops both the header and footer indicators and stamps the list with the current time
	 * formatted as month-day and hours:minutes:seconds.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String timeText = formatter.format(curDate);
		xListView.setRefreshTime(timeText);
	}

	@Override
	public void onRefresh() {
		// The flag is reset as soon as initData returns, which happens before the response
		// arrives.
		isRefresh = true;
		initData();
		isRefresh = false;
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void shareNoLogin() {

	}
}
