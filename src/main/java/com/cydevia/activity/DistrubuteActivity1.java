/*
 * Shows the member's invite-reward account: balance, pending and total income, invite count, and
 * buttons to withdraw, list invitees and invite friends. initData requests the account from the
 * server, onLoad ends any pull-to-refresh, and the response decides between initNormalView and
 * initNoNetView. balanceMoney and isCanCash are set from the response; they control the withdraw
 * button and are passed to the withdrawal screen. Pull-to-refresh, the retry button and returning
 * from the withdrawal screen all run initData again.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.cydevia.config.UsersConfig;
import com.cydevia.data.UserInfos;
import com.cydevia.share.Share;
import com.cydevia.widget.XListView;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的/分销
 */
public class DistrubuteActivity1 extends BaseActivity implements View.OnClickListener, Share.ShareInterface, XListView.IXListViewListener {

	private LinearLayout inviteBtn, inviteListBtn;
	private TextView inviteCount, balance, cash, unGet, accumulated;
	/**
	 * Set from buttonState in the response. Values other than "0" or "1" keep the previous
	 * setting.
	 */
	private boolean isCanCash = true;// 是否可提现
	/**
	 * Stays null until a request succeeds, and is passed as the "balance" extra to the withdrawal
	 * screen.
	 */
	private Float balanceMoney;
	private XListView xListView;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = DistrubuteActivity1.this;
		initView();
		initData();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("邀请有奖");
		TextView top_right = (TextView) findViewById(R.id.top_right);
		top_right.setText("明细记录");
		top_right.setVisibility(View.VISIBLE);
		top_right.setTextSize(12);
		// The top-right text goes to onClick, which opens InOutDetailsActivity.
		top_right.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_distribute);
		initTopTitle();
		inviteBtn = (LinearLayout) findViewById(R.id.inviteBtn);
		inviteListBtn = (LinearLayout) findViewById(R.id.inviteListBtn);
		inviteCount = (TextView) findViewById(R.id.inviteCount);
		balance = (TextView) findViewById(R.id.balance);
		cash = (TextView) findViewById(R.id.cash);
		unGet = (TextView) findViewById(R.id.unGet);
		accumulated = (TextView) findViewById(R.id.accumulated);
		xListView = (XListView) findViewById(R.id.xListView);

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// Shows the inherited loading dialog and hides both panels before the request is sent.
		initLoadingView();

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", UsersConfig.getMemberId(DistrubuteActivity1.this));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/invite", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				initNoNetView();
				// onLoad runs on both outcomes, so the pull-to-refresh indicator stops whether or
				// not the request worked.
				onLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				onLoad();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status =obj.getString("status");
					if(status!=null && status.equals("0")){
					JSONObject tabmemberObj = obj.getJSONObject("tabmember");
					new UserInfos();
					// accountmoney is parsed as a Float for the withdrawal extra and again as a
					// Double for display through the inherited df formatter.
					balanceMoney = Float.parseFloat(tabmemberObj.getString("accountmoney")); 
					balance.setText(df.format(Double.parseDouble(tabmemberObj.getString("accountmoney"))));
					unGet.setText("￥"+df.format(Double.parseDouble(tabmemberObj.getString("preIncome"))));
					accumulated.setText("￥"+df.format(Double.parseDouble(tabmemberObj.getString("allIncome"))));
					inviteCount.setText(obj.getString("inviteCount")+"人");
					// buttonState "0" turns withdrawal off and "1" turns it on, and initNormalView
					// then applies the choice to the cash button.
					String  buttonState=obj.getString("buttonState");
					if(buttonState.equals("0")){
						isCanCash=false;
					}else if(buttonState.equals("1")){
						isCanCash=true;
					}
					initNormalView();
					}else{
						initNoNetView();
					}
				} catch (Exception e) {
					// Any exception, including a missing key or an unparseable number, is shown as
					// a network error with a retry.
					initNoNetView();
				}
			}
		});
	}

	/**
	 * 请求加载时
	 */
	@Override
	public void initLoadingView() {
		dialog.show();
		findViewById(R.id.normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.nonet).setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化数据正常
	 */
	protected void initNormalView() {
		dialog.dismiss();
		// When withdrawal is off, the cash text turns light gray and its listener is removed, so
		// taps on it do nothing.
		if (isCanCash) {
			cash.setOnClickListener(this);
		} else {
			cash.setTextColor(getResources().getColor(R.color.light_gray));
			cash.setOnClickListener(null);
		}
		inviteListBtn.setOnClickListener(this);
		inviteBtn.setOnClickListener(this);
		findViewById(R.id.normal).setVisibility(View.VISIBLE);
		findViewById(R.id.nonet).setVisibility(View.INVISIBLE);
		
		// Pull-to-refresh is on and load-more is off, so the list only ever calls onRefresh.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		
	}

	/**
	 * 网络异常时
	 */
	@Override
	public void initNoNetView() {
		dialog.dismiss();
		findViewById(R.id.normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.nonet).setVisibility(View.VISIBLE);
		// The retry button runs the whole initData request again.
		findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:// 明细
			Intent intent = new Intent(this, InOutDetailsActivity.class);
			startActivity(intent);
			break;

		case R.id.cash:// 去提现
			Intent intentCash = new Intent(mActivity, CashChooseActivity.class);
			intentCash.putExtra("balance", balanceMoney);
			// Request code 1010 lets onActivityResult reload the account after the withdrawal
			// screen closes.
			startActivityForResult(intentCash, 1010);
			break;
		case R.id.inviteListBtn:// 邀请列表
			Intent intent1 = new Intent(mActivity, InviteListActivity.class);
			startActivity(intent1);
			break;
		case R.id.inviteBtn:// 邀请好友
			Intent intent2 = new Intent(mActivity, InviteFriendsActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the withdrawal screen reloads the data, whatever the result code.
		if(requestCode==1010){
			initData();
		}
		// The result is also passed to UMShareAPI so that share callbacks can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void shareNoLogin() {

	}

	/**
	 * xlistview
	 */
	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Stops both list indicators and stamps the refresh header with the current time as
		// month-day hour:minute:second.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		xListView.setRefreshTime(str);
	}
}
