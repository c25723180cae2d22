/*
 * Loads the member's distribution home page and shows the balance and a list of royalty entries.
 * initData sends a GET request for the member id and shows a loading state first. The callback
 * stores the balance in balanceMoney and rebuilds list, then shows either the normal panel or the
 * no-network panel. initList and the inner adapter read that shared list. initView must run before
 * initData, because the response handler writes into the balance view that initTopTitle looks up.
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
import com.cydevia.data.ReferenceData;
import com.cydevia.data.UserInfos;
import com.cydevia.utils.PhoneHide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributeActivity extends BaseActivity implements View.OnClickListener {

    private TextView balance;

    private TextView cash;

    private ImageView top_left_img;

    private TextView top_right;

    private TextView share;

    private ListView listView;

    private BalanceAdapter balanceAdapter;

    private ArrayList<ReferenceData> list;

    private ArrayList<UserInfos> userList;

    /**
     * Parsed from the response's balance string and passed to the cash screen. It stays 0 until a
     * request succeeds.
     */
    private float balanceMoney = 0;

    /**
     * Gives the anonymous callbacks and the adapter a reference to the activity.
     */
    private Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initData so that the views are bound before any response can reach them.
        initView();
        initData();
    }

    /**
     * Binds the back, details and cash controls to this activity's onClick. It does not call
     * super.
     */
    @Override
    public void initTopTitle() {
        top_left_img = (ImageView) findViewById(R.id.top_left_img);
        top_right = (TextView) findViewById(R.id.top_right);
        balance = (TextView) findViewById(R.id.balance);
        cash = (TextView) findViewById(R.id.cash);
        top_left_img.setOnClickListener(this);
        top_right.setOnClickListener(this);
        cash.setOnClickListener(this);
    }

    private void initView() {
        // The layout has to be set before initTopTitle calls findViewById.
        setContentView(R.layout.activity_balance1);
        initTopTitle();
    }

    @Override
    public void initLoadingView() {
        // Shows the base class dialog and hides both panels, so neither the stale content nor the
        // error panel stays visible during a retry.
        dialog.show();
        findViewById(R.id.distribution_nonet).setVisibility(View.INVISIBLE);
        findViewById(R.id.distribution_normal).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initNoNetView() {
        dialog.dismiss();
        findViewById(R.id.distribution_nonet).setVisibility(View.VISIBLE);
        findViewById(R.id.distribution_normal).setVisibility(View.INVISIBLE);
        // Refresh calls initData again, which returns the screen to the loading state.
        findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initNormalView() {
        dialog.dismiss();
        findViewById(R.id.distribution_nonet).setVisibility(View.INVISIBLE);
        findViewById(R.id.distribution_normal).setVisibility(View.VISIBLE);
        share = (TextView)findViewById(R.id.share);
        share.setOnClickListener(this);
        // list is always assigned by onSuccess before this runs. When it is empty, the nodata
        // placeholder replaces the list view and initList is skipped.
        if(list.size() > 0){
            findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
            listView = (ListView) findViewById(R.id.listView);
            listView.setVisibility(View.VISIBLE);
            initList();
        }else{
            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
            listView = (ListView) findViewById(R.id.listView);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        initLoadingView();
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 keeps xUtils from answering a repeated request from its cache, so a retry
        // sees the current balance.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("memberId", UsersConfig.getMemberId(mActivity));
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farm-shop.example/api/v1/distributionHomePage", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                initNoNetView();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String status = obj.getString("status");
                    // Only status "0" counts as success. Any other status, or a JSONException
                    // while parsing, falls back to the no-network panel.
                    if (status != null && status.equals("0")) {
                        balanceMoney = Float.parseFloat(obj.getString("balance"));
                        balance.setText(obj.getString("balance"));
                        // A fresh list on every success means a retry replaces the previous
                        // entries instead of appending to them.
                        list = new ArrayList<ReferenceData>();
                        userList = new ArrayList<UserInfos>();
                        // Without a userroyalties key the list stays empty and the nodata
                        // placeholder is shown.
                        if(obj.has("userroyalties")) {
                            JSONArray recommendArr = obj.getJSONArray("userroyalties");
                            for (int i=0; i<recommendArr.length(); i++) {
                                JSONObject data = recommendArr.getJSONObject(i);
                                ReferenceData reData = new ReferenceData();
                                reData.setBonus(data.getString("royalty"));
                                // The phone number comes from the nested member object's
                                // loginname.
                                reData.setPhone(data.getJSONObject("member").getString("loginname"));
                                list.add(reData);
                            }
                        }
                        initNormalView();
                    }else {
                        initNoNetView();
                    }
                }catch (JSONException e) {
                    initNoNetView();
                }
            }
        });
    }

    /**
     * Sizes the list view to show at most four rows. It inflates row 0 and measures it
     * unconstrained with measure(0, 0), then multiplies by min(size, 4). For example, a row height
     * of 120 gives 480 for six entries and 240 for two. It needs a non-empty list, which
     * initNormalView guarantees.
     */
    private void initList() {
        balanceAdapter = new BalanceAdapter();
        listView.setAdapter(balanceAdapter);
        int totalHeitht = 0;
        View listItem = balanceAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight();
        if (list.size() >= 4) {
            totalHeitht = itemHeight * 4;
        } else {
            totalHeitht = itemHeight * list.size();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeitht;
        listView.setLayoutParams(params);
    }

    /**
     * Reads the activity's list directly, so getCount tracks the list currently held.
     */
    class BalanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
            // Each call inflates a new row and ignores convertView.
            View v = View.inflate(mActivity, R.layout.item_balance, null);
            TextView bonus = (TextView) v.findViewById(R.id.bonus);
            TextView phone = (TextView) v.findViewById(R.id.phone);
            bonus.setText(list.get(position).getBonus());
            phone.setText(PhoneHide.phoneHide(list.get(position).getPhone()));
            return v;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_img:
                this.finish();
                break;
            case R.id.top_right:
                Intent intent = new Intent(this, InOutDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.cash:
                Intent intentCash = new Intent(mActivity, CashChooseActivity.class);
                // Sent as a float extra named "balance".
                intentCash.putExtra("balance", balanceMoney);
                startActivity(intentCash);
                break;
            case R.id.share:
                shareToOthers();
                break;
            default:
                break;
        }
    }

    private void shareToOthers() {

    }
}
