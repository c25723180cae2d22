/*
 * Lists activity packages fetched from the server and opens package details on tap. initData sends
 * an uncached GET, parses the packageList array into PacData objects, then calls initNormalView,
 * which reloads the layout and binds PacAdapter over the shared pacList. Server errors, bad JSON
 * and network failures each go to the inherited no-network view with a toast. The adapter and the
 * click handler both read pacList by position, so it has to be filled before initNormalView runs.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.cydevia.data.PacData;
import com.cydevia.utils.GetFirstImg;
import com.cydevia.utils.GetPrice;
import com.cydevia.widget.MiddleShowToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动套餐列表，点击进入套餐详情
 */
public class ActivityPacActivity extends BaseActivity {

	/**
	 * Kept so the anonymous callbacks and the adapter can use the activity as a Context.
	 */
	private Activity mActivity = this;
	/**
	 * Null until the first successful response, then replaced with a fresh list on every success.
	 */
	private ArrayList<PacData> pacList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitypac);
		initTopTitle();
		initData();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("活动套餐");
	}

	@Override
	protected void initData() {
		// The loading dialog is dismissed in initNormalView on success; the failure paths go
		// through the inherited initNoNetView instead.
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes each request reach the server rather than reuse a cached
		// response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, URLs.ACTIVITY_PAC, new RequestCallBack<String>() {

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
					// Only status "0" counts as success; any other value shows the server's error
					// text.
					if (status != null && status.equals("0")) {
						pacList = new ArrayList<PacData>();
						JSONArray array = obj.getJSONArray("packageList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject pacObj = array.getJSONObject(i);
							PacData pac = new PacData();
							pac.setPackageid(pacObj.getString("packageid"));
							pac.setPackagename(pacObj.getString("packagename"));
							pac.setPackageintroduction(pacObj.getString("packageintroduction"));
							pac.setPackageprice(pacObj.getString("packageprice"));
							// Only the first image of the productimgurl field is kept, as returned
							// by GetFirstImg.
							pac.setProductimgurl(GetFirstImg.getFirstImg(pacObj.getString("productimgurl")));
							pacList.add(pac);
						}
						initNormalView();
					} else {
						initNoNetView();
						MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
					}
				} catch (JSONException e) {
					initNoNetView();
					MiddleShowToast.showToastInfo(mActivity, e.toString());
				}
			}
		});
	}

	// 无网络页面重试后需重新加载本页布局
	protected void initNormalView() {
		dialog.dismiss();
		setContentView(R.layout.activity_activitypac);
		initTopTitle();
		ListView listView = (ListView) findViewById(R.id.activitypac_list);
		// An empty list shows the no-data view but still attaches the adapter, which then reports
		// zero rows.
		if (pacList.size() == 0) {
			findViewById(R.id.activitypac_nodata).setVisibility(View.VISIBLE);
		}
		listView.setAdapter(new PacAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, PacDetailsActivity.class);
				// The position indexes pacList directly, matching the adapter's rows because no
				// header views are added to this list.
				intent.putExtra("packageid", pacList.get(position).getPackageid());
				startActivity(intent);
			}
		});
	}

	/**
	 * Adapter over pacList; each item id is simply its position.
	 */
	class PacAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pacList.size();
		}

		@Override
		public Object getItem(int position) {
			return pacList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// Rows are reused: a new row is inflated and its child views cached in a ViewHolder
			// tag only when convertView is null.
			if (convertView == null) {
				v = View.inflate(mActivity, R.layout.item_activitypac, null);
				holder = new ViewHolder();
				holder.img = (ImageView) v.findViewById(R.id.activitypac_img);
				holder.name = (TextView) v.findViewById(R.id.activitypac_name);
				holder.des = (TextView) v.findViewById(R.id.activitypac_des);
				holder.price = (TextView) v.findViewById(R.id.activitypac_price);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			PacData pac = pacList.get(position);
			// Image paths are relative, so the image base URL is prefixed before display.
			baseUtils.display(holder.img, URLs.URL_IMG + pac.getProductimgurl());
			holder.name.setText(pac.getPackagename());
			holder.des.setText(pac.getPackageintroduction());
			// Only the first element of the array GetPrice returns is shown, after the yuan sign.
			holder.price.setText("￥" + GetPrice.getPrice(pac.getPackageprice())[0]);
			return v;
		}
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView des;
		TextView price;
	}
}
