/*
 * Shows a checkout screen for an order passed in through intent extras, then takes the user
 * through payment. Address, one coupon and postage are fetched by asynchronous helpers, and their
 * callbacks write into shared price fields. Every price change ends in initPriceList, which shows
 * total plus postage minus deduction. The pay button checks stock and that an address is stored,
 * then has GetNewestPrice verify the sum. On success the order is sent to the server, the returned
 * charge is handed to a payment activity, and onActivityResult handles that result along with
 * address and coupon choices.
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
import com.cydevia.data.AddressData;
import com.cydevia.data.CouponData;
import com.cydevia.data.MyCouponData;
import com.cydevia.data.OrderData;
import com.cydevia.fragment.user.SetAddressActivity;
import com.cydevia.http.AppNotify;
import com.cydevia.http.GetAddress;
import com.cydevia.http.GetNewestPrice;
import com.cydevia.http.GetOneCoupon;
import com.cydevia.http.GetPostage;
import com.cydevia.http.UseCoupon;
import com.cydevia.utils.JumpToMain;
import com.cydevia.utils.MyMath;
import com.cydevia.widget.ChooseDeliverDialog;
import com.cydevia.widget.ChooseImageDialog;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.NoCancleDialog;
import com.cydevia.widget.NoDoubleClickListener;

import java.util.ArrayList;

/**
 * Implements the helpers' callback interfaces so each asynchronous request reports back to this
 * activity, which then updates views and prices on its own fields.
 */
public class OrderToPayActivity extends BaseActivity implements GetAddress.GetAddressInterface, GetOneCoupon.GetOneCouponInterface, View.OnClickListener, GetNewestPrice.getNewestPriceInterface, GetPostage.GetPostageKeyInterface, GetPostage.GetPostageInterface {

	private TextView totalPriceText;
	private TextView deductionText;
	private TextView addressText;
	private TextView sxaddress;
	private TextView name;
	private TextView phone;
	private RelativeLayout address;
	private RelativeLayout couponLayout;
	private RelativeLayout deliverLayout;
	private TextView deliverText;
	private TextView CouponName;
	private CheckBox checkBox;
	private TextView checkdes;

	private Activity mActivity = this;

	/**
	 * Raw order total from the "totalPrice" extra; it is parsed into totalPrice on every
	 * initPriceList call and sent unchanged as TotalMoney.
	 */
	private String totalPriceStr;
	private double totalPrice;

	/** 订单总额totalPrice加上邮费，减掉优惠券deduction，得到需要支付的钱shouldToPay **/
	private double deduction;
	/**
	 * Result of calculatePrice; pay formats it into amount just before the request is sent.
	 */
	private double shouldToPay;
	private TextView shouldToPayText;
	/**
	 * Empty string means no coupon is applied; the value is sent as myCouponID and passed to
	 * UseCoupon after a successful payment.
	 */
	private String myCouponId;

	private ImageView whichPay_wx;
	private ImageView whichPay_zfb;
	private TextView toPay;
	/**
	 * Stays -1 only until initPayment sets it to 0; it is sent as payType.
	 */
	private int payMethod = -1;
	private EditText remarks;

	/** 使用mobpex支付的请求码 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	/**
	 * Holds the body returned by the toPay request, forwarded unchanged to the payment activity.
	 */
	private String charge = "";
	/**
	 * Overwritten in pay with the formatted payable sum, and reused for AppNotify after a
	 * successful payment.
	 */
	private String amount = "0.01";

	private String leavewords = "";
	/**
	 * "0" means delivery with postage and a shipping address, "1" means self pickup;
	 * initDeliverType replaces it with the "shipStyle" extra.
	 */
	private String delivertype = "0";

	private ArrayList<OrderData> orderList;

	private String addressId;
	private AddressData addressData;
	private ListView listView;

	private String productAllName;

	private String productName = "绿野农庄";

	/**
	 * One parsed quantity per recognised order item; any zero entry blocks payment in initToPay.
	 */
	private ArrayList<Integer> stockList;

	/**
	 * Postage added to the total; the postage callbacks set it, and it is zeroed for pickup or
	 * when the order passes the free-postage threshold.
	 */
	private float yfPrice = 0;
	private TextView servicePriceText;
	private double servicePrice;

	/**
	 * Set only when the toPay request succeeds, so AppNotify reports the order that was actually
	 * submitted.
	 */
	private String successOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_ordertopay);

		// The extras are read before the init steps because initCoupon and initPostage use
		// totalPriceStr immediately.
		addressId = getIntent().getStringExtra("addressId");
		totalPriceStr = getIntent().getStringExtra("totalPrice");

		// initFindView must run before initClick, initDeliverType and the price callbacks, which
		// touch its views. initOrderList fills orderList and stockList, which the pay listener
		// needs.
		initTopTitle();
		initFindView();
		initClick();
		initOrderList();
		initDeliverType();
		initPayment();
		initCoupon();
		initPostage();
		initToPay();
	}

	/** 获取邮费 */
	private void initPostage() {
		// Requests the free-postage threshold first; getPostageKeySuccess decides whether the
		// actual postage must be fetched.
		GetPostage.getPostageKey(mActivity, this);
	}

	@Override
	public void getPostageSuccess(float price) {
		// Stores the fetched postage and recomputes the payable sum, so a late reply still updates
		// the total shown.
		yfPrice = price;
		servicePriceText.setText("￥" + df.format(yfPrice));

		initPriceList();
	}

	@Override
	public void getPostageKeySuccess(float price) {
		// The callback price is the threshold. With total "120.00" and threshold 99, postage is 0;
		// with total 50 and delivery, postage is fetched. The zero branches do not call
		// initPriceList, so the payable sum shown is whatever the last initPriceList call
		// produced.
		if (Float.parseFloat(totalPriceStr) > price) {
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

	/** 设置默认配送方式 */
	private void initDeliverType() {
		// The "shipStyle" extra must be present, since equals is called on it. Values other than
		// "0" and "1" leave the layout's default texts.
		delivertype = getIntent().getStringExtra("shipStyle");
		if (delivertype.equals("0")) {
			deliverText.setText("绿野配送");
			sxaddress.setVisibility(View.GONE);
			// The address is fetched only for delivery; getAddressSuccess fills the receiver
			// labels.
			GetAddress.getAddress(mActivity, getIntent().getStringExtra("addressId"), this);
		} else if (delivertype.equals("1")) {
			deliverText.setText("商品自提");
			sxaddress.setVisibility(View.VISIBLE);
			name.setText("商品自提");
			phone.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);
		}
	}

	/** 获取优惠券数据，只获取一张优惠券，满足条件后，减去相应的额度 */
	private void initCoupon() {
		// Sends the order total; the reply arrives in getOneCouponSuccess or getOneCouponFail, and
		// both end in initPriceList.
		GetOneCoupon.getOneCoupon(mActivity, totalPriceStr, this);
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();

		title_text.setText("订单支付");
	}

	private void initFindView() {
		address = (RelativeLayout) findViewById(R.id.myAddress);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		addressText = (TextView) findViewById(R.id.addressText);
		sxaddress = (TextView) findViewById(R.id.sxaddress);

		totalPriceText = (TextView) findViewById(R.id.totalPriceText);
		deductionText = (TextView) findViewById(R.id.deductionText);
		servicePriceText = (TextView) findViewById(R.id.servericePriceText);
		shouldToPayText = (TextView) findViewById(R.id.shouldToPayNum);

		deliverLayout = (RelativeLayout) findViewById(R.id.deliver);
		deliverText = (TextView) findViewById(R.id.deliverText);

		couponLayout = (RelativeLayout) findViewById(R.id.mycoupon);
		CouponName = (TextView) findViewById(R.id.CouponName);

		remarks = (EditText) findViewById(R.id.remarks);

		checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkdes = (TextView) findViewById(R.id.checkdes);
	}

	/** 设置点击事件 */
	private void initClick() {
		address.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		deliverLayout.setOnClickListener(this);
	}

	/** 设置默认地址 */
	private void initAddress() {
		// Requires addressData to be set, either by getAddressSuccess or by the address result in
		// onActivityResult.
		name.setText("收货人：" + addressData.getReceivername());
		phone.setText(addressData.getReceiverphone());
		addressText.setText("收货地址：" + addressData.getReceiveraddress());
	}

	/** 选择配送或者自提 */
	protected void chooseDeliverType() {

		// The dialog reuses the image chooser listener: fromGallery is pickup and fromCamera is
		// delivery.
		ChooseDeliverDialog dialog = new ChooseDeliverDialog(mActivity, new ChooseImageDialog.ChooseImageListener() {

			@Override
			public void fromGallery() {
				// 自提
				delivertype = "1";
				deliverText.setText("商品自提");
				sxaddress.setVisibility(View.VISIBLE);
				// Pickup clears postage and recomputes the payable sum straight away.
				yfPrice = 0;
				servicePriceText.setText("￥" + df.format(yfPrice));
				initPriceList();

			}

			@Override
			public void fromCamera() {
				// 配送
				delivertype = "0";
				deliverText.setText("绿野配送");
				sxaddress.setVisibility(View.GONE);
				// Delivery reruns the threshold request, so postage and the payable sum update
				// only when the callbacks arrive.
				initPostage();
			}
		});
		dialog.show();

	}

	/** 加载listview */
	private void initOrderList() {
		// The order list must be non-null and hold at least one recognised item. getView(0) and
		// the substring below both rely on that, and an empty string would give substring(0, -1).
		orderList = (ArrayList<OrderData>) getIntent().getSerializableExtra("order");

		stockList = new ArrayList<Integer>();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < orderList.size(); i++) {
			// Type "0" is a package and "1" is a farm product; the quantity string must parse as
			// an int. Items of other types add nothing to either list.
			if (orderList.get(i).getOrdertype().equals("0")) {
				sb.append(orderList.get(i).getTabPackage().getPackagename() + "|");
				stockList.add(Integer.parseInt(orderList.get(i).getTabPackage().getProductquantity()));
			} else if (orderList.get(i).getOrdertype().equals("1")) {
				sb.append(orderList.get(i).getTabFarmproduct().getProductname() + "|");
				stockList.add(Integer.parseInt(orderList.get(i).getTabFarmproduct().getProductquantity()));
			}
		}

		// Drops the trailing separator, e.g. "A|B|" becomes "A|B".
		productAllName = sb.toString().substring(0, sb.length() - 1);

		// 按第一项item的高度计算listview总高度
		listView = (ListView) findViewById(R.id.listView);
		OrderListAdapter orderListAdapter = new OrderListAdapter(mActivity, orderList);
		listView.setAdapter(orderListAdapter);

		// Only the first row is measured, and the height is that row times the item count, e.g. 3
		// items of 120px give 360px. Rows of different heights will not match this.
		View listItem = orderListAdapter.getView(0, null, listView);
		listItem.measure(0, 0);
		int itemHeight = listItem.getMeasuredHeight();

		int totalHeitht = itemHeight * orderList.size();

		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeitht;
		listView.setLayoutParams(params);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Packages open PacDetailsActivity by package id; farm products open
				// ProDetailsActivity with the id of the nested product.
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

	/** 默认是支付宝，点击切换 */
	private void initPayment() {
		whichPay_wx = (ImageView) findViewById(R.id.whichPay_wx);
		whichPay_zfb = (ImageView) findViewById(R.id.whichPay_zfb);

		// Sets the default to 0 with the whichPay_zfb icon selected; the selected state of the two
		// icons is the only visual sign of the choice.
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

	/** 设置去支付按钮点击事件，检查库存和收货地址后校验最新价格 */
	private void initToPay() {
		toPay = (TextView) findViewById(R.id.toPay);
		toPay.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Stock is checked first. Delivery then requires a stored address phone in
				// UsersConfig, not the shown addressData. Finally the server compares the item
				// price sum: priceTrue leads to pay, and priceFalse shows a dialog.
				if (stockList.contains(0)) {
					MiddleShowToast.showToastInfo(mActivity, "您的订单中包含的产品或套餐库存不足");
					return;
				} else {
					if (delivertype.equals("0") && UsersConfig.getAddressPhone(mActivity).equals("")) {
						MyToast.showToastInfo(mActivity, "请填写收货人地址");
					} else {
						GetNewestPrice.getNewestPrice(mActivity, getPerTotalPrice(), orderList, OrderToPayActivity.this);
					}
				}
			}
		});
	}

	/**
	 * Adds each item's price string through MyMath.add, e.g. "12.50" and "7.50" give 20, then
	 * formats it with df. A non-numeric price throws.
	 */
	public String getPerTotalPrice() {
		Float value = 0.0f;
		for (int i = 0; i < orderList.size(); i++) {
			value = MyMath.add(value.floatValue(), Float.parseFloat(orderList.get(i).getPrice()));
		}

		return df.format(value);
	}

	/**
	 * Re-reads the order list from the intent and joins the names with "|" as initOrderList does,
	 * replacing the default productName.
	 */
	private String getProductName() {
		orderList = (ArrayList<OrderData>) getIntent().getSerializableExtra("order");

		StringBuffer sbName = new StringBuffer();
		for (int i = 0; i < orderList.size(); i++) {
			if (orderList.get(i).getOrdertype().equals("0")) {
				sbName.append(orderList.get(i).getTabPackage().getPackagename() + "|");
			} else if (orderList.get(i).getOrdertype().equals("1")) {
				sbName.append(orderList.get(i).getTabFarmproduct().getProductname() + "|");
			}
		}

		productName = sbName.substring(0, sbName.length() - 1);

		return productName;

	}

	/**
	 * Builds one entry per item as type, id and count, e.g. package 5 ×2 and product 9 ×1 give
	 * "package,5,2|product,9,1".
	 */
	private String getProductDesc() {
		orderList = (ArrayList<OrderData>) getIntent().getSerializableExtra("order");

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < orderList.size(); i++) {
			if (orderList.get(i).getOrdertype().equals("0")) {
				sb.append("package," + orderList.get(i).getPackageid() + "," + orderList.get(i).getCount() + "|");
			} else if (orderList.get(i).getOrdertype().equals("1")) {
				sb.append("product," + orderList.get(i).getProductid() + "," + orderList.get(i).getCount() + "|");
			}
		}

		return sb.substring(0, sb.length() - 1);
	}

	/** 使用mobpex支付 */
	private void pay(final String newOrderid) {

		// The remark and the payable sum are captured at click time, so later price changes do not
		// affect this request.
		leavewords = remarks.getEditableText().toString();
		amount = df.format(shouldToPay);

		// The dialog shown here is dismissed in both request callbacks.
		dialog.show();

		// 调用自己后台的支付接口的代码块
		HttpUtils httpUtils = new HttpUtils();
		// All values go as query parameters of a GET. TotalMoney is the total before postage,
		// while payMoney already includes postage minus the coupon.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("orderID", newOrderid);
		params.addQueryStringParameter("packageCycTypeId", 3 + "");
		params.addQueryStringParameter("orderState", 0 + "");
		params.addQueryStringParameter("payMoney", amount);
		params.addQueryStringParameter("TotalMoney", totalPriceStr);
		params.addQueryStringParameter("count", "1");
		params.addQueryStringParameter("myCouponID", myCouponId);
		params.addQueryStringParameter("payType", payMethod + "");
		params.addQueryStringParameter("fee", yfPrice + "");
		params.addQueryStringParameter("addressId", addressId);
		params.addQueryStringParameter("productName", getProductName());
		params.addQueryStringParameter("leaveword", leavewords);
		params.addQueryStringParameter("productDesc", getProductDesc());
		params.addQueryStringParameter("shipStyle", delivertype);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farmshop.example/api/v1/toPay", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				MyToast.showToastInfo(mActivity, arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				dialog.dismiss();

				// Records the order id and response body before onPay, because onActivityResult
				// needs both after the payment activity returns.
				successOrderId = newOrderid;
				charge = arg0.result;
				onPay();

			}
		});

	}

	// 启动支付
	public void onPay() {
		Intent intent = new Intent();
		// 要调用的Activity的包名
		String packageName = getPackageName();
		// 要调用的Activity的全类名 作为参数传入charge
		if (charge != null) {
			// The target activity is resolved inside this app's own package by class name; its
			// result comes back under REQUEST_CODE_PAYMENT.
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.mobpex.sdk.PaymentActivity.CHARGE", charge);
			startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		}
	}

	// 支付返回结果，在此进行回调，处理自己APP的业务逻辑
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled, and data must carry the result extra. On both "fail" and
		// "success" the screen finishes and jumps to the main screen.
		if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
			String result = data.getExtras().getString("mobpex_result");

			if (result.equals("fail")) {
				MyToast.showToastInfo(mActivity, "支付失败");
			} else if (result.equals("success")) {
				MyToast.showToastInfo(mActivity, "支付成功");

				// Success notifies the server with the saved order id, amount and item
				// description, then marks the coupon used. An empty myCouponId is passed through
				// as well.
				AppNotify.appNotify(mActivity, successOrderId, amount, getProductDesc());
				UseCoupon.useCoupn(mActivity, myCouponId, "1");
			}
			finish();
			JumpToMain.jumpToMain(mActivity, 3);
		}

		// Request 201 comes from the address row. The address is reloaded from UsersConfig
		// whatever the result code, so backing out just reloads the stored address.
		if (requestCode == 201) {
			addressId = UsersConfig.getAddressId(mActivity);

			addressData = new AddressData();
			addressData.setReceivername(UsersConfig.getAddressName(mActivity));
			addressData.setReceiverphone(UsersConfig.getAddressPhone(mActivity));
			addressData.setReceiveraddress(UsersConfig.getAddressDetail(mActivity));
			addressData.setAddressid(UsersConfig.getAddressId(mActivity));

			initAddress();
		}
		// Result 101 carries both the coupon and the user's coupon record, which initCouponView
		// needs together.
		if (requestCode == Constants.CHOOSE_COUPON && resultCode == 101) {
			// 选择优惠券
			CouponData couponData = (CouponData) data.getSerializableExtra("coupon");
			MyCouponData mycouponData = (MyCouponData) data.getSerializableExtra("mycoupon");
			initCouponView(mycouponData, couponData);
		}

	}

	@Override
	public void getAddressSuccess(AddressData addressData) {
		this.addressData = addressData;
		initAddress();
	}

	/**
	 * Hides the coupon checkbox and clears the coupon id and deduction before recomputing.
	 */
	private void initCouponNoData() {
		checkBox.setVisibility(View.GONE);
		checkdes.setVisibility(View.GONE);
		myCouponId = "";
		deduction = 0;
		CouponName.setText("目前没有优惠券");
		initPriceList();
	}

	/**
	 * Every price change ends here; totalPriceStr is re-parsed each time, so a non-numeric total
	 * throws.
	 */
	private void initPriceList() {
		totalPriceText.setText("￥" + totalPriceStr);
		totalPrice = Double.parseDouble(totalPriceStr);
		calculatePrice(0);
	}

	/**
	 * Example: total 100, postage 10 and deduction 5 give 105. The serviceFee argument is only
	 * stored.
	 */
	private void calculatePrice(double serviceFee) {
		servicePrice = serviceFee;
		deductionText.setText("￥" + df.format(deduction));
		shouldToPay = MyMath.sub(MyMath.add(totalPrice, yfPrice), deduction);
		shouldToPayText.setText("￥" + df.format(shouldToPay));

	}

	/**
	 * The coupon money must be "threshold,amount", e.g. "100,10" gives the label 满100减10元 and a
	 * deduction of 10; a value without a comma throws. The deduction applies right away, before
	 * the checkbox is touched.
	 */
	private void initCouponView(final MyCouponData myCouponData, final CouponData couponData) {
		checkBox.setVisibility(View.VISIBLE);
		checkdes.setVisibility(View.VISIBLE);
		myCouponId = myCouponData.getMycouponid();
		final String money1 = couponData.getMoney().split(",")[0];
		final String money2 = couponData.getMoney().split(",")[1];
		deduction = Double.parseDouble(money2);
		String s = couponData.getCouponname() + "  " + "满" + money1 + "减" + money2 + "元";
		CouponName.setText(s);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checking restores the coupon id and deduction, and unchecking clears both;
				// either way the sum is recomputed.
				if (checkBox.isChecked()) {
					// 使用优惠券
					myCouponId = myCouponData.getMycouponid();
					deduction = Double.parseDouble(money2);
					initPriceList();
				} else {
					// 不使用优惠券
					myCouponId = "";
					deduction = 0;
					initPriceList();
				}
			}
		});

		initPriceList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycoupon:
			// 选择优惠券
			Intent intent1 = new Intent(mActivity, ChooseCouponActivity.class);
			// totalPrice is only set once initPriceList has run; before that the chooser receives
			// 0.
			intent1.putExtra("totalPrice", totalPrice);
			startActivityForResult(intent1, Constants.CHOOSE_COUPON);
			break;

		case R.id.deliver:
			// 选择配送类型
			chooseDeliverType();
			break;

		case R.id.myAddress:
			Intent intent = new Intent(mActivity, SetAddressActivity.class);
			startActivityForResult(intent, 201);
			break;

		default:
			break;
		}

	}

	@Override
	public void getOneCouponSuccess(final MyCouponData mycouponData) {
		// The coupon details are nested in the user's coupon record.
		initCouponView(mycouponData, mycouponData.getCoupon());
	}

	@Override
	public void getOneCouponFail() {
		initCouponNoData();
	}

	@Override
	public void priceTrue() {
		// The order id from the intent is the one paid; the verified price sum is not reused here.
		pay(getIntent().getStringExtra("orderid"));
	}

	@Override
	public void priceFalse() {
		// The dialog only dismisses itself; nothing is resent, and the order stays unpaid.
		final NoCancleDialog selfDialog = new NoCancleDialog(mActivity);
		selfDialog.setTitle("温馨提示");
		selfDialog.setMessage("套餐价格已改变，订单已过期");
		selfDialog.setYesOnclickListener("确定", new NoCancleDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				selfDialog.dismiss();
			}
		});
		selfDialog.show();
	}

}
