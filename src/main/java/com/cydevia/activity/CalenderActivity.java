/*
 * Shows the delivery records of one purchased package and lets the user confirm receipt of a
 * delivery. The package header comes from the launching Intent's extras, while initData fetches
 * the record list from packageLogisticList. That response is parsed into deliverList, which the
 * inner CalenderAdapter reads directly, so the list must be filled before the adapter is set.
 * Pull-to-refresh and the no-network retry button both rerun initData, and a confirmed receipt
 * calls confirmGoods, then reloads and sets result code 101 for the caller. Loading, no-network,
 * no-data and normal states are switched by toggling the visibility of the same panels.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.cydevia.data.DeliverData;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.SelfDialog;
import com.cydevia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalenderActivity extends BaseActivity  implements XListView.IXListViewListener {

	private XListView listView;
	private ArrayList<DeliverData> deliverList;
	private String delivertime;
	private String delivercount;
	/**
	 * True only while onRefresh runs initData, so the pull gesture's own indicator stands in for
	 * the blocking loading dialog.
	 */
	public boolean isRefresh = false;
	/**
	 * Kept so anonymous callbacks and the adapter can pass this activity as the Context.
	 */
	private Activity mActivity=this;
	private SelfDialog selfDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		listView=(XListView)findViewById(R.id.pacDeliverList);
		// Only pull-down refresh is enabled; onLoadMore is empty because the whole list arrives in
		// one request.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		initView();
		initData();
	}
	
	private void initView(){
		initTopTitle();
	}
	
	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("配送记录");
	}
	
	@Override
	public void initLoadingView() {
		// Hides both the no-network and content panels behind the progress dialog until a response
		// decides which one to show.
		dialog.show();
		findViewById(R.id.calendar_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.calendar_normal).setVisibility(View.INVISIBLE);
	}

	@Override
	public void initNoNetView() {
		dialog.dismiss();
		findViewById(R.id.calendar_nonet).setVisibility(View.VISIBLE);
		findViewById(R.id.calendar_normal).setVisibility(View.INVISIBLE);
		// The retry button reruns the full load, which shows the loading view again.
		findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	/**
	 * Fills the package header from the Intent's extras; both initNormalView and initNoData call
	 * it, so the header appears even when there are no delivery records.
	 */
	public void initGetIntent(){
		findViewById(R.id.calendar_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.calendar_normal).setVisibility(View.VISIBLE);
		TextView pacName=(TextView)findViewById(R.id.pacName);
		ImageView pac_icon=(ImageView)findViewById(R.id.pac_icon);
		TextView pacDec=(TextView)findViewById(R.id.pacDec);
		TextView deliverDec=(TextView)findViewById(R.id.deliverDec);
		String packagecyctypeid=getIntent().getStringExtra("packagecyctypeid");
		// packagestandard is read as '|'-separated segments of comma pairs, and packagecyctypeid
		// picks the segment whose second field goes in brackets after the name: for 'x,A|y,B|z,C'
		// with id "2", segment 'y,B' gives 'name(B)'. Ids "0" and "1" both read the first segment,
		// and any other id leaves the name text unset.
		if(getIntent().getStringExtra("packagestandard").contains("3")||getIntent().getStringExtra("packagestandard").contains("2")){
			String packagecyctype=null;
			if(packagecyctypeid.equals("0")||packagecyctypeid.equals("1")){
				packagecyctype=getIntent().getStringExtra("packagestandard").split("\\|")[0].split(",")[1];
				pacName.setText(getIntent().getStringExtra("packagename")+"("+packagecyctype+")");
			}else
				if(packagecyctypeid.equals("2")){
				packagecyctype=getIntent().getStringExtra("packagestandard").split("\\|")[1].split(",")[1];
				pacName.setText(getIntent().getStringExtra("packagename")+"("+packagecyctype+")");	
			}else
			if(packagecyctypeid.equals("3")){
				packagecyctype=getIntent().getStringExtra("packagestandard").split("\\|")[2].split(",")[1];
				pacName.setText(getIntent().getStringExtra("packagename")+"("+packagecyctype+")");	
			}
		}else{
			pacName.setText(getIntent().getStringExtra("packagename"));
		}
		pacDec.setText(getIntent().getStringExtra("packagecontent"));
		delivertime=getIntent().getStringExtra("packageweektime");
		delivercount=getIntent().getStringExtra("packagedeliverycount");
		deliverDec.setText(delivertime+" 共配送"+delivercount+"次");
		// The image extra is a path appended to the image endpoint and loaded through the base
		// class's baseUtils.
		String imageUrl = "http://api.shop.example/api/v1/imageShow/"+getIntent().getStringExtra("productimgurl");
		baseUtils.display(pac_icon, imageUrl);
	}
	
	
	private void initNormalView() {
		dialog.dismiss();
		initGetIntent();
		findViewById(R.id.pacDeliverList).setVisibility(View.VISIBLE);
		findViewById(R.id.calendar_nodata).setVisibility(View.INVISIBLE);
		// A new adapter is set on each successful load so the list redraws from the freshly built
		// deliverList.
		listView.setAdapter(new CalenderAdapter());
	}
	
	/**
	 * Asks for confirmation first; only the yes button sends the receipt request, and either
	 * button closes the dialog.
	 */
	public void ConfirmGetGoodsDialog(final String logisticId) {
		selfDialog = new SelfDialog(this);
		selfDialog.setTitle("提示");
		selfDialog.setMessage("很乐意为您服务，是否确认收货？");
		selfDialog.setYesOnclickListener("确认", new SelfDialog.onYesOnclickListener() {
					@Override
					public void onYesClick() {
						selfDialog.dismiss();
						ConfirmGetGoods(logisticId);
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
	
	public void ConfirmGetGoods(String logisticId){
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 keeps xUtils from answering this GET with a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("logisticId", logisticId);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/confirmGoods", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String exception) {
						dialog.dismiss();
						MiddleShowToast.showToastInfo(mActivity, exception);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// Status "0" means success: the list is reloaded so the row shows its
							// new state, and result 101 tells the caller a receipt was confirmed.
							// Any other status shows the server's error text.
							if (status != null && status.equals("0")) {
								initData();
								setResult(101);
							} else {
								MiddleShowToast.showToastInfo(mActivity, obj
										.getString("error"));
							}
						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity, e.toString());
						}
					}
				});
	}

	
	/**
	 * Used both for an empty logisticList and for a non-zero status; the list stays visible with
	 * the no-data panel shown over it.
	 */
	public void initNoData() {
		dialog.dismiss();
		initGetIntent();
		findViewById(R.id.pacDeliverList).setVisibility(View.VISIBLE);
		findViewById(R.id.calendar_nodata).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initData() {
		// During a pull refresh the list header already shows progress, so the dialog is only
		// dismissed instead of shown.
		if(isRefresh){
			dialog.dismiss();
		}else{
			initLoadingView();
		}
		HttpUtils httpUtils =new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params=new RequestParams("utf-8");
		// packageid and tradeNo come from the Intent and memberId from UsersConfig; together they
		// select which records the server returns.
		params.addQueryStringParameter("packageId", getIntent().getStringExtra("packageid"));
		params.addQueryStringParameter("memberId",UsersConfig.getMemberId(this));
		params.addQueryStringParameter("tradeNo",getIntent().getStringExtra("tradeNo"));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/packageLogisticList", params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						// A failed request switches to the no-network panel and also stops the
						// pull indicator through onLoad.
						initNoNetView();						onLoad();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// onLoad runs first so the pull indicator stops whatever the response
						// contains.
						onLoad();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								// A fresh list replaces the old one on each successful load, so
								// repeated refreshes never duplicate rows.
								deliverList = new ArrayList<DeliverData>();
								JSONArray deliverArr = obj.getJSONArray("logisticList");
								for (int i = 0; i < deliverArr.length(); i++) {
									JSONObject data = deliverArr.getJSONObject(i);
									DeliverData deliver = new DeliverData();
									deliver.setLogisticid(data.getString("logisticid"));
									deliver.setPackageid(data.getString("packageid"));
									deliver.setMemberid(data.getString("memberid"));
									deliver.setCreateTime(data.getString("createTime"));
									// Courier name and phone default to empty strings when the key
									// is absent, so the adapter can call equals on them without a
									// null check.
									if(data.has("courierName")){
										deliver.setCourierName(data.getString("courierName"));
									}else{
										deliver.setCourierName("");
									}
									if(data.has("courierPhone")){
										deliver.setCourierPhone(data.getString("courierPhone"));
									}else{
										deliver.setCourierPhone("");
									}
									deliverList.add(deliver);
									// isNull covers both a missing key and an explicit JSON null.
									// The record is already in the list, but setting its state
									// afterwards still reaches the adapter because the same object
									// is shared.
									if (!data.isNull("state")) {
										deliver.setState(data.getString("state"));
									} else {
										deliver.setState("");
									}
								}
								if (deliverList.size() > 0) {
									initNormalView();
								} else {
									initNoData();
								}
							} else {
								initNoData();
							}
						} catch (JSONException e) {
							// A malformed body is handled like a network failure, and the parser
							// message is shown.
							initNoNetView();
							MiddleShowToast.showToastInfo(mActivity, e.toString());
						}

					}
				});
	}
	
	/**
	 * Stops both pull indicators and stamps the header with the current time as month-day and
	 * hours:minutes:seconds.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		listView.setRefreshTime(time);
	}
	
	@Override
	public void onRefresh() {
		isRefresh = true;		
		initData();
		isRefresh = false;
	}
	
	@Override
	public void onLoadMore() {
		
	}


	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView delivertime;
		TextView deliverName;
		TextView deliverPhone;
		TextView deliver_state;
		TextView confirm;
	}

	class CalenderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return deliverList.size();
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
			ViewHolder holder;
			View v = convertView;
			if (v == null) {
				v = View.inflate(mActivity, R.layout.item_deliver, null);
				holder = new ViewHolder();
				holder.confirm=(TextView)v.findViewById(R.id.confirmBtn);
				holder.deliverName=(TextView)v.findViewById(R.id.deliverName);
				holder.deliverPhone=(TextView)v.findViewById(R.id.deliverPhone);
				holder.deliver_state=(TextView)v.findViewById(R.id.deliver_state);
				holder.delivertime = (TextView) v.findViewById(R.id.deliverTime);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.delivertime.setText(deliverList.get(position).getCreateTime());
			holder.deliverName.setText(deliverList.get(position).getCourierName());
			holder.deliverPhone.setText(deliverList.get(position).getCourierPhone());
			// The dial listener is attached only when a phone number exists; tapping opens the
			// dialer with a tel: URI rather than placing the call.
			if(!deliverList.get(position).getCourierPhone().equals("")){
				holder.deliverPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String tel = "tel:" + deliverList.get(position).getCourierPhone();
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}
			// a recycled row may have had the button hidden
			holder.confirm.setVisibility(View.VISIBLE);
			// State "1" makes the button an active 'confirm receipt' action that opens the dialog
			// for this row's logistic id. "2" shows a grey 'received' label and "4" a grey 'in
			// delivery' label, both unclickable. Any other state, including the empty default,
			// hides the button and the state marker.
			if (deliverList.get(position).getState().equals("1")) {
				holder.deliver_state.setVisibility(View.VISIBLE);
				holder.confirm.setText("确认收货");
				holder.confirm.setClickable(true);
				holder.confirm.setBackgroundResource(R.drawable.green_toast_shape);
				holder.confirm.setTextColor(getResources().getColor(R.color.white));
				holder.confirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ConfirmGetGoodsDialog(deliverList.get(position)
										.getLogisticid());
							}
						});
			} else if (deliverList.get(position).getState().equals("2")) {
				holder.deliver_state.setVisibility(View.INVISIBLE);
				holder.confirm.setText("已收货");
				holder.confirm.setClickable(false);
				holder.confirm.setTextColor(getResources().getColor(
						R.color.black));
				holder.confirm
						.setBackgroundResource(R.drawable.gray_shape);
			} else if (deliverList.get(position).getState().equals("4")) {
				holder.deliver_state.setVisibility(View.INVISIBLE);
				holder.confirm.setText("配送中");
				holder.confirm.setClickable(false);
				holder.confirm.setTextColor(getResources().getColor(
						R.color.black));
				holder.confirm
						.setBackgroundResource(R.drawable.gray_shape);
			} else {
				holder.confirm.setVisibility(View.INVISIBLE);
				holder.deliver_state.setVisibility(View.INVISIBLE);
			}
			return v;
		}
	}
}
