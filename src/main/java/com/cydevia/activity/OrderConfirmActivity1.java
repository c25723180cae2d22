/*
 * Order-confirmation screen that reads the total price, cart parameters and order list from the
 * launching Intent, shows address, items, coupon, delivery and payment choices, and recomputes the
 * amount payable whenever postage, coupon or delivery type change. Network helpers report back
 * through the implemented interfaces: postage threshold then postage, one coupon, default address,
 * and cart clearing, which yields the new order id that drives pay(). pay() sends a GET to the
 * toPay endpoint, keeps the response body as the charge and starts a payment activity for a
 * result, which onActivityResult handles together with the address and coupon pages. The fields
 * yfPrice, deduction, myCouponId, delivertype and payMethod are written by these callbacks and
 * read by calculatePrice and pay.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cydevia.adapter.OrderListAdapter;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.CouponData;
import com.cydevia.data.MyCouponData;
import com.cydevia.data.OrderData;
import com.cydevia.fragment.user.MyOrderActivity1;
import com.cydevia.fragment.user.SetAddressActivity;
import com.cydevia.http.AppNotify;
import com.cydevia.http.CartToClear;
import com.cydevia.http.GetDefaultAddress;
import com.cydevia.http.GetNewestPrice;
import com.cydevia.http.GetOneCoupon;
import com.cydevia.http.GetPostage;
import com.cydevia.http.UseCoupon;
import com.cydevia.utils.MyMath;
import com.cydevia.widget.ChooseDeliverDialog;
import com.cydevia.widget.ChooseImageDialog;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.NoCancleDialog;
import com.cydevia.widget.NoDoubleClickListener;

import java.util.ArrayList;

/**
 * 订单确认页
 */
public class OrderConfirmActivity1 extends BaseActivity implements View.OnClickListener,
		GetDefaultAddress.GetDefaultAddressInterface, CartToClear.CartToClearInterface, GetOneCoupon.GetOneCouponInterface , GetNewestPrice.getNewestPriceInterface , GetPostage.GetPostageKeyInterface ,  GetPostage.GetPostageInterface{

        /**
         * Request code passed by onPay and matched in onActivityResult to recognise the payment
         * result.
         */
        private static final int REQUEST_CODE_PAYMENT = 1;

		private LinearLayout address;
		private TextView send;
		private TextView sjr;
		private TextView addressText;
		private ListView listView;
		private TextView toPay;
		private TextView totalPriceText;
		private TextView shouldToPayText;
		private TextView CouponName;

		private TextView servicePriceText;
		/**
		 * Postage added into shouldToPay; set to 0 when the total beats the threshold, for pickup,
		 * and before any postage reply arrives.
		 */
		private float yfPrice = 0;

		private EditText remarks;
		private CheckBox checkBox;
		private TextView checkdes;

		private String leavewords = "";

		private ArrayList<OrderData> orderList;
		private ArrayList<Integer> stockList;
		private Activity mActivity = this;

		/**
		 * Sent as payType: 0 while whichPay_zfb is selected, 1 while whichPay_wx is selected;
		 * initPayment sets 0 as the default.
		 */
		private int payMethod = -1;

		private String totalPriceStr;
		private double totalPrice;
		private String paramsSelected;	//选中的Params
		private String paramsUnSelected;	//未选中的Params
		private double deduction;		//优惠金额
		private double servicePrice;	//服务费
		private double shouldToPay;		//应付金额

		private ImageView whichPay_wx;
		private ImageView whichPay_zfb;

		/**
		 * "0" is delivery (needs a saved address phone and may cost postage), "1" is pickup; sent
		 * as shipStyle and chooses the addressId sent by pay.
		 */
		private String delivertype = "0";
		// 优惠券的Id
		private String myCouponId;
		private String productName = "绿源农品";
		private TextView deliverText;

        private TextView deductionText;
    	private RelativeLayout deliverLayout;

    	private RelativeLayout couponLayout;

    	private TextView sxaddress;
    	/**
    	 * Raw response body of the toPay request, forwarded unchanged to the payment activity by
    	 * onPay.
    	 */
    	private String charge = "";
        
        public String channel = "";
		private String productAllName;
		private String productDesc;
		private String successOrderId;
		/**
		 * shouldToPay formatted at the moment pay() runs; reused after a successful payment so the
		 * notified amount matches the one sent to toPay.
		 */
		private String amount = "";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initView();
		}

		private void initView() {
			setContentView(R.layout.activity_orderconfirm1);
			// Must run first: initCoupon, initPostage, initOrderList and initPriceList all read
			// the Intent data stored here, and a non-numeric totalPrice extra makes their parse
			// calls throw.
			getIntentData();
			initTopTitle();
			initFindView();
			initClick();
			// 初始化地址栏
			initAddress();
			// 初始化订单列表
			initOrderList();
			// 选择支付方式
			initPayment();
			// 初始化优惠券
			initCoupon();
			// 初始化快递费的逻辑
			initPostage();
			// 初始化立即支付按钮
			initToPay();
		}

		/**
		 * 初始化快递费的逻辑（拿去key值）
		 */
		private void initPostage() {
			// Only requests the free-shipping threshold; the reply arrives in
			// getPostageKeySuccess, which decides whether the postage itself is fetched.
			GetPostage.getPostageKey(mActivity,this);
		}

		/**
		 * 调用快递那里（拿到了快递费用的价格）
		 */
		@Override
		public void getPostageSuccess(float price) {
			// Reached only after getPostageKeySuccess found delivery type "0" and a total not
			// above the threshold.
			yfPrice = price;
			servicePriceText.setText("￥" + df.format(yfPrice));
		    initPriceList();
		}

		/**
		 * 正常从拿去key值拿到key，判断快递费用，调用接口
		 */
		@Override
		public void getPostageKeySuccess(float keyPrice) {
			// Free shipping needs the total to be strictly greater: with total "58.00" and a
			// threshold of 58 the else branch runs and, for delivery, postage is fetched. The
			// zero-postage branches only update the postage text; shouldToPay is redrawn on the
			// next initPriceList call.
			if (Float.parseFloat(totalPriceStr)> keyPrice) {
				yfPrice = 0;
				servicePriceText.setText("￥" + df.format(yfPrice));
			} else {
				if (delivertype.equals("0")) {
					GetPostage.getPostage(mActivity, this);
				} else {
					yfPrice = 0;
					servicePriceText.setText("￥" + df.format(yfPrice));
				}
			}
		}

		/**
		 * 从Intent中得到数据
		 */
		private void getIntentData() {
			totalPriceStr = getIntent().getStringExtra("totalPrice");
			paramsSelected = getIntent().getStringExtra("params");
			paramsUnSelected = getIntent().getStringExtra("paramsUnSelected");
		}

		@Override
		public void initTopTitle() {
			super.initTopTitle();
			title_text.setText("订单确认");
		}

		private void initFindView() {
			address = (LinearLayout) findViewById(R.id.myAddress);
			send = (TextView) findViewById(R.id.send);
			sjr = (TextView) findViewById(R.id.sjr);
			addressText = (TextView) findViewById(R.id.addressText);
			sxaddress = (TextView) findViewById(R.id.sxaddress);
			totalPriceText = (TextView) findViewById(R.id.totalPriceText);
			deductionText = (TextView) findViewById(R.id.deductionText);
			servicePriceText = (TextView)findViewById(R.id.servericePriceText);
			shouldToPayText = (TextView) findViewById(R.id.shouldToPayNum);
			deliverLayout = (RelativeLayout) findViewById(R.id.deliver);
			couponLayout = (RelativeLayout) findViewById(R.id.mycoupon);
			deliverText = (TextView) findViewById(R.id.deliverText);
			CouponName = (TextView) findViewById(R.id.CouponName);
			remarks = (EditText) findViewById(R.id.remarks);
			checkBox = (CheckBox) findViewById(R.id.checkbox);
			checkdes = (TextView) findViewById(R.id.checkdes);
		}

		private void initClick() {
			address.setOnClickListener(this);
			couponLayout.setOnClickListener(this);
			deliverLayout.setOnClickListener(this);
		}

		// 初始化地址栏（地址从本地UsersConfig读取，方便后面修改并且判断数据）
		private void initAddress() {
			// Three cases: no saved address id shows a prompt; an id without a saved name fetches
			// the default address, whose success callback re-enters this method; otherwise the
			// saved name, phone and detail are shown.
			if (UsersConfig.getAddressId(mActivity).equals("")) {
				send.setVisibility(View.GONE);
				sjr.setVisibility(View.GONE);
				addressText.setText("请设置您的收货地址");
			} else {
				if (UsersConfig.getAddressName(mActivity).equals("")) {
					GetDefaultAddress.getDefaultAddress(mActivity, this);
				} else {
					send.setVisibility(View.VISIBLE);
					sjr.setVisibility(View.VISIBLE);
					sjr.setText(UsersConfig.getAddressName(this) + "  "
							+ UsersConfig.getAddressPhone(this));
					addressText.setText(UsersConfig.getAddressDetail(this));
				}
			}
		}

		/**
		 * 选择支付方式初始化
		 */
		private void initPayment() {
			whichPay_wx = (ImageView) findViewById(R.id.whichPay_wx);
			whichPay_zfb = (ImageView) findViewById(R.id.whichPay_zfb);
			// Each icon's click sets payMethod and flips both selected states, so exactly one icon
			// shows as selected.
			payMethod = 0;
			whichPay_zfb.setSelected(true);
			whichPay_wx.setSelected(false);
			whichPay_zfb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payMethod = 0;
					whichPay_zfb.setSelected(true);
					whichPay_wx.setSelected(false);
				}
			});
			whichPay_wx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payMethod = 1;
					whichPay_zfb.setSelected(false);
					whichPay_wx.setSelected(true);
				}

			});
		}

        /**
		 * 弹出dialog 选择物流方式
		 */
		protected void chooseDeliverType() {
			// The image-choice listener is reused for delivery: fromCamera maps to delivery "0"
			// and fromGallery to pickup "1".
			ChooseDeliverDialog dialog = new ChooseDeliverDialog(mActivity,
					new ChooseImageDialog.ChooseImageListener() {

						@Override
						public void fromCamera() {
							delivertype = "0";
							deliverText.setText("绿源配送");
							// Delivery hides sxaddress, which only pickup shows.
							sxaddress.setVisibility(View.GONE);
							// 重新判断快递费
							initPostage();
						}

						@Override
						public void fromGallery() {
							delivertype = "1";
							deliverText.setText("买家自提");
							sxaddress.setVisibility(View.VISIBLE);
							// Pickup never pays postage, so it is zeroed here without asking the
							// server, and the total is recomputed right away.
							yfPrice =0;
							servicePriceText.setText("￥" + df.format(yfPrice));
							
							initPriceList();
						}
					});
			dialog.show();
		}
		
		/**
		 * 初始化优惠券
		 */
		private void initCoupon() {
			// Asks for a coupon usable with this total; success goes to initCouponView via
			// getOneCouponSuccess, failure to initCouponNoData.
			GetOneCoupon.getOneCoupon(mActivity, totalPriceStr, this);
		}

	    /**
	     * 初始化优惠券的样式
	     * @param myCouponData 
	     * @param couponData 
	     */
		private void initCouponView(final MyCouponData myCouponData , final CouponData couponData) {
			checkBox.setVisibility(View.VISIBLE);
			checkdes.setVisibility(View.VISIBLE);
			myCouponId = myCouponData.getMycouponid();
			// getMoney must hold at least two comma-separated parts, threshold then discount:
			// "100,10" gives money1 "100", money2 "10", the label "满100减10元" and a deduction of
			// 10. With fewer parts the [1] index throws.
			final String money1 = couponData.getMoney().split(",")[0];
			final String money2 = couponData.getMoney().split(",")[1];
			// The discount is applied here whatever the checkbox currently shows; the listener
			// below only reacts to later toggles.
			deduction = Double.parseDouble(money2);
			String text = couponData.getCouponname() + "  " + "满" + money1 + "减" + money2 + "元";
			CouponName.setText(text);
			// Installed on every call, replacing the previous listener, so toggling always uses
			// the most recently chosen coupon; unchecking clears the coupon id and deduction.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (checkBox.isChecked()) {
						myCouponId = myCouponData.getMycouponid();
						deduction = Double.parseDouble(money2);
						initPriceList();
					} else {
						myCouponId = "";
						deduction = 0;
						initPriceList();
					}
				}
			});
			initPriceList();
		}

		/**
		 * 没有优惠券的情况下
		 */
		private void initCouponNoData() {
			checkBox.setVisibility(View.GONE);
			checkdes.setVisibility(View.GONE);
			// An empty id is still sent as myCouponID by pay and to UseCoupon after a successful
			// payment.
			myCouponId = "";
			deduction = 0;
			CouponName.setText("目前没有优惠券");
			// 刷新价格
			initPriceList();
		}

		/**
		 * 重新计算价格，并且刷新显示
		 */
		private void initPriceList() {
			totalPriceText.setText("￥" + totalPriceStr);
			// totalPrice stays 0 until this first runs, which happens only after a coupon, postage
			// or delivery callback.
			totalPrice = Double.parseDouble(totalPriceStr);
			// Always passes 0, so servicePrice never holds anything else.
			calculatePrice(0);
		}

		/**
		 * 计算价格
		 * @param servicePrice2 
		 */
		private void calculatePrice(double servicePrice2) {
			servicePrice = servicePrice2;
			deductionText.setText("￥" + df.format(deduction));
			// Payable is total plus postage minus discount through MyMath, e.g. 58 + 8 − 10 = 56;
			// the code sets no lower bound, so a discount above the sum yields a negative amount.
			shouldToPay = MyMath.sub(MyMath.add(totalPrice, yfPrice), deduction);
			shouldToPayText.setText("￥" + df.format(shouldToPay));
		}

		/**
		 * 初始化listview
		 */
		private void initOrderList() {
			// The "order" extra must be a non-null ArrayList of OrderData; ordertype "0" is a
			// package and "1" a farm product, and rows of any other type add neither a name nor a
			// stock entry.
			orderList = (ArrayList<OrderData>) getIntent().getSerializableExtra("order");
			stockList = new ArrayList<Integer>();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).getOrdertype().equals("0")) {
					sb.append(orderList.get(i).getTabPackage().getPackagename() + "|");
					// Stock quantities are kept so the pay button can refuse an order containing
					// any item with quantity 0.
					stockList.add(Integer.parseInt(orderList.get(i).getTabPackage().getProductquantity()));
				} else if (orderList.get(i).getOrdertype().equals("1")) {
					sb.append(orderList.get(i).getTabFarmproduct().getProductname() + "|");
					stockList.add(Integer.parseInt(orderList.get(i).getTabFarmproduct().getProductquantity()));
				}
			}
			// Drops the trailing "|", e.g. "A|B|" becomes "A|B"; if no row matched either type the
			// buffer is empty and substring(0, -1) throws.
			productAllName = sb.toString().substring(0, sb.length() - 1);

			listView = (ListView) findViewById(R.id.listView);
			OrderListAdapter orderAdapter = new OrderListAdapter(mActivity,
					orderList);
			listView.setAdapter(orderAdapter);

			// 获取每个listviewitem的高度
			View listItem = orderAdapter.getView(0, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so the row reports its natural
			// size.
			listItem.measure(0, 0);
			int itemHeight = listItem.getMeasuredHeight();
			// 设置高度
			int totalHeitht = itemHeight * orderList.size();
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeitht;
			listView.setLayoutParams(params);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Row clicks open the package or product detail page by type, using the same
					// "0"/"1" codes.
					if (orderList.get(position).getOrdertype().equals("0")) {
						Intent intent = new Intent(mActivity, PacDetailsActivity.class);
						intent.putExtra("packageid", orderList.get(position).getPackageid());
						startActivity(intent);
					} else if (orderList.get(position).getOrdertype().equals("1")) {
						Intent intent = new Intent(mActivity, ProDetailsActivity.class);
						intent.putExtra("productid", orderList.get(position).getTabFarmproduct().getProductid());
						startActivity(intent);
					}
				}
			});
		}

		/**
		 * 初始化立即付款按钮，并且有禁止双击的逻辑（所以判断过库存）
		 */
		private void initToPay() {
			toPay = (TextView) findViewById(R.id.toPay);
			toPay.setOnClickListener(new NoDoubleClickListener() {
						@Override
						public void onNoDoubleClick(View v) {
							// contains(0) autoboxes to Integer 0, so only an exact zero quantity
							// blocks payment; otherwise the cart is cleared, which starts order
							// creation.
							if (stockList.contains(0)) {
								MiddleShowToast.showToastInfo(mActivity,"您的订单中包含的产品或套餐库存不足");
							} else {
								cartToClear();
							}
						}
					});
		}

		/**  
		 * 获得产品的名称   用于支付订单的产品信息
		 */    
		private String getProductName() {
			// Rebuilds the same "|"-joined names as initOrderList from the Intent extra and stores
			// the result in productName as well as returning it.
			orderList = (ArrayList<OrderData>) getIntent().getSerializableExtra("order");
			StringBuffer sbName = new StringBuffer();
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).getOrdertype().equals("0")) {
					sbName.append(orderList.get(i).getTabPackage().getPackagename()	+ "|");
				} else if (orderList.get(i).getOrdertype().equals("1")) {
					sbName.append(orderList.get(i).getTabFarmproduct().getProductname() + "|");
				}
			}
			productName = sbName.substring(0, sbName.length() - 1);
			return productName;
		}
		
		/**  
		 * 获得产品的描述   专门用来下订单
		 */    
		private String getProductDesc() {
			orderList = (ArrayList<OrderData>) getIntent().getSerializableExtra("order");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).getOrdertype().equals("0")) {
					// Each entry reads "type,id,count" and entries are joined by "|", e.g.
					// "package,12,2|product,7,1"; the same empty-buffer rule as the name list
					// applies.
					sb.append("package," + orderList.get(i).getPackageid()+ "," + orderList.get(i).getCount() + "|");
				} else if (orderList.get(i).getOrdertype().equals("1")) {
					sb.append("product," + orderList.get(i).getProductid()+ "," + orderList.get(i).getCount() + "|");
				}
			}
			return sb.substring(0, sb.length() - 1);
		}

		/**
		 * 清除Cart中的信息	
		 */
		protected void cartToClear() {
			// Only delivery needs a recipient, checked through the saved phone; pickup skips
			// straight to clearing the cart, whose callback supplies the order id for pay().
			if (delivertype.equals("0") && UsersConfig.getAddressPhone(mActivity).equals("")) {
				MyToast.showToastInfo(mActivity,"请填写收货人地址");
			} else {
				//清除Cart中的订单然后调用生成订单,并且调用支付的代码
				CartToClear.cartToClear(mActivity, paramsSelected, paramsUnSelected, this);	//参数需要选中或选择的Params，订单ID，和未选中的params
			}
		}

		/**  
		 * 调用支付接口，拿到支付凭据后发起支付
		 */    
		private void pay(final String newOrderid) {
			 // The remark is read at payment time, so edits made up to pressing pay are included.
			 leavewords = remarks.getEditableText().toString();
			 amount = df.format(shouldToPay);
			 dialog.show();
			 HttpUtils httpUtils = new HttpUtils();
			 RequestParams params = new RequestParams("UTF-8");
			 params.addQueryStringParameter("orderID", newOrderid);
			 params.addQueryStringParameter("packageCycTypeId", "3");
			 params.addQueryStringParameter("orderState", "0");
			 params.addQueryStringParameter("payMoney", amount);
			 params.addQueryStringParameter("TotalMoney", totalPriceStr);
			 params.addQueryStringParameter("count", "1");	
			 params.addQueryStringParameter("myCouponID", myCouponId);
			 params.addQueryStringParameter("payType", payMethod + "");	
			 params.addQueryStringParameter("fee", df.format(yfPrice)+ "");
			 // Pickup sends an empty addressId; any other delivery value would send none at all.
			 if(delivertype.equals("0")){
				 params.addQueryStringParameter("addressId",UsersConfig.getAddressId(mActivity));
			 }else if(delivertype.equals("1")){
				 params.addQueryStringParameter("addressId","");
			 }
			 params.addQueryStringParameter("productName", getProductName());
			 params.addQueryStringParameter("leaveword", leavewords);
			 params.addQueryStringParameter("productDesc", getProductDesc());
			 params.addQueryStringParameter("shipStyle", delivertype);	
			 // Sent as GET with all values in the query string; on success the order id and
			 // response body are stored before onPay, because onActivityResult later needs both.
			 httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/toPay",
					 params, new RequestCallBack<String>() {
			 @Override
			 public void onFailure(HttpException error, String msg) {
				 dialog.dismiss();
				 MyToast.showToastInfo(mActivity, msg);
			 }
			 @Override
			 public void onSuccess(ResponseInfo<String> responseInfo) {
				 dialog.dismiss();
				 successOrderId = newOrderid;
				 charge = responseInfo.result;
				 onPay();
			 }
			 });
		 }
		
		public void onPay() {
			Intent intent = new Intent();
			String packageName = getPackageName();
			// The charge is handed to the WXPayEntryActivity class named inside this app's
			// package, started for a result under REQUEST_CODE_PAYMENT.
			if (charge != null) {
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.mobpex.sdk.PaymentActivity.CHARGE", charge );
				startActivityForResult(intent, REQUEST_CODE_PAYMENT );
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only RESULT_OK is handled; any other result code leaves this screen open. On
			// "success" the server is notified with the stored order id and amount and the coupon
			// is marked used; "fail" or "success" alike then opens the order list, sets result 101
			// and finishes.
			if( requestCode == REQUEST_CODE_PAYMENT ){
				if( resultCode == Activity.RESULT_OK ){
					String result = data.getExtras().getString( "mobpex_result" );
					if (result.equals("fail")) {
						MyToast.showToastInfo(this, "支付失败");
					}else if(result.equals("success")) {		//付款成功之后调用通知接口
						MyToast.showToastInfo(this, "支付成功");
						AppNotify.appNotify(mActivity, successOrderId, amount, getProductDesc());
						UseCoupon.useCoupn(mActivity, myCouponId, "1");	//传myCouponId
					}
					Intent intent = new Intent(mActivity, MyOrderActivity1.class);
					startActivity(intent);	//返回订单界面
					setResult(101);
					finish();
				}
			}
			// Returning from the address page always re-reads the saved address, whatever the
			// result code.
			if (requestCode == 201) {
				initAddress();
			}
			// The coupon page signals a choice with result 101 and both coupon objects as extras,
			// which replace the current coupon and recompute the total.
			if (requestCode == Constants.CHOOSE_COUPON && resultCode == 101) {
				CouponData couponData = (CouponData) data.getSerializableExtra("coupon");
				MyCouponData mycouponData = (MyCouponData) data.getSerializableExtra("mycoupon");
				initCouponView(mycouponData, couponData);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mycoupon:
				Intent intent1 = new Intent(mActivity, ChooseCouponActivity.class);
				// Sends the parsed totalPrice field, which is still 0 if no price refresh has
				// happened yet.
				intent1.putExtra("totalPrice", totalPrice);
				startActivityForResult(intent1, Constants.CHOOSE_COUPON);
				break;
			case R.id.deliver:// 物流方式
				chooseDeliverType();
				break;
			case R.id.myAddress: //地址的选项
				Intent intent = new Intent(mActivity, SetAddressActivity.class);
				startActivityForResult(intent, 201);
				break;
			}

		}

		@Override
		public void getDefaultAddressSuccess() {
			initAddress();
		}

		@Override
		public void cartToClearInterfaceSuccess(String neworderid) {
			// Clearing the cart yields the new order id, so payment can only start after that
			// request succeeds.
			pay(neworderid);
		}

		@Override
		public void getOneCouponSuccess(MyCouponData mycouponData) {
			// The coupon definition is taken from the user's coupon record itself, matching what
			// initCouponView expects.
			initCouponView(mycouponData,mycouponData.getCoupon());
		}

		@Override
		public void getOneCouponFail() {
				initCouponNoData();
		}

		@Override
		public void priceTrue() {
			// A confirmed price continues to cart clearing, the same path the pay button takes.
			cartToClear();
		}

		@Override
		public void priceFalse() {
			// The dialog only closes itself; the order stays on screen and nothing is submitted.
			final NoCancleDialog selfDialog = new NoCancleDialog(mActivity);
			selfDialog.setTitle("温馨提示");
			selfDialog.setMessage("套餐价格已改变，订单已过期");
			selfDialog.setYesOnclickListener("确定",new NoCancleDialog.onYesOnclickListener() {
				@Override
				public void onYesClick() {
					selfDialog.dismiss();
				}
			});
			selfDialog.show();
		}
		
}
