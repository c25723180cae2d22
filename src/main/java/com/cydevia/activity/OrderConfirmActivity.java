/*
 * Runs the order confirmation screen: it reads the order items, the total price and an entry type
 * from the launching intent, then shows the delivery address, the item rows, the price breakdown,
 * a coupon choice and a payment choice. When the pay button is tapped with entry type "0",
 * cartToClear first turns the selected cart lines into an order, and its returned order id goes on
 * to pay. With entry type "1", pay is called directly with the intent's orderid. pay sends the
 * order to the server and hands the whole response body as a charge to an in-app payment activity.
 * onActivityResult then handles the payment outcome, a changed address and a chosen coupon. The
 * state that moves between these steps is payMethod, myCouponId, servicePrice, charge and
 * successOrderId.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.OrderData;
import com.cydevia.fragment.user.MyOrderActivity;
import com.cydevia.fragment.user.SetAddressActivity;
import com.cydevia.http.UpdateOrderState;
import com.cydevia.http.UseCoupon;
import com.cydevia.utils.MyMath;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.NoDoubleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * title_text, dialog and df are not declared in this class, so they come from BaseActivity or its
 * ancestors.
 */
public class OrderConfirmActivity extends BaseActivity {
	private Activity mActivity = this;
	
	private LinearLayout address;
	private TextView send,sjr,addressText,totalPriceText,servicePriceText,deductionText,shouldToPayText,CouponAmount,toPay;
	private String orderid;
	/**
	 * Kept so that shouldToPay always equals totalPrice plus servicePrice minus deduction, as
	 * calculatePrice recomputes it.
	 */
	private float totalPrice,servicePrice,shouldToPay,deduction;
	private ListView listView;
	private ArrayList<OrderData> orderList;
	private ImageView whichPay_wx,whichPay_zfb;
	/**
	 * Stays -1 only until initPayment sets it to 0; pay sends it as the payType string.
	 */
	private int payMethod=-1;
	/**
	 * Identifies the payment activity's result in onActivityResult; the address picker uses 201
	 * and the coupon picker uses Constants.CHOOSE_COUPON.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	public String channel = "";
	private String charge = "";
	/**
	 * Sent as payMoney by pay and as amount by SellCountAndStockNotify; this class never reassigns
	 * it.
	 */
	private String amount="0.01";
	private String productDesc;
	private String myCouponId;
	/**
	 * Written when the toPay request succeeds and read after a successful payment result to update
	 * the order and send the notify call.
	 */
	private String successOrderId;
	/**
	 * Static, so the values are shared by every instance of this activity; only the ruleCoupn
	 * callbacks write them.
	 */
	private static String money1,money2,couponType,returnStr;
	private String tradeNo="";
	private String totalPriceStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * The order matters: initFindView must bind the price TextViews before initPriceList writes to
	 * them, and initCoupon must bind CouponAmount before any coupon result arrives.
	 */
	private void initView() {
		setContentView(R.layout.activity_orderconfirm);
		initTopTitle();
		initFindView();
		initPriceList();
		initCoupon();
		initAddress();
		initOrderList();
		initPayment();
		initToPay();
	}

	@Override//初始化头部信息
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("订单确认");
	}

	private void initFindView() {
		address = (LinearLayout) findViewById(R.id.myAddress);
		send = (TextView) findViewById(R.id.send);
		sjr = (TextView) findViewById(R.id.sjr);
		addressText  = (TextView) findViewById(R.id.addressText);
		totalPriceText = (TextView) findViewById(R.id.totalPriceText);
		deductionText = (TextView) findViewById(R.id.deductionText);
		servicePriceText = (TextView) findViewById(R.id.servericePriceText);
		shouldToPayText = (TextView) findViewById(R.id.shouldToPayNum);
	}
	
	private void initPriceList() {
		totalPriceStr= getIntent().getStringExtra("totalPrice");
		// The intent must carry "totalPrice" as a parsable number; a missing or malformed extra
		// makes Float.parseFloat throw and onCreate fail. For example, "99.5" gives 99.5.
		totalPrice=Float.parseFloat(totalPriceStr);
		totalPriceText.setText("￥"+totalPriceStr);
		// Starts with no fee and no deduction, so the amount to pay first equals the total.
		calculatePrice(0,0);

	}
	/**
	 * Stores the fee and deduction, then derives the amount to pay with MyMath.add and MyMath.sub.
	 * For example, a total of 120, a fee of 0 and a deduction of 20 give 100; each amount is shown
	 * through df.
	 */
	private void calculatePrice(float fee,float mon) {
		servicePrice=fee;
		servicePriceText.setText("￥"+df.format(servicePrice));
		deduction=mon;
		deductionText.setText("￥"+df.format(deduction));
		shouldToPay=MyMath.sub(MyMath.add(totalPrice, servicePrice), deduction);
		shouldToPayText.setText("￥"+df.format(shouldToPay)+"元");
		
	}

	private void initAddress() {
		// The launching intent must supply enterType, or equals on null throws. For type "1" the
		// address is looked up by the intent's addressid and no click listener is attached, so it
		// cannot be changed here.
		if(getIntent().getStringExtra("enterType").equals("1")){
			getOrderAddress(getIntent().getStringExtra("addressid"));
		}else{
			// Tapping the address opens SetAddressActivity with request code 201; onActivityResult
			// then re-runs initAddress. Re-running it replaces this listener rather than adding a
			// second one.
			address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,SetAddressActivity.class);
					startActivityForResult(intent, 201);
				}
			});
			// Three cases: with no stored address id the user is prompted; with an id but no
			// cached name the address is fetched, and that fetch calls back into initAddress;
			// otherwise the cached name, phone and detail are shown.
			if (UsersConfig.getAddressId(mActivity).equals("")) {
				send.setVisibility(View.GONE);
				sjr.setVisibility(View.GONE);
				addressText.setText("请设置您的收货地址");
			} else if(UsersConfig.getAddressName(mActivity).equals("")){
				getDefaultAddress();
			} else {
				send.setVisibility(View.VISIBLE);
				sjr.setVisibility(View.VISIBLE);
				sjr.setText(UsersConfig.getAddressName(this) + "  " + UsersConfig.getAddressPhone(this));
				addressText.setText(UsersConfig.getAddressDetail(this));
			}
		}
		
	}
	//通过addressId获取地址
	private void getOrderAddress(final String addressid) {
		// Fetches every address of the member and scans for the one whose addressid matches. The
		// first match fills the view and returns, so the "not found" toast appears only when
		// nothing matched.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberid", UsersConfig.getMemberId(mActivity));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/searchAddress", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// A status of "0" marks success; any other status shows the server's
							// error field.
							if (status != null && status.equals("0")) {
								JSONArray addArr = obj.getJSONArray("addressList");
								for (int i = 0; i < addArr.length(); i++) {	
									JSONObject addObj = (JSONObject)addArr.get(i);
									if (addObj.getString("addressid").equals(addressid)) {
										fillInAddress(addObj.getString("receivername"),addObj.getString("receiverphone"),addObj.getString("receiveraddress"));
										return;
									}
								}
								MiddleShowToast.showToastInfo(mActivity, "没有找到订单地址");
							} else {
								MiddleShowToast.showToastInfo(mActivity,obj.getString("error"));
							}
						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity,e.toString());
						}
					}
				});
	}
	/**
	 * Shared by the lookup paths to reveal the send and recipient views and show the name, phone
	 * and detail.
	 */
	protected void fillInAddress(String recevername, String receiverphone,String receiverAddress) {
		send.setVisibility(View.VISIBLE);
		sjr.setVisibility(View.VISIBLE);
		sjr.setText(recevername + "  " + receiverphone);
		addressText.setText(receiverAddress);
	}
	//获取默认快递地址
	private void getDefaultAddress() {
		// On status "0" the default address is cached in UsersConfig, and initAddress is called
		// again so it takes the display branch. Other statuses leave the view unchanged without a
		// message.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("addressId", UsersConfig.getAddressId(mActivity));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/searchDefaultAddress", params,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String msg) {
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								JSONObject data = obj.getJSONObject("address");
								UsersConfig.setAddressName(mActivity, data.getString("receivername"));
								UsersConfig.setAddressPhone(mActivity, data.getString("receiverphone"));
								UsersConfig.setAddressDetail(mActivity, data.getString("receiveraddress"));
								initAddress();
							} 
						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity,e.toString());
						}
					}
				});
	}
	

	private void initOrderList() {
		// The "order" extra must be a serialized ArrayList of OrderData; the adapter, the click
		// handler and the height calculation all read this field.
		orderList=(ArrayList<OrderData>) getIntent().getSerializableExtra("order");
		listView = (ListView) findViewById(R.id.listView);
		OrderConfirmAdapter orderAdapter=new OrderConfirmAdapter();
		listView.setAdapter(orderAdapter);
		
		//获取适配器中条目的高度
		View listItem=orderAdapter.getView(0, null, listView);//得到listview的条目
		// Passing 0 and 0 is an UNSPECIFIED measure spec in both directions, so the row reports
		// its natural height.
		listItem.measure(0, 0);//测量条目
		int itemHeight=listItem.getMeasuredHeight();//得到每一个条目的高度
		// For example, three items with a measured row height of 200 px give a list height of 600
		// px.
		int totalHeitht = itemHeight * orderList.size();
		//重新设置listview控件高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height=totalHeitht;//设置新的高度
		listView.setLayoutParams(params);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An ordertype of "0" opens the package detail by packageid, and "1" opens the
				// product detail by productid; any other type ignores the tap.
				if (orderList.get(position).getOrdertype().equals("0")) {
					Intent intent = new Intent(OrderConfirmActivity.this, PacDetailsActivity.class);
					intent.putExtra("packageid", orderList.get(position).getPackageid());
					startActivity(intent);
				} else if(orderList.get(position).getOrdertype().equals("1")){
					Intent intent = new Intent(OrderConfirmActivity.this, ProDetailsActivity.class);
					intent.putExtra("productid", orderList.get(position).getTabFarmproduct().getProductid());
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * getItem returns null and getItemId returns 0, so the click handler indexes orderList
	 * directly by position instead.
	 */
	class OrderConfirmAdapter extends BaseAdapter{
		
		/**
		 * The same drawable is set for both the loading image and the failed image.
		 */
		BitmapUtils bitmapUtils=new BitmapUtils(OrderConfirmActivity.this);
		public OrderConfirmAdapter() {
			 bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
			 bitmapUtils.configDefaultLoadingImage(R.drawable.loading_error);
		}

		@Override
		public int getCount() {
			return orderList.size();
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
			// Inflates a fresh row on every call and ignores convertView; initOrderList also calls
			// this once to measure a row.
			View v=View.inflate(OrderConfirmActivity.this, R.layout.item_orderconfirm, null);
			ImageView img=(ImageView) v.findViewById(R.id.icon);
			TextView name=(TextView) v.findViewById(R.id.proName);
			TextView price=(TextView) v.findViewById(R.id.proPrice);
			TextView proNum = (TextView) v.findViewById(R.id.proNum);
			if(orderList.get(position).getOrdertype().equals("0")){
				bitmapUtils.display(img, "http://api.shop.example/api/v1/imageShow/"+orderList.get(position).getTabPackage().getPackageUrl());
				String packageName = orderList.get(position).getTabPackage().getPackagename();//品名
				// The cycle type "0", "1" or "2" picks a string resource shown in brackets after
				// the package name. Any other value leaves the name TextView as it was inflated.
				String packageType = orderList.get(position).getPackagecyctypeid();
				if(packageType.equals("0")){
					name.setText(packageName+"("+getResources().getString(R.string.jdc)+")");
				}else if(packageType.equals("1")){
					name.setText(packageName+"("+getResources().getString(R.string.bnc)+")");
				}else if(packageType.equals("2")){
					name.setText(packageName+"("+getResources().getString(R.string.qnc)+")");
				}
				price.setText("￥"+orderList.get(position).getPrice());
				proNum.setText("x"+orderList.get(position).getCount());
			}else if(orderList.get(position).getOrdertype().equals("1")){
				bitmapUtils.display(img, "http://api.shop.example/api/v1/imageShow/"+orderList.get(position).getTabFarmproduct().getProductimgurl());
				name.setText(orderList.get(position).getTabFarmproduct().getProductname());
				price.setText("￥"+orderList.get(position).getPrice());
				proNum.setText("x"+orderList.get(position).getCount());
			}
			return v;
		}
	}
	/**
	 * Defaults to payMethod 0 with the zfb icon selected. Each click selects one icon, clears the
	 * other and sets payMethod to 0 or 1.
	 */
	private void initPayment() {
		whichPay_wx = (ImageView) findViewById(R.id.whichPay_wx);
		whichPay_zfb = (ImageView) findViewById(R.id.whichPay_zfb);
		payMethod=0;
		whichPay_zfb.setSelected(true);
		whichPay_wx.setSelected(false);
		whichPay_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payMethod=0;
				whichPay_zfb.setSelected(true);
				whichPay_wx.setSelected(false);
			}
		});
		whichPay_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payMethod=1;
				whichPay_zfb.setSelected(false);
				whichPay_wx.setSelected(true);
			}
		});
	}
	private void initCoupon() {
		//默认优惠券id为1
		myCouponId="1";
		CouponAmount=(TextView)findViewById(R.id.CouponAmount);
		findViewById(R.id.mycoupon).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent=new Intent(mActivity,ChooseCouponActivity.class);
				// Re-reads the total from the intent and passes it to the chooser as a float
				// extra; onActivityResult expects result code 101 back.
				totalPrice = Float.parseFloat(getIntent().getStringExtra("totalPrice"));
				intent.putExtra("totalPrice", totalPrice);
				startActivityForResult(intent,Constants.CHOOSE_COUPON);
			}
		});
	}
	//获取优惠券规则
	public String ruleCoupn(final Activity mActivity, String money, String type){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("money", money);
		params.addQueryStringParameter("type", type);
		Log.d("bug", "http://api.shop.example/api/v1/ruleCoupon?money="+money+"&type="+type);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/ruleCoupon", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {				
						MiddleShowToast.showToastInfo(mActivity, msg);
						returnStr = "无优惠券";
						CouponAmount.setText(returnStr);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								// isNull is true both when couponList is absent and when it is
								// JSON null.
								if (obj.isNull("couponList")) {
									returnStr = "无优惠券";
									CouponAmount.setText(returnStr);
								} else {
									// Only the first coupon in the list is used; the other fields
									// read here are kept only in locals.
									JSONObject data = (JSONObject) obj.getJSONArray("couponList").get(0);
									String couponID=data.getString("couponid");
									String couponName = data.getString("couponname");
									String couponMon = data.getString("money");
									String couponCnt=data.getString("count");
									String couponBegin=data.getString("begintime");
									String couponEnd=data.getString("endtime");
									String couponCate=data.getString("coupontype");
									
									// money must contain a comma, or index 1 throws an
									// ArrayIndexOutOfBoundsException that the JSONException catch
									// does not handle. For example, "100,20" gives money1 "100"
									// and money2 "20", and the deduction reads "￥20.00". Only the
									// label changes; deduction and shouldToPay stay as they were.
									money1 = data.getString("money").split(",")[0];
									money2 = data.getString("money").split(",")[1];
									returnStr = couponName + "  " + "满" + money1 + "减" + money2 + "元";
									CouponAmount.setText(returnStr);
									deductionText.setText("￥" + money2 + ".00");
								}
							} else {
								MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
								returnStr = "无优惠券";
								CouponAmount.setText(returnStr);
							}

						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity, e.toString());
							returnStr = "无优惠券";
							CouponAmount.setText(returnStr);
						}
					}
				});
		return returnStr;
	}
	private void initToPay() {
		toPay = (TextView) findViewById(R.id.toPay);
		// Entry type "0" creates the order from the cart before paying, "1" pays the existing
		// orderid, and any other value does nothing.
		toPay.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if(getIntent().getStringExtra("enterType").equals("0")){
					cartToClear();
				} else if(getIntent().getStringExtra("enterType").equals("1")){
					pay(getIntent().getStringExtra("orderid"));
				}
				
			}
		
		});
	}
	
	/**
	 * Re-reads the items and joins them as type,id,count segments separated by '|', then drops the
	 * trailing bar. For example, a package with id 7 and count 2 plus a product with id 15 and
	 * count 1 give "package,7,2|product,15,1". If no item matches either type, the length is 0 and
	 * substring(0, -1) throws.
	 */
	private String getProductDesc() {
		orderList = (ArrayList<OrderData>) getIntent().getSerializableExtra("order");
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < orderList.size(); i++){
			if(orderList.get(i).getOrdertype().equals("0")){
				sb.append("package,"+orderList.get(i).getPackageid()+","+orderList.get(i).getCount()+"|");
			}else if(orderList.get(i).getOrdertype().equals("1")){
				sb.append("product,"+orderList.get(i).getProductid()+","+orderList.get(i).getCount()+"|");
			}
		}
		return sb.substring(0, sb.length()-1);
	}
	protected void cartToClear() {
		// The cached address phone serves as the check that a delivery address has been set before
		// an order is created.
		if (UsersConfig.getAddressPhone(mActivity).equals("")) {
			MyToast.showToastInfo(mActivity, "请填写收货人地址");
		} else {
			dialog.show();
			HttpUtils httpUtils = new HttpUtils();
			// A cache expiry of 0 stops the HttpUtils cache from reusing an earlier response to
			// this GET, so every tap reaches the server.
			httpUtils.configCurrentHttpCacheExpiry(0);
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("memberID", UsersConfig.getMemberId(this));
			// The selected and unselected order-detail ids are passed through unchanged from the
			// launching intent's params extras.
			params.addQueryStringParameter("orderDetailsIDSelected", getIntent().getStringExtra("params"));
			params.addQueryStringParameter("orderDetailsIDNoSelected", getIntent().getStringExtra("paramsUnSelected"));
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/cartToClear", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							MyToast.showToastInfo(OrderConfirmActivity.this,getResources().getString(R.string.nonet));
						}
	
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialog.dismiss();
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								String status = obj.getString("status");
								if (status != null && status.equals("0")) {
									// The server returns the new order's id, which goes straight
									// to pay; pay shows the dialog again after it was dismissed
									// above.
									pay(obj.getString("orderid"));
								} else {
									MyToast.showToastInfo(OrderConfirmActivity.this,obj.getString("error"));
								}
							} catch (JSONException e) {
								MyToast.showToastInfo(OrderConfirmActivity.this,e.toString());
							}
						}
					});
		}
	}
		/**
		 * Sends the order with fixed values for packageCycTypeId, orderState, count, productName
		 * and leaveword, along with the coupon, the pay type, the fee, the address id and the item
		 * description. On success the whole response body becomes the charge, without a status
		 * check.
		 */
		private void pay(final String newOrderid) {
			dialog.show();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("orderID", newOrderid);
			params.addQueryStringParameter("packageCycTypeId", "3");
			params.addQueryStringParameter("orderState", "0");
			params.addQueryStringParameter("payMoney", amount);
			params.addQueryStringParameter("count", "1");
			params.addQueryStringParameter("myCouponID", myCouponId);
			params.addQueryStringParameter("payType", payMethod+"");
			// String concatenation of a float gives "0.0" when no fee was set.
			params.addQueryStringParameter("fee", servicePrice+"");
			params.addQueryStringParameter("addressId", UsersConfig.getAddressId(this));
			params.addQueryStringParameter("productName", "测试用");
			params.addQueryStringParameter("leaveword", "顺丰快递");
			params.addQueryStringParameter("productDesc", getProductDesc());
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/toPay", params,
					new RequestCallBack<String>() {	
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							MyToast.showToastInfo(OrderConfirmActivity.this, arg1);
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dialog.dismiss();
							successOrderId=newOrderid;
							charge = arg0.result;
							onPay();
						}
					});		
		}
		/**
		 * Starts the activity named by the app package plus ".wxapi.WXPayEntryActivity" with the
		 * charge in an extra; its result returns to onActivityResult under REQUEST_CODE_PAYMENT.
		 */
		public void onPay() {
			Intent intent = new Intent();  
	        String packageName = getPackageName();  
	        if(charge!=null){  
	            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");  
	             
	            intent.setComponent(componentName);  
	            intent.putExtra("com.mobpex.sdk.PaymentActivity.CHARGE", charge);  
	            startActivityForResult(intent, REQUEST_CODE_PAYMENT);  
	        }  
		
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			 // Only RESULT_OK is handled, and its data must carry extras. After either outcome the
			 // entry type decides how the screen closes: type "0" opens MyOrderActivity and
			 // finishes with 101, and type "1" finishes with 102.
			 if (requestCode == REQUEST_CODE_PAYMENT) {  
			        if (resultCode == Activity.RESULT_OK) {  
			            //支付页面返回结果
			            String result = data.getExtras().getString("mobpex_result");
			            if(result.equals("fail")){
			            	MyToast.showToastInfo(this, "支付失败");
			            }else if(result.equals("success")){
			            	MyToast.showToastInfo(this, "支付成功");
			            	// On "success" the order state is set to "1", the sell-count and stock
			            	// notify is sent, and the coupon is marked used, all with
			            	// successOrderId as set by pay.
			            	UpdateOrderState.updateOrderState(mActivity, successOrderId, "1");
			            	SellCountAndStockNotify();
			            	UseCoupon.useCoupn(mActivity, myCouponId, "1");
			            	
			            }
			           
			            if(getIntent().getStringExtra("enterType").equals("0")){  
			                Intent intent = new Intent(mActivity, MyOrderActivity.class);
			                startActivity(intent);
			                setResult(101);
			                this.finish();  
			            } else if(getIntent().getStringExtra("enterType").equals("1")){  
			                setResult(102);
			                this.finish();
			            }
			            String msg = data.getExtras().getString("mobpex_msg");  
			            String channel = data.getExtras().getString("mobpex_channel");  
			            
			        }  
			    }
		// Re-reads the stored address whatever the result code, so a newly chosen address in
		// UsersConfig is shown.
		if(requestCode ==201){
			initAddress();
		}

		// Shows the chosen coupon's text, keeps its id for pay, and recomputes with a fee of 0 and
		// the coupon price as the deduction; couponPrice must parse as a float.
		if(requestCode == Constants.CHOOSE_COUPON && resultCode ==101){
			CouponAmount.setText(data.getStringExtra("couponDec"));
			myCouponId=data.getStringExtra("couponId");
			calculatePrice(0, Float.parseFloat(data.getStringExtra("couponPrice")));
			return;
		}
	}
		private void useCoupon() {
			}
			
//商品出售次数通知，库存通知
		private void SellCountAndStockNotify() {

			// Reports the paid order with orderState "1", the amount and the item description,
			// with caching off so the call is always sent. A success is ignored, and a failure
			// shows the library's message.
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(0);
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("orderId", successOrderId);
			params.addQueryStringParameter("amount", amount);
			params.addQueryStringParameter("desc", getProductDesc());
			params.addQueryStringParameter("orderState", "1");
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/appNotify", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							MyToast.showToastInfo(OrderConfirmActivity.this, arg1);
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
						}
					});
		}

}
