/*
 * Loads the user's coupons with state "0" from the shop API and lets one be picked for the current
 * order. initData switches to a loading state and sends a GET, and the callback then shows one of
 * three containers: the list, no data, or no network. A coupon whose threshold is at most the
 * "totalPrice" extra goes back to the caller with result code 101. Both links to
 * CouponCenterActivity use request code 101, and coming back with 101 reloads the list.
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
import com.cydevia.widget.MyToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCouponActivity extends BaseActivity {

	private ListView listView;
	/**
	 * A new list is made on each response with status "0". The adapter reads it by position when
	 * rows are drawn.
	 */
	private ArrayList<MyCouponData> couponList;
	/**
	 * Gives the listeners and the adapter the activity as a Context.
	 */
	private Activity mActivity = this;
	private TextView toCouponCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("我的优惠券");
	}

	private void initView() {
		setContentView(R.layout.activity_choosecoupon);
		initTopTitle();
	}
	
	/*
	 * 请求数据时的视图
	 * */
	public void initLoadingView(){
		// Uses the dialog from BaseActivity, and each of the other state views dismisses it again.
		// All three containers stay hidden until the response decides which one to show.
		dialog.show();
		findViewById(R.id.choosecouponNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.choosecouponNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.choosecouponNoData).setVisibility(View.INVISIBLE);
	}
	
	/*
	 * 无网络视图
	 * */
	public void initNoNetView() {
		dialog.dismiss();
		findViewById(R.id.choosecouponNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.choosecouponNoNet).setVisibility(View.VISIBLE);
		findViewById(R.id.choosecouponNoData).setVisibility(View.INVISIBLE);
		findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying runs the whole load again, including the loading state.
				initData();
			}
		});
	}
	
	/*
	 * 没有数据视图
	 * */
	public void initNoData() {
		dialog.dismiss();
		findViewById(R.id.choosecouponNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.choosecouponNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.choosecouponNoData).setVisibility(View.VISIBLE);
		TextView couponNodataNext = (TextView) findViewById(R.id.couponNodataNext);
		couponNodataNext.setText("去领券中心看看");
		couponNodataNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,CouponCenterActivity.class);
				// Request code 101 must match onActivityResult. The list reloads only if
				// CouponCenterActivity also returns 101.
				startActivityForResult(intent, 101);
			}
		});
	}

	/*
	 * 正常数据的视图
	 * */
	public void initNormalView() {
		dialog.dismiss();
		findViewById(R.id.choosecouponNormal).setVisibility(View.VISIBLE);
		findViewById(R.id.choosecouponNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.choosecouponNoData).setVisibility(View.INVISIBLE);
		
		toCouponCenter = (TextView) findViewById(R.id.toCouponCenter);
		toCouponCenter.setVisibility(View.VISIBLE);
		toCouponCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,CouponCenterActivity.class);
				startActivityForResult(intent, 101);
			}
		});
		
		// A new adapter is set on each successful load, so reloads show the new couponList.
		listView = (ListView) findViewById(R.id.listView);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setAdapter(new CouponAdapter());
	}

	/*
	 * 用户未使用的优惠券
	 * */
	public void initData() {
		initLoadingView();
		HttpUtils httpUtils = new HttpUtils();
		// A zero cache lifetime makes each load, including the one after the coupon center, go to
		// the network.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", UsersConfig.getMemberId(this));
		params.addQueryStringParameter("state", "0");
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/myCoupon", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				// Transport failures show the no-network view with its retry button.
				initNoNetView();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONArray array = null;
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// Only status "0" builds the list. Any other status shows the server's "error"
					// text and the no-data view.
					if (status != null && status.equals("0")) {
						couponList = new ArrayList<MyCouponData>();
						// The key is read exactly as "myccouponList".
						array = obj.getJSONArray("myccouponList");
						// Each entry needs every key read below. One missing key throws
						// JSONException, which drops the whole list.
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = array.getJSONObject(i);
							MyCouponData myCouponData = new MyCouponData();
							myCouponData.setMycouponid(data.getString("mycouponid"));
							myCouponData.setState(data.getString("state"));

							JSONObject couponData = data.getJSONObject("coupon");
							CouponData coupon = new CouponData();
							coupon.setCouponname(couponData.getString("couponname"));
							coupon.setCouponid(couponData.getString("couponid"));
							coupon.setMoney(couponData.getString("money"));
							coupon.setBegintime(couponData.getString("begintime"));
							coupon.setEndtime(couponData.getString("endtime"));
							coupon.setCoupontype(couponData.getString("coupontype"));
							myCouponData.setCoupon(coupon);
							
							couponList.add(myCouponData);
						}
						// An empty array gives the no-data view with its link to the coupon
						// center.
						if (couponList.size() != 0) {
							initNormalView();
						} else {
							initNoData();
						}
					}else{
						MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
						initNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MiddleShowToast.showToastInfo(mActivity, e.toString());
					initNoNetView();
				}
			}
		});
	}

	/**
	 * Builds each row straight from couponList by position. getItem and getItemId are not used for
	 * this.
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

		/**
		 * Each call inflates a new row and fills it from couponList.get(position).
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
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
			// money must hold "threshold,amount" with a comma, or index 1 fails. For "100,10" the
			// row shows "10元" and "单笔满100元使用", and 100 is the threshold checked on tap.
			final String money1 = couponList.get(position).getCoupon().getMoney().split(",")[0];
			final String money2 = couponList.get(position).getCoupon().getMoney().split(",")[1];
			couponPrice.setText(money2 + "元");
			couponDes.setText("单笔满" + money1 + "元使用");
			periodTitle.setText("有效期至");
			String begintime = couponList.get(position).getCoupon().getBegintime();
			String endtime = couponList.get(position).getCoupon().getEndtime();
			// Only the end time is shown after "有效期至".
			periodTime.setText(endtime);

			// Every row gets the usable style, because the list only asks for state "0".
			coupon_bg.setBackgroundResource(R.drawable.coupon_unuse_left);
			toUse.setTextColor(getResources().getColor(R.color.red));
			expired.setVisibility(View.INVISIBLE);
			toUse.setText("立即使用");
			toUseArrow.setBackgroundResource(R.drawable.back_red_right);
			
			toUse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a missing "totalPrice" extra the total is 0, so any coupon with a
					// positive threshold is refused. A total of 120 against a threshold of "100"
					// is accepted; a total of 80 shows the toast.
					double totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
					if(totalPrice>=Double.parseDouble(money1)){
						Intent intent = new Intent();
						// Both objects travel as extras, so CouponData and MyCouponData must be
						// Serializable or Parcelable.
						intent.putExtra("coupon", couponList.get(position).getCoupon());
						intent.putExtra("mycoupon", couponList.get(position));
						setResult(101, intent);
						finish();
					}else{
						MyToast.showToastInfo(mActivity, "您的订单不满足该优惠券条件,请换其他券");
					}
				}
			});
			return v;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 101. Other results, such as going back, keep the current list.
		if(requestCode==101 && resultCode==101){
			initData();
		}
	}
	
}
