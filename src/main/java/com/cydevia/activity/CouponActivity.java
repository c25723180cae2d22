/*
 * Lists the member's coupons under three tabs and switches the content area between loading,
 * no-network, no-data and list states. A tab click goes through setFragment, which highlights that
 * tab and calls initData with the tab index as both the retry index and the state query parameter.
 * The initData callback parses the JSON into couponList, which it shares with CouponAdapter, and
 * picks which state view to show. Returning from the coupon center with result 101 reloads the
 * first tab.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.cydevia.base.BaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.CouponData;
import com.cydevia.data.MyCouponData;
import com.cydevia.fragment.user.CouponCenterActivity;
import com.cydevia.widget.MiddleShowToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout tab0, tab1, tab2;
	/**
	 * textView and line are indexed by tab number 0 to 2, matching tab0 to tab2, and setFragment
	 * loops over exactly these three slots.
	 */
	private TextView[] textView = new TextView[3];
	private View[] line = new View[3];
	private int tabState = -1;
	private TextView again, toCouponCenter;
	private Activity mActivity = this;
	/**
	 * Each successful request replaces this list, and CouponAdapter reads it on every getCount and
	 * getView call. It stays null until the first successful parse.
	 */
	private ArrayList<MyCouponData> couponList;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("我的优惠券");
	}

	private void initView() {
		setContentView(R.layout.activity_coupon);
		initTopTitle();
		tab0 = (RelativeLayout) findViewById(R.id.tab0);
		tab1 = (RelativeLayout) findViewById(R.id.tab1);
		tab2 = (RelativeLayout) findViewById(R.id.tab2);
		line[0] = findViewById(R.id.line0);
		line[1] = findViewById(R.id.line1);
		line[2] = findViewById(R.id.line2);
		textView[0] = (TextView) findViewById(R.id.text0);
		textView[1] = (TextView) findViewById(R.id.text1);
		textView[2] = (TextView) findViewById(R.id.text2);
		// The tab views above must be looked up before setFragment(0), because it writes to line
		// and textView and then starts the request for the first tab.
		setFragment(0);
		initClick();
	}

	private void initClick() {
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			setFragment(1);
			break;
		case R.id.tab2:
			setFragment(2);
			break;
		case R.id.tab0:
			setFragment(0);
			break;
		}
	}

	/**
	 * 根据get进来的tab标志位,改变tab颜色
	 * @param i
	 */
	private void setFragment(int i) {
		// Only index i gets a visible underline and green text, and the other two tabs are hidden
		// and black. Example: i = 2 highlights line2 and text2 and sends state "2" to the server.
		tabState = i;
		for (int j = 0; j < 3; j++) {
			if (j != i) {
				line[j].setVisibility(View.INVISIBLE);
				textView[j].setTextColor(getResources().getColor(R.color.black));
			} else {
				line[j].setVisibility(View.VISIBLE);
				textView[j].setTextColor(getResources().getColor(R.color.green));
			}
		}
		initData(i,i+"");
	}
	/**
	 * 请求加载时
	 */
	@Override
	public void initLoadingView() {
		// Hides all three content panels while a request is in flight, so no stale list or error
		// stays on screen.
		findViewById(R.id.couponNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoData).setVisibility(View.INVISIBLE);
	}

	/**
	 * 网络异常时
	 */
	public void initNoNetView(final int index) {
		findViewById(R.id.couponNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoNet).setVisibility(View.VISIBLE);
		findViewById(R.id.couponNoData).setVisibility(View.INVISIBLE);
		// The retry listener requests the tab index captured here, not tabState, so a retry
		// reloads the tab whose request failed.
		findViewById(R.id.again).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData(index,index+"");
			}
		});
	}
	//没有数据时
	public void initNoData(){
		findViewById(R.id.couponNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoData).setVisibility(View.VISIBLE);
		TextView couponNodataNext = (TextView) findViewById(R.id.couponNodataNext);
		couponNodataNext.setText("去领券中心看看");
		couponNodataNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CouponCenterActivity.class);
				// onActivityResult checks request code 101 and reloads tab 0 when the coupon
				// center returns result 101.
				startActivityForResult(intent, 101);
			}
		});
	}

	/**
	 * 初始化数据正常
	 */
	public void initNormalView() {
		findViewById(R.id.couponNormal).setVisibility(View.VISIBLE);
		findViewById(R.id.couponNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoData).setVisibility(View.INVISIBLE);
		// toCouponCenter is looked up here, before the adapter is set, because
		// CouponAdapter.getView shows it and attaches its listener.
		toCouponCenter = (TextView) findViewById(R.id.toCouponCenter);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A new adapter is created for each successful load, and it reads couponList directly.
		listView.setAdapter(new CouponAdapter());
	}

	/**
	 * 请求数据
	 */
	public void initData(final int index,String state) {
		initLoadingView();
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes each call fetch fresh data instead of reusing a cached
		// response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", UsersConfig.getMemberId(CouponActivity.this));
		params.addQueryStringParameter("state", state);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/myCoupon", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Any transport failure shows the no-network view, with a retry for this tab.
				initNoNetView(index);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status =obj.getString("status");
					// Status "0" means success. Any other status shows the no-data view rather
					// than the network error view.
					if(status!=null && status.equals("0")){
						// A fresh list is built for each response, so entries from a previously
						// selected tab do not pile up.
						couponList = new ArrayList<MyCouponData>();
						JSONArray array = obj.getJSONArray("myccouponList");
						for (int i = 0; i < array.length(); i++) {
							// Each entry needs mycouponid, state and a nested coupon object with
							// all six fields. A missing key throws JSONException and the catch
							// branch handles it.
							JSONObject data = array.getJSONObject(i);
							MyCouponData myCoupon = new MyCouponData();
							myCoupon.setMycouponid(data.getString("mycouponid"));
							myCoupon.setState(data.getString("state"));
							JSONObject couponData = data.getJSONObject("coupon");
							CouponData coupon = new CouponData();
							coupon.setCouponname(couponData.getString("couponname"));
							coupon.setCouponid(couponData.getString("couponid"));
							coupon.setMoney(couponData.getString("money"));
							coupon.setBegintime(couponData.getString("begintime"));
							coupon.setEndtime(couponData.getString("endtime"));
							coupon.setCoupontype(couponData.getString("coupontype"));
							myCoupon.setCoupon(coupon);
							couponList.add(myCoupon);
						}
						// An empty array under a success status ends in the same no-data view as a
						// non-zero status.
						if(couponList.size()!=0){
							initNormalView();
						}else{
							initNoData();
						}
					
						
					}else{
						initNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response shows the exception text in a toast and then falls back
					// to the network error view, so the user gets a retry button.
					MiddleShowToast.showToastInfo(mActivity, e.toString());
					initNoNetView(index);
				}
				
			}
		});
	}
	
	/**
	 * 适配器
	 */
	class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return couponList.size();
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
			// Inflates a new row view on every call and does not reuse convertView.
			View v = View.inflate(mActivity, R.layout.item_coupon, null);
			RelativeLayout coupon_bg = (RelativeLayout) v.findViewById(R.id.coupon_bg);
			TextView couponPrice = (TextView) v.findViewById(R.id.couponPrice);
			TextView couponTitle = (TextView) v.findViewById(R.id.couponTitle);
			TextView couponDes = (TextView) v.findViewById(R.id.couponDes);
			TextView periodTitle = (TextView) v.findViewById(R.id.periodTitle);
			TextView periodTime = (TextView) v.findViewById(R.id.periodTime);
			TextView toUse = (TextView) v.findViewById(R.id.toUse);
			ImageView toUseArrow = (ImageView) v.findViewById(R.id.toUseArrow);
			ImageView expired = (ImageView) v.findViewById(R.id.expired);

			couponTitle.setText(couponList.get(position).getCoupon().getCouponname());
			// money holds two comma-separated amounts: the first is the spending threshold and the
			// second is the discount. Example: "100,10" shows "10元" and "单笔满100元使用". A value with
			// no comma throws ArrayIndexOutOfBoundsException on the next line.
			String money1 = couponList.get(position).getCoupon().getMoney().split(",")[0];
			String money2 = couponList.get(position).getCoupon().getMoney().split(",")[1];

			couponPrice.setText(money2 + "元");
			couponDes.setText("单笔满" + money1 + "元使用");
			periodTitle.setText("有效期至");

			couponList.get(position).getCoupon().getBegintime();
			String endTime = couponList.get(position).getCoupon().getEndtime();
			periodTime.setText(endTime);

			// The row's look is chosen from its state string. A state other than "0", "1" or "2"
			// keeps the layout's default look and leaves toCouponCenter untouched.
			switch (couponList.get(position).getState()) {
			case "0":// 0 未使用
				coupon_bg.setBackgroundResource(R.drawable.coupon_unuse_left);
				toUse.setTextColor(getResources().getColor(R.color.red));
				expired.setVisibility(View.INVISIBLE);
				toUse.setText("未使用");
				toUseArrow.setBackgroundResource(R.drawable.back_red_right);

				// 去领券跳转
				toCouponCenter.setVisibility(View.VISIBLE);
				// Each recognised state shows the shared toCouponCenter view and sets the same
				// coupon-center listener, so that listener is reassigned once for every row drawn.
				toCouponCenter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, CouponCenterActivity.class);
						startActivityForResult(intent, 101);
					}
				});
				break;

			case "1":// 已使用
				coupon_bg.setBackgroundResource(R.drawable.coupon_used_left);
				toUse.setTextColor(getResources().getColor(R.color.gray));
				expired.setVisibility(View.INVISIBLE);
				toUse.setText("已使用");
				toUseArrow.setBackgroundResource(R.drawable.back_right);

				// 去领券跳转
				toCouponCenter.setVisibility(View.VISIBLE);
				toCouponCenter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, CouponCenterActivity.class);
						startActivityForResult(intent, 101);
					}
				});
				break;

			case "2":// 已过期
				coupon_bg.setBackgroundResource(R.drawable.coupon_used_left);
				toUse.setTextColor(getResources().getColor(R.color.gray));
				expired.setVisibility(View.VISIBLE);
				toUse.setText("立即使用");
				toUseArrow.setBackgroundResource(R.drawable.back_right);

				// 去领券跳转
				toCouponCenter.setVisibility(View.VISIBLE);
				toCouponCenter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, CouponCenterActivity.class);
						startActivityForResult(intent, 101);
					}
				});
				break;
			}

			return v;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 101/101 pair reloads, and the list goes back to tab 0 whichever tab was
		// selected before.
		if(requestCode==101&&resultCode==101){
			setFragment(0);
		}
	}
}
