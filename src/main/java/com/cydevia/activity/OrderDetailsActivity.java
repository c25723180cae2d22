/*
 * Shows one order's details and the actions allowed on it. onCreate takes the line items from the
 * starting Intent, builds the views, and calls initData. initData fetches the order by id and
 * fills the string fields from the JSON, then asks GetCoupon for coupon data and calls
 * initNormalView. initNormalView renders state, address, prices, ids, the bottom buttons and a
 * full-height item list. The coupon callbacks later fill deduction and totalPrice and call
 * initPrice again. Confirm, refund results and coupon replies all feed back into initData or
 * initPrice, while a successful cancel closes the screen with result 102.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cydevia.data.CouponData;
import com.cydevia.data.MyOrder;
import com.cydevia.data.OrderData;
import com.cydevia.http.CancleOrder;
import com.cydevia.http.ConfirmReceipt;
import com.cydevia.http.GetCoupon;
import com.cydevia.im.StartIM;
import com.cydevia.interf.RequestInterf;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every action button and as the callback for ConfirmReceipt
 * (RequestInterf), CancleOrder and GetCoupon, so each async result comes back to a method on this
 * activity.
 */
public class OrderDetailsActivity extends BaseActivity implements
        View.OnClickListener, RequestInterf, CancleOrder.CancleOrderInterface,
        GetCoupon.GetCouponContentInterface {
    /**
     * Bound once in initFindView, which must run before initClick and before any response handler
     * writes to them.
     */
    private TextView orderState, name, phone, addressText, orderId, tradeNo,
            totalPriceText, deductionText, servicePriceText, payMoneyText,
            payTime, createTime, cancle, toPay, toEvalute, refund, confirm,
            dial, customer_service, check_refund_state, bz, delivertype,
            sxaddress;
    private TextView coupon;
    private ListView listView;
    private Activity mActivity = this;
    /**
     * Line items passed in by the caller under "orderList"; the adapter, the list-height
     * calculation and the pay Intent all read it, and initData never replaces it.
     */
    private ArrayList<OrderData> orderList;
    /**
     * 订单ID
     */
    private String orderid, receivername, receiverphone, receiveraddress, totalPrice,
            deduction, servicePrice, payMoney, orderstate, paytime,
            createtime, tradeno, addressid, myCouponId, deliver, couponname,
            leaveword;
    private CouponData couponData;
    private LinearLayout refuseReason;
    private TextView refuseText;

    /**
     * Only its create time is filled from the response, so the evaluation id list built in onClick
     * depends on whatever its details list holds.
     */
    private MyOrder myOrder = new MyOrder();

    /**
     * Labels for states 0 to 3, indexed by the parsed state code; initOrderState handles the codes
     * 4, 6, 10 and 11 before it reaches this array.
     */
    private String[] orderStateArr = new String[]{"等待买家付款", "等待卖家发货", "等待买家收货", "等待买家评价"};

    /**
     * orderList is read before initData runs, because the response handler ends in initNormalView,
     * which sizes the list from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderList = (ArrayList<OrderData>) getIntent().getSerializableExtra(
                "orderList");
        initView();
        initData();
    }

    /**
     * The content view must be set first, because the title setup and every findViewById that
     * follows look up views in this layout.
     */
    private void initView() {
        setContentView(R.layout.activity_orderdetails);
        initTopTitle();
        initFindView();
        initClick();
    }

    private void initClick() {
        refund.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
        toPay.setOnClickListener(this);
        toEvalute.setOnClickListener(this);
        customer_service.setOnClickListener(this);
        dial.setOnClickListener(this);
        check_refund_state.setOnClickListener(this);
    }

    private void initFindView() {
        orderState = (TextView) findViewById(R.id.orderState);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        addressText = (TextView) findViewById(R.id.addressText);
        orderId = (TextView) findViewById(R.id.orderId);
        tradeNo = (TextView) findViewById(R.id.tradeNo);
        totalPriceText = (TextView) findViewById(R.id.totalPriceText);
        deductionText = (TextView) findViewById(R.id.deductionText);
        servicePriceText = (TextView) findViewById(R.id.servericePriceText);
        payMoneyText = (TextView) findViewById(R.id.payMoney);
        payTime = (TextView) findViewById(R.id.paytime);
        createTime = (TextView) findViewById(R.id.createtime);
        cancle = (TextView) findViewById(R.id.cancle);
        toPay = (TextView) findViewById(R.id.toPay);
        toEvalute = (TextView) findViewById(R.id.toEvalute);
        refund = (TextView) findViewById(R.id.refund);
        confirm = (TextView) findViewById(R.id.confirm);
        dial = (TextView) findViewById(R.id.dial);
        customer_service = (TextView) findViewById(R.id.customer_service);
        check_refund_state = (TextView) findViewById(R.id.check_refund_state);
        bz = (TextView) findViewById(R.id.bz);
        coupon = (TextView) findViewById(R.id.coupon);
        delivertype = (TextView) findViewById(R.id.delivertype);
        sxaddress = (TextView) findViewById(R.id.sxaddress);
        refuseReason = (LinearLayout) findViewById(R.id.refuseReason);
        refuseText = (TextView) findViewById(R.id.refuseText);

    }

    /**
     * Maps the state string from the response to a label, for example "10" to the
     * refund-in-progress text or "2" to orderStateArr[2].
     */
    private void initOrderState() {
        if (orderstate.equals("10")) {
            orderState.setText("退款处理中");
        } else if (orderstate.equals("11")) {
            orderState.setText("退款已完成");
        } else if (orderstate.equals("6")) {
            orderState.setText("已取消");
        } else if (orderstate.equals("4")) {
            orderState.setText("已完成");
        } else {
            // Parses the code as an int and uses it as an array index, so only the codes 0 to 3
            // land here with a matching label.
            orderState.setText(orderStateArr[Integer.parseInt(orderstate)]);
        }
    }

    private void initAddress() {
        name.setText("收货人：" + receivername);
        phone.setText(receiverphone);
        addressText.setText("收货地址：" + receiveraddress);
    }

    private void initOrderId() {
        orderId.setText("订单号：" + orderid);
        // 中间订单ID不显示
        orderId.setVisibility(View.GONE);
        // The trade number is shown even when the response lacks it, in which case initData has
        // already set it to "".
        tradeNo.setText("订单编号：" + tradeno);
    }

    /**
     * Called from initNormalView and again from both coupon callbacks, so the price row is redrawn
     * once deduction and totalPrice are known.
     */
    private void initPrice() {
        totalPriceText.setText("￥" + totalPrice);
        deductionText.setText("-￥" + deduction);
        servicePriceText.setText("￥" + servicePrice);
        payMoneyText.setText("￥" + payMoney);
    }

    /**
     * Sets the six action buttons for each known state code. Only codes 1 to 3 show anything (the
     * refund button). dial and customer_service are never changed here, and any other code leaves
     * every button as it was.
     */
    private void initBottom() {
        switch (Integer.parseInt(orderstate)) {
            case 0:
                // 待付款
                cancle.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);

                refund.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                toEvalute.setVisibility(View.GONE);

                check_refund_state.setVisibility(View.GONE);
                break;
            case 1:
                // 待发货 点击退款
                cancle.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);

                refund.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.GONE);
                toEvalute.setVisibility(View.GONE);

                check_refund_state.setVisibility(View.GONE);
                break;
            case 2:
                // 待收货 退款
                cancle.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);

                refund.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.GONE);
                toEvalute.setVisibility(View.GONE);

                check_refund_state.setVisibility(View.GONE);
                break;
            case 3:
                // 待评价 退款
                cancle.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);

                refund.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.GONE);
                toEvalute.setVisibility(View.GONE);

                check_refund_state.setVisibility(View.GONE);
                break;
            case 4:
                // 已完成
                cancle.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);

                refund.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                toEvalute.setVisibility(View.GONE);

                check_refund_state.setVisibility(View.GONE);
                break;
            case 6:
                // 已取消
                cancle.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);

                refund.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                toEvalute.setVisibility(View.GONE);

                check_refund_state.setVisibility(View.GONE);
                break;
            case 10:
                // 退款处理中
                cancle.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);

                refund.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                toEvalute.setVisibility(View.GONE);

                check_refund_state.setVisibility(View.GONE);
                break;
            case 11:
                // 退款已完成
                cancle.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);

                refund.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                toEvalute.setVisibility(View.GONE);

                check_refund_state.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the title text after the shared title setup, which is expected to assign title_text.
     */
    @Override
    public void initTopTitle() {
        super.initTopTitle();
        title_text.setText("订单详情");
    }

    /**
     * Shows the progress dialog and hides both the error pane and the content pane until the
     * request finishes.
     */
    @Override
    public void initLoadingView() {
        dialog.show();
        findViewById(R.id.nonet).setVisibility(View.INVISIBLE);
        findViewById(R.id.normal).setVisibility(View.INVISIBLE);
    }

    /**
     * Dismisses the dialog and shows the error pane; its refresh button reruns initData, which
     * restarts the whole fetch.
     */
    @Override
    public void initNoNetView() {
        dialog.dismiss();
        findViewById(R.id.nonet).setVisibility(View.VISIBLE);
        findViewById(R.id.normal).setVisibility(View.INVISIBLE);
        findViewById(R.id.nonet_refresh).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        initData();
                    }
                });
    }

    /**
     * Each call starts a new GET for the order and overwrites every order field from the reply. It
     * runs on first load, on retry, after a confirm succeeds and after a refund returns result 1.
     */
    @Override
    public void initData() {
        initLoadingView();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("utf-8");
        // The id comes from the Intent on every call, not from the orderid field, so each refresh
        // asks for the order this screen was opened with.
        params.addQueryStringParameter("orderid", getIntent()
                .getStringExtra("orderid"));
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/orderDetails", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        initNoNetView();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject obj = new JSONObject(responseInfo.result);
                            // A status of "0" counts as success; any other status, a missing key
                            // or a malformed body goes to the error pane.
                            String status = obj.getString("status");
                            if (status != null && status.equals("0")) {
                                JSONObject farmorder = obj
                                        .getJSONObject("farmorder");
                                orderstate = farmorder.getString("orderstate");
                                // Orders without an address object still render, with empty
                                // receiver fields, so initAddress shows the labels with no value.
                                if (farmorder.has("address")) { // 判断地址对象
                                    JSONObject receiver = farmorder
                                            .getJSONObject("address");
                                    addressid = receiver.getString("addressid");
                                    receivername = receiver
                                            .getString("receivername");
                                    receiverphone = receiver
                                            .getString("receiverphone");
                                    receiveraddress = receiver
                                            .getString("receiveraddress");
                                } else {
                                    // 没有地址的订单也要进行显示
                                    receivername = "";
                                    receiverphone = "";
                                    receiveraddress = "";
                                }

                                // A missing shipStyle defaults to "0". A value other than "0" or
                                // "1" leaves the delivery label and pickup address as they were.
                                if (farmorder.has("shipStyle")) {
                                    deliver = farmorder.getString("shipStyle");
                                } else {
                                    // 默认是0送货上门 1为提货
                                    deliver = "0";
                                }
                                if (deliver.equals("0")) {
                                    delivertype.setText("配送方式：商家配送");
                                    sxaddress.setVisibility(View.INVISIBLE);
                                } else if (deliver.equals("1")) {
                                    delivertype.setText("配送方式：自提");
                                    sxaddress.setVisibility(View.VISIBLE);
                                }
                                if (farmorder.has("leaveword")) {
                                    leaveword = farmorder
                                            .getString("leaveword");
                                } else {
                                    leaveword = "";
                                }

                                // The refund rejection row is shown only when the reply carries a
                                // refuseReason, and it is hidden again on a later refresh that
                                // lacks one.
                                if (farmorder.has("refuseReason")) {
                                    refuseReason
                                            .setVisibility(View.VISIBLE);
                                    refuseText.setText("退款驳回原因："
                                            + farmorder.getString("refuseReason"));
                                } else {
                                    refuseReason
                                            .setVisibility(View.GONE);
                                }

                                if (leaveword.equals("")) {
                                    bz.setText("备注：无");
                                } else {
                                    bz.setText("备注：" + leaveword);
                                }
                                // orderid is taken from the response and then used by confirm,
                                // cancel, refund, pay and evaluate.
                                orderid = farmorder.getString("orderid");
                                if (farmorder.has("tradeno")) {
                                    tradeno = farmorder.getString("tradeno");
                                } else {
                                    tradeno = "";
                                }
                                createtime = farmorder.getString("createtime");
                                createTime.setText("订单创建时间：" + createtime);
                                // With no paytime key the pay-time row is hidden and the paytime
                                // field keeps its earlier value.
                                if (farmorder.has("paytime")) {
                                    paytime = farmorder.getString("paytime");
                                    payTime.setText("订单支付时间：" + paytime);
                                    payTime.setVisibility(View.VISIBLE);
                                } else {
                                    payTime.setVisibility(View.GONE);
                                }
                                // 运费
                                if (farmorder.has("fee")) {
                                    // A present fee is parsed as a double and reformatted with df,
                                    // so a non-numeric fee string throws NumberFormatException
                                    // here.
                                    servicePrice = df.format(Double
                                            .parseDouble(farmorder
                                                    .getString("fee")));
                                } else {
                                    servicePrice = "0.00";
                                }

                                // 实付金额
                                payMoney = farmorder.getString("paymoney");

                                // 未支付->desc1 其他->paymoney ----> PayMoney

                                // 未支付的时候可以看到减免多少钱，一旦支付了在这里已经更新，需要在获取优惠券信息时进行处理
                                if (orderstate.equals("0")) {
                                    // For unpaid orders the amount to pay comes from desc1 instead
                                    // of paymoney.
                                    payMoney = farmorder.getString("desc1");

                                    // payMoney and servicePrice are assigned before this call,
                                    // because both coupon callbacks compute totalPrice from them.
                                    GetCoupon.getCoupon(mActivity, "1",
                                            OrderDetailsActivity.this);
                                } else {
                                    // Paid orders look up the coupon they recorded, and fall back
                                    // to the same "1" argument used for unpaid orders when no
                                    // mycouponid is present.
                                    if (farmorder.has("mycouponid")) {
                                        GetCoupon.getCoupon(mActivity,
                                                farmorder.getString("mycouponid"),
                                                OrderDetailsActivity.this);
                                    } else {
                                        GetCoupon.getCoupon(mActivity, "1",
                                                OrderDetailsActivity.this);
                                    }
                                }
                                // initNormalView runs right after the coupon request is sent, so
                                // until a coupon callback arrives the price row shows whatever
                                // deduction and totalPrice hold from before.
                                myOrder.setCreatetime(farmorder
                                        .getString("createtime"));
                                initNormalView();
                            } else {
                                initNoNetView();
                            }
                        } catch (JSONException e) {
                            // A missing required key (such as orderstate, orderid, createtime or
                            // paymoney) lands here and shows the error pane.
                            initNoNetView();
                        }
                    }
                });
    }

    /**
     * Redraws every section each time a fetch succeeds. It also builds a new adapter and
     * re-measures the list on each call.
     */
    public void initNormalView() {
        dialog.dismiss();
        findViewById(R.id.normal).setVisibility(View.VISIBLE);
        findViewById(R.id.nonet).setVisibility(View.INVISIBLE);

        // 以下方法多次调用---->刷新界面
        initOrderState();
        initAddress();
        initPrice();

        initOrderId();
        initBottom();

        // The list is given a fixed height equal to one measured row times the item count. For
        // example, 3 items with a row measured at 120 px gives 360 px, so every item shows without
        // the list scrolling inside the page.
        listView = (ListView) findViewById(R.id.listView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        OrderAdapter orderAdapter = new OrderAdapter();
        listView.setAdapter(orderAdapter);

        // Only the first row is measured, so the height is right only while all rows inflate to
        // the same height.
        View listItem = orderAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight();
        int totalHeitht = itemHeight * orderList.size();
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeitht;
        listView.setLayoutParams(params);
        // 注册点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Type "0" opens the package page with packageid, type "1" opens the product page with
            // the product's id, and any other type does nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (orderList.get(position).getOrdertype().equals("0")) {
                    Intent intent = new Intent(mActivity,
                            PacDetailsActivity.class);
                    intent.putExtra("packageid", orderList.get(position)
                            .getPackageid());
                    startActivity(intent);
                } else if (orderList.get(position).getOrdertype().equals("1")) {
                    Intent intent = new Intent(mActivity,
                            ProDetailsActivity.class);
                    intent.putExtra("productid", orderList.get(position)
                            .getTabFarmproduct().getProductid());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Reads orderList directly; getItem and getItemId return placeholders, so the click handler
     * looks items up by position.
     */
    class OrderAdapter extends BaseAdapter {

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
            // Inflates a fresh row on every call and ignores convertView.
            View v = View.inflate(mActivity, R.layout.item_orderconfirm, null);
            ImageView img = (ImageView) v.findViewById(R.id.icon);
            TextView name = (TextView) v.findViewById(R.id.proName);
            TextView price = (TextView) v.findViewById(R.id.proPrice);
            TextView proNum = (TextView) v.findViewById(R.id.proNum);
            // A package row takes its image, name and price from the package object, and a product
            // row takes them from the product object. A row of any other type keeps the layout's
            // default contents.
            if (orderList.get(position).getOrdertype().equals("0")) {
                baseUtils.display(
                        img,
                        "http://api.shop.example/api/v1/imageShow/"
                                + orderList.get(position).getTabPackage()
                                .getPackageUrl());
                name.setText(orderList.get(position).getTabPackage()
                        .getPackagename());
                price.setText("￥"
                        + orderList.get(position).getPrice());
                proNum.setText("x" + orderList.get(position).getCount());
            } else if (orderList.get(position).getOrdertype().equals("1")) {
                baseUtils.display(
                        img,
                        "http://api.shop.example/api/v1/imageShow/"
                                + orderList.get(position)
                                .getTabFarmproduct().getProductimgurl());
                name.setText(orderList.get(position).getTabFarmproduct()
                        .getProductname());
                price.setText("￥"
                        + orderList.get(position).getPrice());
                proNum.setText("x" + orderList.get(position).getCount());
            }
            return v;
        }

    }

    /**
     * Dispatches on view id; each action either starts another screen or calls a helper that
     * reports back through this activity's callbacks.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Confirm receipt reports back through onSuccess, which refetches the order.
            case R.id.confirm: // 确认收货
                ConfirmReceipt.confirmReceipt(mActivity, orderid,
                        OrderDetailsActivity.this);
                break;
            case R.id.toPay: // 去支付(在线支付)
            {
                // Forwards the address, coupon id, price fields and the original item list so the
                // pay screen can show the same order without fetching it again.
                intent = new Intent(mActivity, OrderToPayActivity.class);
                // 传递地址信息
                intent.putExtra("addressId", addressid);
                intent.putExtra("name", receivername);
                intent.putExtra("phone", receiverphone);
                intent.putExtra("addressText", receiveraddress);
                intent.putExtra("myCouponId", myCouponId); // 可能会是空
                intent.putExtra("totalPrice", totalPrice);
                intent.putExtra("deduction", deduction);
                intent.putExtra("servicePrice", servicePrice);
                intent.putExtra("payMoney", payMoney);
                intent.putExtra("orderid", orderid);
                intent.putExtra("order", orderList);
                startActivity(intent);
            }
            break;
            case R.id.customer_service: // 在线客服
                StartIM.startIM(this);
                break;
            case R.id.dial: // 电话联系
            {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent4 = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000000000");
                intent4.setData(data);
                startActivity(intent4);
            }

            break;
            // Cancelling reports back through cancleOrderSuccess, which closes this screen instead
            // of refreshing it.
            case R.id.cancle:
                // 取消订单
                CancleOrder.cancleOrder(mActivity, orderid,
                        OrderDetailsActivity.this);
                break;
            case R.id.refund:
                // 退款
            {
                // Started for a result with request code 0; onActivityResult refreshes on result
                // code 1 whatever the request code.
                Intent intent2 = new Intent(mActivity, RefundActivity.class);
                intent2.putExtra("orderid", orderid);
                startActivityForResult(intent2, 0);
                return;
            }
            case R.id.toEvalute: // 去评价
            {
                // Builds a comma-separated id list with a trailing comma. A package line adds its
                // packageid and a product line its productid, so a package 12 and a product 34
                // give "12,34,".
                intent = new Intent(mActivity, EvalutionActivity.class);
                intent.putExtra("orderID", orderid);
                String resultId = "";
                for (int i = 0; i < myOrder.getFarmorderdetailsList().size(); i++) {
                    if (myOrder.getFarmorderdetailsList().get(i).getOrdertype()
                            .equals("0")) {
                        resultId += myOrder.getFarmorderdetailsList().get(i)
                                .getPackageid()
                                + ",";
                    } else if (myOrder.getFarmorderdetailsList().get(i)
                            .getOrdertype().equals("1")) {
                        resultId += myOrder.getFarmorderdetailsList().get(i)
                                .getProductid()
                                + ",";
                    }
                }
                intent.putExtra("resultId", resultId);
                startActivity(intent);
            }
            break;
            case R.id.check_refund_state: {
                // Passes the current state code so the refund result screen can pick what to show.
                Intent intent5 = new Intent(mActivity, RefundResultActivity.class);
                intent5.putExtra("orderstate", orderstate);
                startActivity(intent5);

            }
            break;
            default:
                break;
        }
    }

    /**
     * Called after a successful confirm and refetches the order so the state and buttons update.
     */
    @Override
    public void onSuccess() {
        // 刷新列表
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the refund screen reloads the order and, through initData, the coupon
        // too.
        if (resultCode == 1) {
            // 刷新订单及优惠券
            initData();
        }
    }

    @Override
    public void onFailure() {

    }

    /**
     * Returns 102 to the caller so it can refresh its own order list, then closes this screen.
     */
    @Override
    public void cancleOrderSuccess() {
        // 取消订单成功，刷新列表
        setResult(102);
        finish();
    }

    @Override
    public void getCouponContentSuccess(CouponData couponData) {
        this.couponData = couponData;
        // 在初始化本页面数据之后，已经知道了实付的金额-也就是待支付的金额
        // 用户未支付的时候，将优惠金额显示出来，一旦支付了，使用实付金额从后台获取
        deduction = couponData.getMoney().split(",")[1];
        // The original total is rebuilt as deduction plus paid amount minus shipping. For example,
        // deduction "5", payMoney "45" and servicePrice "10.00" give 40.0, which String.valueOf
        // renders as "40.0".
        totalPrice = String.valueOf(Double.parseDouble(deduction)
                + Double.parseDouble(payMoney)
                - Double.parseDouble(servicePrice));
        // Using the same split, "100,5" renders the coupon line as threshold 100, minus 5.
        coupon.setText("优惠券：" + couponData.getCouponname() + "  满"
                + couponData.getMoney().split(",")[0] + "减"
                + couponData.getMoney().split(",")[1]);

        initPrice();
    }

    @Override
    public void getCouponContentFail() {
        // 折扣为0
        deduction = "0.00";
        // With no coupon the deduction is 0.00, so the total is just payMoney minus servicePrice,
        // for example 45 - 10.00 = 35.0.
        totalPrice = String.valueOf(Double.parseDouble(deduction)
                + Double.parseDouble(payMoney)
                - Double.parseDouble(servicePrice));
        coupon.setText("优惠券：无");
        initPrice();
    }
}
