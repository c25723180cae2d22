/*
 * Shows a pull-to-refresh list of past group-purchase deals fetched from a remote JSON service.
 * onCreate builds the layout and calls initData, which sends an asynchronous GET. Its callback
 * fills the shared list field and switches among three panels (normal, no data, no network)
 * through the init*View methods. GroupPurchaseAdapter and MyViewHolder draw each entry from that
 * list. onRefresh reruns initData with isRefresh set, so the panels stay as they are while the
 * list header spins, and onLoad runs in each callback to end that animation and stamp its time.
 */
package com.cydevia.activity;

import android.app.Activity;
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
import com.cydevia.data.GroupPurchaseData;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 往期团购回顾
 */
public class GroupPurchaseActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Kept as an explicit Context for the anonymous HTTP callback and the adapter, where this
	 * would refer to the inner object.
	 */
	private Activity mActivity = this;
	private XListView listView;
	/**
	 * Read only by the synchronous start of initData; onRefresh sets it around that call, and the
	 * callback does not read it.
	 */
	private boolean isRefresh;// 是否是刷新
	/** 团购*/
	private ArrayList<GroupPurchaseData> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("往期团购回顾");
	}

	/**
	 * @description 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.activity_groupurchase);
		initTopTitle();

		listView = (XListView) findViewById(R.id.listview);
		// Only pull-to-refresh is turned on here; onLoadMore has an empty body.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		// Routes pull gestures to onRefresh on this activity.
		listView.setXListViewListener(this);
	}

	/**
	 * @description 初始化正常的界面
	 */
	protected void initNormalView() {
		findViewById(R.id.grouppurchase_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.grouppurchase_normal).setVisibility(View.VISIBLE);
		findViewById(R.id.grouppurchase_nodata).setVisibility(View.INVISIBLE);

		// A new adapter is built on every successful non-empty load, so it reads the freshly
		// replaced list.
		listView.setAdapter(new GroupPurchaseAdapter());
	}

	/**
	 * @description 初始化无数据的界面
	 */
	protected void initNoDataView() {
		findViewById(R.id.grouppurchase_nonet).setVisibility(View.INVISIBLE);
		// The normal panel stays visible under the no-data panel, which gets its own message and
		// placeholder icon.
		findViewById(R.id.grouppurchase_normal).setVisibility(View.VISIBLE);
		findViewById(R.id.grouppurchase_nodata).setVisibility(View.VISIBLE);

		TextView textView = (TextView) findViewById(R.id.error);
		ImageView img = (ImageView) findViewById(R.id.icon);
		textView.setText("没有团购记录");
		img.setImageResource(R.drawable.zwt);
	}

	/**
	 * @description 初始化联网失败的界面
	 */
	@Override
	public void initNoNetView() {
		findViewById(R.id.grouppurchase_nonet).setVisibility(View.VISIBLE);
		findViewById(R.id.grouppurchase_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.grouppurchase_nodata).setVisibility(View.INVISIBLE);

		// Retry re-runs initData with isRefresh false, so all panels are hidden again while
		// loading.
		findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initData();
			}
		});
	}

	/**
	 * @description 初始化正在加载数据的界面
	 */
	@Override
	public void initLoadingView() {
		findViewById(R.id.grouppurchase_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.grouppurchase_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.grouppurchase_nodata).setVisibility(View.INVISIBLE);
	}

	/**
	 * @description 加载数据
	 */
	@Override
	protected void initData() {
		// On a pull refresh the current panels stay visible and only the list header shows
		// progress; otherwise every panel is hidden until the response arrives.
		if(!isRefresh)
			initLoadingView();

		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero makes xUtils send each GET to the server instead of answering it
		// from its HTTP cache.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		String url = "http://api.shop.example/api/v1/groupPurchaseList";
		RequestParams params = new RequestParams("utf-8");
		// The request is asynchronous: initData returns at once and one of the two callbacks runs
		// later.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Shows the library's failure message, stops the refresh header, then switches to
				// the retry panel.
				MyToast.showToastInfo(mActivity, msg);
				onLoad();
				initNoNetView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Called before parsing so the refresh header stops whatever the parse result is.
				onLoad();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// Only status "0" counts as success; any other status shows the no-data panel.
					if(status != null && status.equals("0")) {
						// The list is replaced rather than cleared, so a refresh drops all old
						// entries.
						list = new ArrayList<GroupPurchaseData>();
						if(obj.has("tabGroupPurchaseList")) {
							JSONArray array = obj.getJSONArray("tabGroupPurchaseList");
							for(int i = 0; i < array.length(); i++) {
								JSONObject data = array.getJSONObject(i);
								GroupPurchaseData gPurchaseData = new GroupPurchaseData();
								// createTime, groupName, groupPrice and groupType are required: a
								// missing one throws JSONException and the whole load falls to the
								// no-network panel.
								gPurchaseData.setCreateTime(data.getString("createTime"));
								gPurchaseData.setGroupName(data.getString("groupName"));
								gPurchaseData.setGroupPrice(data.getString("groupPrice"));
								gPurchaseData.setGroupType(data.getString("groupType"));
								// The remaining four fields are optional and stay unset when
								// absent.
								if(data.has("imgUrl"))
									gPurchaseData.setImgUrl(data.getString("imgUrl"));
								if(data.has("desc1"))
									gPurchaseData.setDesc1(data.getString("desc1"));
								if(data.has("goodsContent"))
									gPurchaseData.setGoodsContent(data.getString("goodsContent"));
								if(data.has("inTime"))
									gPurchaseData.setInTime(data.getString("inTime"));
								list.add(gPurchaseData);
							}
						}
						// A missing tabGroupPurchaseList and an empty one both lead to the no-data
						// panel.
						if(list.size() > 0)
							initNormalView();
						else
							initNoDataView();
					}
					else
						initNoDataView();
				} catch(JSONException e) {
					e.printStackTrace();
					// The parse error text is shown before switching to the retry panel.
					MyToast.showGreenToastInfo(mActivity, e.toString());
					initNoNetView();
				}
			}
		});
	}

	protected void onLoad() {
		// Ends both header and footer animations; both callbacks call this.
		listView.stopRefresh();
		listView.stopLoadMore();
		// Stamps the refresh time in MM-dd HH:mm:ss form under the list header.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	/**
	 * Binds each GroupPurchaseData in list to a row; it is attached only after list holds at least
	 * one entry.
	 */
	class GroupPurchaseAdapter extends BaseAdapter {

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
			MyViewHolder holder = null;
			View v = convertView;
			// A recycled row already carries its MyViewHolder as a tag, so child views are looked
			// up only when a row is first inflated.
			if(convertView == null) {
				v = View.inflate(mActivity, R.layout.item_groupperchase, null);
				holder = new MyViewHolder();
				holder.img = (ImageView) v.findViewById(R.id.img);
				holder.title = (TextView) v.findViewById(R.id.title);
				holder.time = (TextView) v.findViewById(R.id.time);
				holder.price = (TextView) v.findViewById(R.id.price);

				v.setTag(holder);
			}
			else
				holder = (MyViewHolder) v.getTag();

			// The image address is the service's image path followed by the entry's imgUrl, loaded
			// through baseUtils from the base class.
			baseUtils.display(holder.img, "http://api.shop.example/api/v1/imageShow/" + list.get(position).getImgUrl());
			holder.title.setText(list.get(position).getGroupName());
			// The time column shows inTime, not createTime.
			holder.time.setText(list.get(position).getInTime());
			// The price gets a yuan sign in front, so a groupPrice of "99" shows as ￥99.
			holder.price.setText("￥" + list.get(position).getGroupPrice());

			return v;
		}
	}

	/**
	 * Caches a row's four child views so getView skips findViewById when a row is reused.
	 */
	class MyViewHolder {
		ImageView img;
		TextView title;
		TextView time;
		TextView price;
	}

	@Override
	public void onRefresh() {
		// The flag is true only during the synchronous part of initData, which is enough to skip
		// initLoadingView.
		isRefresh = true;
		initData();
		isRefresh = false;
	}

	@Override
	public void onLoadMore() {

	}
}
