/*
 * Shop screen that loads the product list with one GET request when it is created. The progress
 * dialog is shown first. On a reply with status "0", every product is turned into a ProData and
 * initNormalView rebuilds the layout and attaches ShopAdapter. Any other status, a JSON error or a
 * failed request shows the no-network view and a toast.
 */
package com.cydevia.nz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.URLs;
import com.cydevia.data.ProData;
import com.cydevia.widget.MiddleShowToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农资商店：商品名称、销量和价格
 */
public class ShopActivity extends BaseActivity {

	/**
	 * Lets the anonymous callbacks and the inner adapter refer to the activity.
	 */
	private Activity mActivity = this;
	/**
	 * Null until a successful reply fills it; ShopAdapter reads it for every row.
	 */
	private ArrayList<ProData> proList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here and again in initNormalView.
		setContentView(R.layout.activity_shop);
		initTopTitle();
		initData();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("商店");
	}

	@Override
	protected void initData() {
		// The dialog comes from BaseActivity; the success path closes it in initNormalView.
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 makes each load fetch fresh data from the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, URLs.SHOP, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				initNoNetView();
				MiddleShowToast.showToastInfo(mActivity, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// Only the string "0" counts as success; any other value goes to the
					// no-network view.
					if (status != null && status.equals("0")) {
						proList = new ArrayList<ProData>();
						// A missing productList throws JSONException, and the catch branch handles
						// it.
						JSONArray array = obj.getJSONArray("productList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = array.getJSONObject(i);
							ProData pro = new ProData();
							// The server fields goodsName, sellCounts and realPrice map to name,
							// sales count and price.
							pro.setProductname(data.getString("goodsName"));
							pro.setSellcount(data.getString("sellCounts"));
							pro.setProductprice(data.getString("realPrice"));
							proList.add(pro);
						}
						initNormalView();
					} else {
						initNoNetView();
						// If the reply has no "error" field, getString throws and the catch branch
						// runs, showing the no-network view again and the exception text.
						MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
					}
				} catch (JSONException e) {
					initNoNetView();
					// Shows the parser's exception text as the toast message.
					MiddleShowToast.showToastInfo(mActivity, e.toString());
				}
			}
		});
	}

	// 无网络页面重试后需重新加载本页布局
	protected void initNormalView() {
		// The layout is reset here because the no-network view may have replaced it.
		dialog.dismiss();
		setContentView(R.layout.activity_shop);
		initTopTitle();
		// An empty list shows the no-data view, and the list still gets an adapter with zero rows.
		if (proList.size() == 0) {
			findViewById(R.id.shop_nodata).setVisibility(View.VISIBLE);
		}
		ListView listView = (ListView) findViewById(R.id.shop_list);
		listView.setAdapter(new ShopAdapter());
	}

	class ShopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return proList.size();
		}

		@Override
		public Object getItem(int position) {
			return proList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their holder in the view tag, so findViewById runs only for new
			// rows.
			View v = convertView;
			ViewHolder holder;
			if (convertView == null) {
				v = View.inflate(mActivity, R.layout.item_shop_goods, null);
				holder = new ViewHolder();
				holder.name = (TextView) v.findViewById(R.id.goods_name);
				holder.sellCount = (TextView) v.findViewById(R.id.goods_sellcount);
				holder.price = (TextView) v.findViewById(R.id.goods_price);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.name.setText(proList.get(position).getProductname());
			// The sales count is shown after 已售:.
			holder.sellCount.setText("已售:" + proList.get(position).getSellcount());
			// The price string is shown as the server sent it, after ￥.
			holder.price.setText("￥" + proList.get(position).getProductprice());
			return v;
		}
	}

	/**
	 * Row views cached on each recycled list item.
	 */
	class ViewHolder {
		TextView name;
		TextView sellCount;
		TextView price;
	}
}
