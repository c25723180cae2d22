/*
 * Loads the coupon list and the member's own coupons over HTTP, then shows the list with coupons
 * whose ID the member already holds greyed out. initData resets the shared lists and flags, then
 * fires three getMyCoupon requests (state "0", "1", "2") and one getCouponList request. Each
 * parsed response sets its flag and posts message 0 to myHandler, which picks the list or the
 * no-data view only once all four flags are set. A request failure or parse error shows the
 * no-network view, whose refresh button calls initData again. A row's button calls getCoupon and
 * restarts the load; a successful claim closes the screen with result 101.
 */
package com.cydevia.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.cydevia.utils.JumpToMain;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCenterActivity extends BaseActivity{
	private ListView listView;
	
	/**
	 * Completion flags, one per request of a load: getMyCoupon with state "0", "1" and "2" sets
	 * the first, third and fourth, and getCouponList sets the second; myHandler acts only when all
	 * four are true.
	 */
	private boolean isGetAlreadyUnUseData = false;
	private boolean isGetCouponList = false;
	private boolean isGetUsed = false;
	private boolean isGetAlreadyOverDue = false;
	private ArrayList<MyCouponData> alreadyGetCouponList = new ArrayList<MyCouponData>();//已领取优惠券列表
	private ArrayList<CouponData> couponList = new ArrayList<CouponData>();//优惠券列表
	/**
	 * Filled from the top-level "couponid" of every entry of all three states, so it holds the IDs
	 * of any coupon the member has in any state.
	 */
	private ArrayList<String> alreadyGetCouponIdList = new ArrayList<String>();//已领取优惠券ID列表
	/**
	 * Index-aligned with couponList, so couponIdList.get(i) is the ID of couponList.get(i); the
	 * adapter checks it against alreadyGetCouponIdList to choose a row's look.
	 */
	private ArrayList<String> couponIdList = new ArrayList<String>();//优惠券ID列表
	
	private Activity mActivity = this;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
	}
	
	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("领券中心");
	}
	
	@Override
	public void initLoadingView() {
		dialog.show();
		findViewById(R.id.couponNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoData).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void initNoNetView() {
		dialog.dismiss();
		findViewById(R.id.couponNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoNet).setVisibility(View.VISIBLE);
		findViewById(R.id.couponNoData).setVisibility(View.INVISIBLE);
		// Retry starts a whole new load through initData, which resets the flags and lists before
		// requesting again.
		findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	
	/**
	 * Shown when all four requests are done but couponList is empty.
	 */
	public void initNoData(){
		dialog.dismiss();
		findViewById(R.id.couponNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoData).setVisibility(View.VISIBLE);
		
		TextView couponNodataNext = (TextView) findViewById(R.id.couponNodataNext);
		couponNodataNext.setText("去逛逛");
		couponNodataNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				JumpToMain.jumpToMain(mActivity, 2);
			}
		});
	}
	
	/**
	 * Builds a fresh adapter on every call; the adapter reads couponList directly, so later
	 * changes to that list need notifyDataSetChanged.
	 */
	public void initNormalView(){
		dialog.dismiss();
		findViewById(R.id.couponNormal).setVisibility(View.VISIBLE);
		findViewById(R.id.couponNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.couponNoData).setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setAdapter(new CouponCenterAdapter());
	}
	
	
	private void initView(){
		setContentView(R.layout.activity_couponcenter1);
		initTopTitle();
	}
	
	@Override
	protected void initData() {
		super.initData();
		// With an empty member ID nothing is requested and no view state is changed.
		if(!UsersConfig.getMemberId(mActivity).equals("")){
			// Each load starts from empty lists and waits again for all four requests
			isGetAlreadyUnUseData = isGetCouponList = isGetUsed = isGetAlreadyOverDue = false;
			alreadyGetCouponList.clear();
			couponList.clear();
			alreadyGetCouponIdList.clear();
			couponIdList.clear();
			// listView stays null until the first initNormalView; once it is set, notifying after
			// the clear keeps the adapter's count in step with the emptied couponList while the
			// reload runs.
			if(listView != null){
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
			// The four requests run in parallel and their responses can arrive in any order, which
			// is why completion is tracked by flags rather than by call order.
			getMyCoupon("0");
			getMyCoupon("1");
			getMyCoupon("2");
			getCouponList();
		}
	}
	
	// Shows the list only once all four requests have finished
	public Handler myHandler = new Handler(){
		// Bound to the looper of the thread that constructed the activity; each message re-checks
		// all four flags, so only the last request to finish leads to a view change.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(isGetAlreadyUnUseData&&isGetCouponList&&isGetUsed&&isGetAlreadyOverDue){
					// Only couponList decides between the list and the no-data view; for example 0
					// coupons offered and 3 held still gives the no-data view.
					if(couponList.size()>0){
						initNormalView();
					}else{
						initNoData();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	private void getCouponList(){
		initLoadingView();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		
		httpUtils.send(HttpRequest.HttpMethod.GET, 
				"http://api.shop.example/api/v1/couponList", 
				params, 
				new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException error, String msg) {
						initNoNetView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// A status other than "0" adds no coupons but still marks the request
							// done, so the load can end in the no-data view.
							if(null != status&&status.equals("0")){
								JSONArray array=obj.getJSONArray("couponList");
								for(int i = 0;i<array.length();i++){
									JSONObject data = array.getJSONObject(i);
									
									CouponData couponData = new CouponData();
									couponData.setCouponid(data.getString("couponid"));
									couponData.setCouponname(data.getString("couponname"));
									couponData.setMoney(data.getString("money"));
									couponData.setCount(data.getString("count"));
									couponData.setBegintime(data.getString("begintime"));
									couponData.setEndtime(data.getString("endtime"));
									couponData.setCoupontype(data.getString("coupontype"));
									couponData.setDeleted(data.getString("deleted"));
									
									// Both lists grow together, keeping them index-aligned; a
									// missing key throws JSONException partway, leaving earlier
									// entries added.
									couponList.add(couponData);
									couponIdList.add(data.getString("couponid"));
								}
								if(couponList.size()>0){
									isGetCouponList = true;
									Message msg = new Message();
									msg.what = 0;
									myHandler.sendMessage(msg);
								}else{
									isGetCouponList = true;
									Message msg = new Message();
									msg.what = 0;
									myHandler.sendMessage(msg);
								}
							}else{
								isGetCouponList = true;
								Message msg = new Message();
								msg.what = 0;
								myHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							// isGetCouponList stays false here, so this load cannot reach the list
							// or no-data view; only the refresh button restarts it.
							initNoNetView();
						}
					}
			
		});
	}
	
	
	
	/**
	 * state is sent to the server and also selects which completion flag the response sets.
	 */
	private void getMyCoupon(final String state){
		initLoadingView();
		HttpUtils httpUtils = new HttpUtils();
		// Setting the cache expiry to 0 keeps xUtils from answering this GET from its cache, so
		// each reload asks the server again.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", UsersConfig.getMemberId(this));
		params.addQueryStringParameter("state", state);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, 
				"http://api.shop.example/api/v1/myCoupon",
				params,
				new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException error, String msg) {
						initNoNetView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							String status=obj.getString("status");
							// Entries are read only when status is "0", but the state's flag is
							// set and message 0 posted for any status, so a refused query counts
							// as an empty one.
							if(null!=status&&status.equals("0")){
								
								JSONArray array=obj.getJSONArray("myccouponList");
								for(int i = 0;i<array.length();i++){
									JSONObject data = array.getJSONObject(i);
									
									MyCouponData myCouponData = new MyCouponData();
									myCouponData.setMycouponid(data.getString("mycouponid"));
									myCouponData.setState(data.getString("state"));
									
									
									JSONObject coupondata = data.getJSONObject("coupon");
									CouponData couponData = new CouponData();
									couponData.setCouponname(coupondata.getString("couponname"));
	    							couponData.setCouponid(coupondata.getString("couponid"));
	    							couponData.setMoney(coupondata.getString("money"));
	    							couponData.setBegintime(coupondata.getString("begintime"));
	    							couponData.setEndtime(coupondata.getString("endtime"));
	    							couponData.setCoupontype(coupondata.getString("coupontype"));
	    							
	    							myCouponData.setCoupon(couponData);
	    							
	    							alreadyGetCouponList.add(myCouponData);
	    							// The ID comes from the entry's own "couponid" key, not from
	    							// the nested coupon object.
	    							alreadyGetCouponIdList.add(data.getString("couponid"));
								}
							}
							if(state.equals("0")){
								isGetAlreadyUnUseData = true;
							}else if(state.equals("1")){
								isGetUsed = true;
							}else if(state.equals("2")){
								isGetAlreadyOverDue = true;
							}
							Message msg = new Message();
							msg.what = 0;
							myHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							MiddleShowToast.showToastInfo(mActivity, e.toString());
							initNoNetView();
						}
					}
			});
	}
	
	/**
	 * Claims one coupon for the current member; unlike the load requests it touches no flags or
	 * lists and shows no loading view.
	 */
	public void getCoupon(String couponId){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", UsersConfig.getMemberId(this));
		params.addQueryStringParameter("couponId", couponId);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, 
						"http://api.shop.example/api/v1/getCoupon",
						params,
						new RequestCallBack<String>(){

							@Override
							public void onFailure(HttpException error, String msg) {
								MiddleShowToast.showToastInfo(mActivity, "网络异常");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject obj = new JSONObject(responseInfo.result);
									String status = obj.getString("status");
									if(status != null && status.equals("0")){
										
										MyToast.showToastInfo(mActivity, "领取成功");
										// Returns result code 101 to the starting activity and
										// closes the screen, which happens only when status is
										// "0".
										setResult(101);
										finish();
									}else{
										// The server's "error" text is shown as is; a response
										// without that key throws inside getString and falls to
										// the catch, showing the generic failure toast.
										MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
									}
								} catch (JSONException e) {
									MiddleShowToast.showToastInfo(mActivity, "领取失败");
								}
							}
					
		});
	}
	
	
	/**
	 * Rows are bound by position from couponList and couponIdList; getItem and getItemId carry no
	 * data.
	 */
	class CouponCenterAdapter extends BaseAdapter{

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each bind sets
			// every text, colour and listener from scratch.
			View v = View.inflate(mActivity, R.layout.item_couponcenter1, null);
			TextView rmb = (TextView) v.findViewById(R.id.rmb);
			TextView couponPrice = (TextView) v.findViewById(R.id.couponPrice);
			TextView couponNum = (TextView) v.findViewById(R.id.couponNum);
			TextView couponDes = (TextView) v.findViewById(R.id.couponDes);
			TextView couponTitle = (TextView) v.findViewById(R.id.couponTitle);
			TextView deadLine = (TextView) v.findViewById(R.id.deadLine);
			TextView StartTimeText = (TextView) v.findViewById(R.id.StartDateText);
			TextView StartDate = (TextView) v.findViewById(R.id.StartDate);
			ImageView toUse = (ImageView) v.findViewById(R.id.toUse);
			
			ImageView couponNumCircle = (ImageView) v.findViewById(R.id.couponNumCircle);
			ImageView couponDesCircle = (ImageView) v.findViewById(R.id.couponDesCircle);
			ImageView couponTitleCircle = (ImageView) v.findViewById(R.id.couponTitleCircle);
			ImageView StartDateTextCircle = (ImageView) v.findViewById(R.id.StartDateTextCircle);
			
			
			// money holds two comma-separated parts: for "30,3" money1 is "30", the threshold in
			// couponDes, and money2 is "3", shown in couponPrice. A value without a comma makes
			// index 1 throw ArrayIndexOutOfBoundsException.
			String money1 = couponList.get(position).getMoney().split(",")[0];
			String money2 = couponList.get(position).getMoney().split(",")[1];
			couponPrice.setText(money2);//金额 ¥3  取3
			couponNum.setText("每个用户只能领取一次");
			couponDes.setText("单笔满"+money1+"元使用");//单笔满30元使用
			couponTitle.setText(couponList.get(position).getCouponname());
			
			String begintime = couponList.get(position).getBegintime();
			String endtime = couponList.get(position).getEndtime();
			StartDate.setText(begintime);//上架时间
			deadLine.setText(endtime);
			
			// The listener is attached whether or not the coupon is already held, so a greyed row
			// still sends a claim and the server's answer decides.
			toUse.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// The coupon ID is read before the lists are cleared, since after clear()
					// position indexes nothing; initData then clears again and starts a fresh load
					// that runs alongside the claim.
					getCoupon(couponList.get(position).getCouponid());
					
					alreadyGetCouponList.clear();
					couponList.clear();
					alreadyGetCouponIdList.clear();
					couponIdList.clear();
					initData();
				}
			});
			
			// Greyed look when this coupon's ID is among the member's coupons of any state;
			// position indexes both couponIdList and couponList.
			if(alreadyGetCouponIdList.contains(couponIdList.get(position))){
				rmb.setTextColor(getResources().getColor(R.color.gray));
				couponPrice.setTextColor(getResources().getColor(R.color.gray));
				couponNum.setTextColor(getResources().getColor(R.color.gray));
				couponDes.setTextColor(getResources().getColor(R.color.gray));
				couponTitle.setTextColor(getResources().getColor(R.color.gray));
				deadLine.setTextColor(getResources().getColor(R.color.gray));
				//上架时间
				StartTimeText.setTextColor(getResources().getColor(R.color.gray));
				StartDate.setTextColor(getResources().getColor(R.color.gray));
				
				toUse.setBackgroundResource(R.drawable.lj1);//去使用按钮
				
				couponNumCircle.setBackgroundResource(R.drawable.circle_gray_shape);
				couponDesCircle.setBackgroundResource(R.drawable.circle_gray_shape);
				couponTitleCircle.setBackgroundResource(R.drawable.circle_gray_shape);
				StartDateTextCircle.setBackgroundResource(R.drawable.circle_gray_shape);
			}else{
				rmb.setTextColor(getResources().getColor(R.color.orange));
				couponPrice.setTextColor(getResources().getColor(R.color.orange));
				couponNum.setTextColor(getResources().getColor(R.color.gray));
				couponDes.setTextColor(getResources().getColor(R.color.gray));
				couponTitle.setTextColor(getResources().getColor(R.color.gray));
				deadLine.setTextColor(getResources().getColor(R.color.orange));
				//上架时间
				StartTimeText.setTextColor(getResources().getColor(R.color.orange));
				StartDate.setTextColor(getResources().getColor(R.color.orange));
				toUse.setBackgroundResource(R.drawable.lj0);
				
				couponNumCircle.setBackgroundResource(R.drawable.circle_gray_shape);
				couponDesCircle.setBackgroundResource(R.drawable.circle_gray_shape);
				couponTitleCircle.setBackgroundResource(R.drawable.circle_gray_shape);
				// Only the start-date dot differs between the two looks; the other three dots are
				// grey in both.
				StartDateTextCircle.setBackgroundResource(R.drawable.circle_orange_shape);
			}
			
			return v;
		}
		
	}

	
}
