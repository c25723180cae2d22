/*
 * Builds the home tab from a single GET of the home-page endpoint and shows that data in a
 * pull-to-refresh XListView. The list header holds the carousel, four logo icons and four shortcut
 * tabs, the rows show home types, and a footer holds a one-row horizontal RecyclerView of packages
 * and products. initData runs first and shows either the no-network layout or the normal one; in
 * the normal case it wires the clicks and calls getData. getData parses the response into new
 * lists and only then stores them in the three list fields and rebuilds all three adapters.
 * onRefresh reuses that same path, with isRefresh deciding whether the loading dialog is shown.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.activity.ActivityPacActivity;
import com.cydevia.activity.DistrubuteActivity1;
import com.cydevia.activity.EnterFarmActivity;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.PacDetailsActivity;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.activity.SearchActivity;
import com.cydevia.base.BaseFragment;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.AdsData;
import com.cydevia.data.HomeType;
import com.cydevia.data.PacAndProData;
import com.cydevia.data.PacData;
import com.cydevia.data.ProData;
import com.cydevia.fragment.user.CouponCenterActivity;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.http.ShareAndLogin;
import com.cydevia.im.StartIM;
import com.cydevia.nz.homepage2;
import com.cydevia.utils.CheckNetwork;
import com.cydevia.utils.GetFirstImg;
import com.cydevia.utils.GetPrice;
import com.cydevia.widget.HomeCarouselView;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyLayoutManager;
import com.cydevia.widget.RoundImageView;
import com.cydevia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab fragment that also listens for its own clicks and for XListView refresh and load-more
 * events; initView must run before initData, because initData and its callbacks use the views
 * found there.
 */
public class HomeFragment1 extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {

	private RelativeLayout tab_veg;
	private RelativeLayout tab_pac;
	private RelativeLayout tab_fish;
	private RelativeLayout tab_sale;
	private HomeCarouselView pacIcon;
	private ImageView firstIcon, secondIcon, thirdIcon, forthIcon;
	private XListView xListView;
	/**
	 * The three list fields are null until the first successful response, and each later success
	 * replaces them with new lists; the adapters read whichever list the field holds at that
	 * moment.
	 */
	private ArrayList<AdsData> topAdsList;
	private ArrayList<HomeType> pacList;
	private ArrayList<PacAndProData> pacAndProList;
	private ImageView chat, nz;
	private View headView, footView;
	private EditText search_edit;

	public HomeFragment1(Activity mActivity) {
		super(mActivity);
	}

	private GridView gridView;
	private RecyclerView recyclerView;
	/**
	 * Looked up again on each call to initProList or initProList1.
	 */
	HorizontalScrollView horizonScrollView;

	@Override
	public void initView() {
		// The base class is expected to provide tabView, mActivity, dialog and baseUtils, which
		// this class uses.
		super.initView();
		tabView = View.inflate(mActivity, R.layout.tabfrgment_home1, null);
		xListView = (XListView) tabView.findViewById(R.id.xlistView);
		headView = View.inflate(mActivity, R.layout.home_list_head, null);
		// The head and foot views are added here, before initPacsList sets an adapter, and stay in
		// the list across refreshes unless getData removes the footer.
		xListView.addHeaderView(headView);
		footView = View.inflate(mActivity, R.layout.home_list_foot, null);
		xListView.addFooterView(footView);
		// 为四个图标赋值
		firstIcon = (ImageView) headView.findViewById(R.id.firstIcon);
		secondIcon = (ImageView) headView.findViewById(R.id.secondIcon);
		thirdIcon = (ImageView) headView.findViewById(R.id.thirdIcon);
		forthIcon = (ImageView) headView.findViewById(R.id.forthIcon);

		tab_veg = (RelativeLayout) headView.findViewById(R.id.tab_veg);
		tab_pac = (RelativeLayout) headView.findViewById(R.id.tab_pac);
		tab_fish = (RelativeLayout) headView.findViewById(R.id.tab_fish);
		tab_sale = (RelativeLayout) headView.findViewById(R.id.tab_sale);

		chat = (ImageView) tabView.findViewById(R.id.chat);
		nz = (ImageView) tabView.findViewById(R.id.nz);
		search_edit = (EditText) tabView.findViewById(R.id.search_edit);
		// With no key listener the field takes no typing, so a tap only reaches onClick, which
		// opens SearchActivity.
		search_edit.setKeyListener(null);
		Log.d("bug", "会员id为" + UsersConfig.getMemberId(mActivity));
	}

	/**
	 * Hides the normal layout and shows the no-network one; its refresh button calls initData
	 * again, which re-checks the network before trying any request.
	 */
	public void initNoNetView() {
		tabView.findViewById(R.id.homeNormal).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.home_nonet).setVisibility(View.VISIBLE);
		tabView.findViewById(R.id.nonet_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						initData();
					}

				});
	}

	@Override
	public void initData() {
		// The network is checked before every load, so a retry from the no-network screen can go
		// straight back to the normal layout.
		if (CheckNetwork.checkNetworkState(mActivity)) {
			ShareAndLogin.LoginAndShareAdd(mActivity, "0");
			// The normal layout is shown and its clicks wired before the request starts, so the
			// header is visible while the data loads.
			initNormalView();
			getData();

		} else {
			initNoNetView();
		}
	}

	private void initNormalView() {
		tabView.findViewById(R.id.homeNormal).setVisibility(View.VISIBLE);
		tabView.findViewById(R.id.home_nonet).setVisibility(View.INVISIBLE);
		initClick();
	}

	/**
	 * Set only for the length of the synchronous initData call in onRefresh, which is where
	 * getData reads it.
	 */
	public boolean isRefresh = false;

	public void getData() {
		// A pull-to-refresh call dismisses the dialog rather than showing it; any other load shows
		// the dialog until the callback dismisses it.
		if (isRefresh) {
			dialog.dismiss();
		} else {
			dialog.show();
		}
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero stops xUtils from answering a repeated GET of this URL out of its
		// HTTP cache, so each refresh fetches fresh data.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farmstore.example"
				+ "/api/v1/homePageShow", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Both callbacks dismiss the dialog and call onLoad first, so the pull header
				// always stops spinning whatever the outcome.
				dialog.dismiss();
				onLoad();
				MiddleShowToast.showToastInfo(mActivity, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				onLoad();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// Only a status of "0" is parsed; any other status shows the response's
					// "error" string, and the old lists and adapters stay as they were.
					if (status != null && status.equals("0")) {
						// The response is parsed into new lists, so a refresh never appends
						// duplicates; the adapters get them only once all of it has parsed.
						ArrayList<AdsData> ads = new ArrayList<AdsData>();
						ArrayList<HomeType> types = new ArrayList<HomeType>();
						ArrayList<PacAndProData> items = new ArrayList<PacAndProData>();
						// 轮播图
						JSONArray adsArray = obj
								.getJSONArray("advertisements");
						for (int i = 0; i < adsArray.length(); i++) {
							AdsData ad = null;
							ad = new AdsData();
							JSONObject data = adsArray.getJSONObject(i);
							// Every carousel entry built here is tagged with fromType "0".
							ad.setFromType("0");
							ad.setAdvid(data.getString("advid"));
							ad.setImgurl(data.getString("imgurl"));
							ad.setAdvttype(data.getString("advttype"));
							ad.setAdvtitle(data.getString("advtitle"));
							ad.setAdvcontent(data.getString("advcontent"));
							ad.setInfoid(data.getString("infoid"));
							ad.setDeleted(data.getString("deleted"));
							ads.add(ad);
						}
						// advertisements and typeList are read with getJSONArray and no has check,
						// so if either key is missing a JSONException is thrown and nothing from
						// this response is shown.
						JSONArray typeArray = obj.getJSONArray("typeList");
						for (int i = 0; i < typeArray.length(); i++) {
							JSONObject data = typeArray.getJSONObject(i);
							HomeType pac = new HomeType();
							pac.setImgurl(data.getString("imgurl"));
							pac.setId(data.getString("id"));
							types.add(pac);
						}
						// 精品套餐和新鲜农产品
						if (obj.has("hotRecommendVo")) {
							// hotRecommendVo, hotPackages and hotProduct are optional; when any of
							// them is absent, fewer items (or none) reach the footer strip.
							JSONObject hotRecommendVoObj = obj
									.getJSONObject("hotRecommendVo");
							if (hotRecommendVoObj.has("hotPackages")) {
								JSONArray hotPacArr = hotRecommendVoObj
										.getJSONArray("hotPackages");
								// Packages are added first with type "0", then products with type
								// "1", so in the strip every package comes before every product.
								for (int i = 0; i < hotPacArr.length(); i++) {
									JSONObject hotPacObj = hotPacArr
											.getJSONObject(i);
									PacData hotPac = new PacData();
									hotPac.setPackageid(hotPacObj
											.getString("packageid"));
									hotPac.setPackagename(hotPacObj
											.getString("packagename"));
									hotPac.setProductimgurl(hotPacObj
											.getString("productimgurl"));
									hotPac.setPackageprice(hotPacObj
											.getString("packageprice"));
									hotPac.setPackagestandard(hotPacObj
											.getString("packagestandard"));
									hotPac.setSellcount(hotPacObj
											.getString("sellcount"));
									PacAndProData pacAndProData = new PacAndProData();
									pacAndProData.setType("0");
									pacAndProData.setPacData(hotPac);
									items.add(pacAndProData);
								}
							}
							if (hotRecommendVoObj.has("hotProduct")) {
								JSONArray hotProArr = hotRecommendVoObj
										.getJSONArray("hotProduct");
								for (int i = 0; i < hotProArr.length(); i++) {
									ProData pro = new ProData();
									JSONObject data = hotProArr
											.getJSONObject(i);
									pro.setProductid(data
											.getString("productid"));
									pro.setProductname(data
											.getString("productname"));
									pro.setProductimgurl(data
											.getString("productimgurl"));
									pro.setSellcount(data
											.getString("sellcount"));
									pro.setProductprice(data
											.getString("productprice"));
									pro.setProductpriceunit(data
											.getString("productpriceunit"));
									PacAndProData pacAndProData = new PacAndProData();
									pacAndProData.setType("1");
									pacAndProData.setProData(pro);
									items.add(pacAndProData);
								}
							}
						}
						// 图标
						if (obj.has("logoList")) {
							// Each logo goes to an icon picked by its logoType, from "1" to "4";
							// any other type is skipped. If two entries share a type, the later
							// one is the one left showing.
							JSONArray logoArr = obj.getJSONArray("logoList");
							for (int i = 0; i < logoArr.length(); i++) {
								JSONObject data = logoArr.getJSONObject(i);
								if (data.getString("logoType").equals("1")) {
									baseUtils.display(
											firstIcon,
											"http://api.farmstore.example"
													+ "/api/v1/imageShow/"
													+ data.getString("logourl"));
								} else if (data.getString("logoType")
										.equals("2")) {
									baseUtils.display(
											secondIcon,
											"http://api.farmstore.example"
													+ "/api/v1/imageShow/"
													+ data.getString("logourl"));
								} else if (data.getString("logoType")
										.equals("3")) {
									baseUtils.display(
											thirdIcon,
											"http://api.farmstore.example"
													+ "/api/v1/imageShow/"
													+ data.getString("logourl"));
								} else if (data.getString("logoType")
										.equals("4")) {
									baseUtils.display(
											forthIcon,
											"http://api.farmstore.example"
													+ "/api/v1/imageShow/"
													+ data.getString("logourl"));
								}
							}
						}
						// The fields are assigned only after the whole response has parsed, so a
						// JSONException partway through leaves the lists from the previous
						// response in place.
						topAdsList = ads;
						pacList = types;
						pacAndProList = items;
						// New adapters are built on each success rather than the old ones being
						// notified, so each view starts again from the new lists.
						initTopPager();
						initPacsList();
						if (pacAndProList.size() > 0) {
							// a footer taken out by an earlier answer without them is put back
							if (xListView.getFooterViewsCount() == 0) {
								xListView.addFooterView(footView);
							}
							initProList1();
						} else {
							xListView.removeFooterView(footView);
						}

					} else {
						// The error text comes from the response's "error" field; if that key is
						// missing, getString throws and the catch below shows the exception text
						// instead.
						MiddleShowToast.showToastInfo(mActivity,
								obj.getString("error"));
					}
				} catch (JSONException e) {
					// The exception text is also shown in a toast, so a malformed response is
					// visible on screen.
					e.printStackTrace();
					MiddleShowToast.showToastInfo(mActivity, e.toString());
				}
			}
		});
	}

	/**
	 * Lays out a GridView as one horizontal row: one column per item, each a third of the usable
	 * screen width.
	 */
	protected void initProList() {
		horizonScrollView = (HorizontalScrollView) tabView
				.findViewById(R.id.horizonScrollView);
		gridView = (GridView) tabView.findViewById(R.id.gridview);
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int paddingLeft = tabView.findViewById(R.id.home_list_foot)
				.getPaddingLeft();
		// Usable width is the screen width minus the left padding counted on both sides, so for
		// 1080 px with 30 px padding it is 1020, and each column is 340 px.
		int width = metric.widthPixels - paddingLeft * 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3
				* pacAndProList.size(), LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gridView.setColumnWidth(width / 3); // 设置列表项宽
		gridView.setNumColumns(pacAndProList.size()); // 设置列数量=列表集合数
		gridView.setAdapter(new ProAdapter());
	}

	/**
	 * Sizes the RecyclerView so that exactly three items fill the usable width and the rest are
	 * reached by scrolling the surrounding HorizontalScrollView.
	 */
	public void initProList1() {
		horizonScrollView = (HorizontalScrollView) tabView
				.findViewById(R.id.horizonScrollView);
		recyclerView = (RecyclerView) tabView.findViewById(R.id.recyclerView);
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int paddingLeft = tabView.findViewById(R.id.layout).getPaddingLeft();
		// Example: with a 1080 px screen and 24 px padding, width is 1032, so each item gets 344
		// px; with 5 items the view is 1720 px wide. Integer division drops any remainder before
		// the multiplication.
		int width = metric.widthPixels - paddingLeft * 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3
				* pacAndProList.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
		recyclerView.setLayoutParams(params); // 设置recyclerView布局参数,横向布局的关键
		// one span per item, so all items sit in a single row
		recyclerView.setLayoutManager(new MyLayoutManager(mActivity,
				pacAndProList.size(), 1, false));
		recyclerView.setAdapter(new HomeRecycleAdapter());
	}

	/**
	 * Called on every successful network check, and each call just sets the same listener on the
	 * views again.
	 */
	private void initClick() {
		tab_veg.setOnClickListener(this);
		tab_pac.setOnClickListener(this);
		tab_fish.setOnClickListener(this);
		tab_sale.setOnClickListener(this);
		chat.setOnClickListener(this);
		search_edit.setOnClickListener(this);
		nz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The switch handles only the seven views wired in initClick; a click from any other view
		// does nothing.
		switch (v.getId()) {
		case R.id.tab_veg: {
			// An empty member id means no one is logged in, so the login screen is opened for a
			// result instead of the target screen.
			if (UsersConfig.getMemberId(mActivity).equals("")) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intent, Constants.REQUESTCODE_LOGIN);
				// This break leaves the whole switch, so the distribute screen below is not opened
				// while logged out.
				break;
			}
			Intent intent = new Intent(mActivity, DistrubuteActivity1.class);
			startActivity(intent);
			break;
		}
		case R.id.tab_pac:
			// Switches the main activity's tab group through its static instance rather than
			// starting a new activity.
			MainActivity.instance.tab_group.check(R.id.tab_btn_3);
			break;
		case R.id.search_edit:
			Intent intent_search = new Intent(mActivity, SearchActivity.class);
			mActivity.startActivity(intent_search);
			break;
		case R.id.tab_fish:
			Intent intent_fish = new Intent(mActivity, EnterFarmActivity.class);
			mActivity.startActivity(intent_fish);
			break;
		case R.id.tab_sale: {
			// Same login gate as tab_veg: the coupon center is opened only when a member id is
			// stored.
			if (UsersConfig.getMemberId(mActivity).equals("")) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intent, Constants.REQUESTCODE_LOGIN);
				break;
			}
			Intent intent_sale = new Intent(mActivity,
					CouponCenterActivity.class);
			mActivity.startActivity(intent_sale);
			break;
		}
		case R.id.chat:
			// Starts the chat screen through StartIM using the host activity.
			StartIM.startIM(mActivity);
			break;
		case R.id.nz:
			Intent intent_nz = new Intent(mActivity, homepage2.class);
			mActivity.startActivity(intent_nz);
			break;
		}
	}

	/**
	 * Binds pacAndProList to the footer strip; the type of each entry decides whether its package
	 * data or its product data is read.
	 */
	class HomeRecycleAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_home_pro, null);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {
			MyViewHolder myViewHolder = (MyViewHolder) holder;
			// Type "0" entries carry a PacData and no ProData, and any other type is read as a
			// product, so using the wrong getter for an entry would fail.
			if (pacAndProList.get(position).getType().equals("0")) {
				baseUtils.display(myViewHolder.proImg, "http://api.farmstore.example"
						+ "/api/v1/imageShow/"
						+ GetFirstImg.getFirstImg(pacAndProList.get(position)
								.getPacData().getProductimgurl()));
				myViewHolder.proName.setText(pacAndProList.get(position)
						.getPacData().getPackagename());
				myViewHolder.proSellCount.setText("已销售:"
						+ pacAndProList.get(position).getPacData()
								.getSellcount());
				// Both branches show the first element that GetPrice.getPrice returns for the
				// package price, followed by the yuan suffix.
				if (pacAndProList.get(position).getPacData()
						.getPackagestandard().contains("3")
						|| pacAndProList.get(position).getPacData()
								.getPackagestandard().contains("2")) {
					myViewHolder.proPrice.setText(""
							+ GetPrice
									.getPrice(pacAndProList.get(position)
											.getPacData().getPackageprice())[0]
							+ "元");
				} else {
					myViewHolder.proPrice.setText(""
							+ GetPrice
									.getPrice(pacAndProList.get(position)
											.getPacData().getPackageprice())[0]
							+ "元");
				}
			} else {
				// Products use the image the same way packages do, taking the URL suffix that
				// GetFirstImg returns for the stored image string.
				baseUtils.display(myViewHolder.proImg, "http://api.farmstore.example"
						+ "/api/v1/imageShow/"
						+ GetFirstImg.getFirstImg(pacAndProList.get(position)
								.getProData().getProductimgurl()));
				myViewHolder.proName.setText(pacAndProList.get(position)
						.getProData().getProductname());
				// The product price and its unit are joined with no separator, so a price of "12"
				// with unit "kg" shows as "12kg".
				myViewHolder.proSellCount.setText("已销售:"
						+ pacAndProList.get(position).getProData()
								.getSellcount());
				// 产品无论如何显示一个价
				myViewHolder.proPrice.setText(""
						+ pacAndProList.get(position).getProData()
								.getProductprice()
						+ pacAndProList.get(position).getProData()
								.getProductpriceunit());
			}
			// The listener captures the bound position and reads the list when tapped; on a
			// refresh the list is replaced and a new adapter is set, so positions line up with the
			// current data.
			myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Type "1" opens product details with productid; every other type opens
					// package details with packageid.
					if (pacAndProList.get(position).getType().equals("1")) {
						Intent intent = new Intent(mActivity,
								ProDetailsActivity.class);
						intent.putExtra("productid", pacAndProList
								.get(position).getProData().getProductid());
						startActivity(intent);
					} else {
						Intent intent = new Intent(mActivity,
								PacDetailsActivity.class);
						intent.putExtra("packageid", pacAndProList
								.get(position).getPacData().getPackageid());
						startActivity(intent);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// Reads the field's current list; this adapter is created only after getData has
			// assigned it.
			return pacAndProList.size();
		}
	}

	/**
	 * Holds the single rounded image of a home-type row, stored as the row view's tag.
	 */
	class PacViewHolder {
		RoundImageView img;
	}

	/**
	 * Caches the four child views of an item_home_pro layout so that binding does not look them up
	 * again.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		ImageView proImg;
		TextView proName, proSellCount, proPrice;

		public MyViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			proImg = (ImageView) itemView.findViewById(R.id.proImg);
			proName = (TextView) itemView.findViewById(R.id.proName);
			proSellCount = (TextView) itemView.findViewById(R.id.proSellCount);
			proPrice = (TextView) itemView.findViewById(R.id.proPrice);
		}
	}

	/**
	 * Grid adapter used by initProList, with its own BitmapUtils that shows the same fallback
	 * drawable while loading and when a load fails.
	 */
	class ProAdapter extends BaseAdapter {
		BitmapUtils bUtils = new BitmapUtils(mActivity);

		public ProAdapter() {
			bUtils.configDefaultLoadFailedImage(R.drawable.loading_error1);
			bUtils.configDefaultLoadingImage(R.drawable.loading_error1);
		}

		@Override
		public int getCount() {
			return pacAndProList.size();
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
			// A new row is inflated on each call, and convertView is not reused.
			View v = View.inflate(mActivity, R.layout.item_home_pro, null);
			ImageView proImgView = (ImageView) v.findViewById(R.id.proImg);
			TextView proNameView = (TextView) v.findViewById(R.id.proName);
			TextView proSellCountView = (TextView) v
					.findViewById(R.id.proSellCount);
			TextView proPriceView = (TextView) v.findViewById(R.id.proPrice);
			return v;
		}
	}

	/**
	 * Adapter for the XListView's own rows, one per home type in pacList, with the view-holder
	 * pattern reusing convertView.
	 */
	class PacAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pacList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			final PacViewHolder holder;
			// The holder is created only when inflating; a reused view already carries one in its
			// tag.
			if (convertView == null) {
				v = View.inflate(mActivity, R.layout.item_home, null);
				holder = new PacViewHolder();
				holder.img = (RoundImageView) v.findViewById(R.id.pac_item);
				v.setTag(holder);
			} else {
				holder = (PacViewHolder) v.getTag();
			}

			// The row's height depends on its width, which is known only after layout, so a global
			// layout listener sets it once and then removes itself.
			holder.img.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.img
									.getLayoutParams();
							// Height keeps the image at a 327 by 125 aspect ratio: a width of 654
							// px gives a height of 250 px.
							lp.height = (int) (holder.img.getWidth() * ((double) 125 / (double) 327));
							holder.img.setLayoutParams(lp);
							holder.img.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
			// The image URL is the imageShow path followed by the type's imgurl.
			baseUtils.display(
					holder.img,
					"http://api.farmstore.example" + "/api/v1/imageShow/"
							+ pacList.get(position).getImgurl());
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A type with id "12" opens ActivityPacActivity; any other id switches the
					// main tab group, as the tab_pac shortcut does.
					if (pacList.get(position).getId().equals("12")) {
						Intent intent = new Intent(mActivity,
								ActivityPacActivity.class);
						startActivity(intent);
					} else {
						MainActivity.instance.tab_group.check(R.id.tab_btn_3);
					}

				}
			});
			return v;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the base class; a login started from this fragment triggers no reload
		// here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initPacsList() {
		// Turns on pull-to-refresh only, turns off load-more, and registers this fragment for the
		// refresh events.
		xListView.setAdapter(new PacAdapter());
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
	}

	private void initTopPager() {
		pacIcon = (HomeCarouselView) tabView.findViewById(R.id.carouseView);
		// The carousel gets its ads through getList, which returns whichever list topAdsList holds
		// at that moment, and isEmpty always reports false.
		pacIcon.setAdapter(new HomeCarouselView.Adapter() {
			@Override
			public boolean isEmpty() {
				return false;
			}

			@Override
			public ArrayList<AdsData> getList() {
				return topAdsList;
			}
		});
	}

	@Override
	public void onRefresh() {
		// The flag is cleared as soon as initData returns, because getData reads it only while it
		// runs and before the asynchronous request completes.
		isRefresh = true;
		initData();
		isRefresh = false;
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		// Ends both the refresh and the load-more indicators, even though load-more is turned off
		// for this list.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The refresh time shows month, day, hours, minutes and seconds, with no year.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String time = formatter.format(curDate);
		xListView.setRefreshTime(time);
	}

}
