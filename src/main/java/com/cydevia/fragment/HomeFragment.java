/*
 * Builds the home tab: a list whose header holds four shortcut tiles, a chat icon and a search box
 * that cannot be typed into. initData checks connectivity and either shows a no-network panel
 * whose refresh button retries, or wires the header clicks and fetches the home page JSON. A
 * successful response is parsed into ads, category entries and products, which then feed the
 * carousel, the category list and a horizontal product row. The adapters read those three fields
 * directly, so the fields are assigned before any adapter is set. Several taps open LoginActivity
 * first when the stored member id or phone number is empty.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.ListView;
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
import com.cydevia.activity.DistributeActivity;
import com.cydevia.activity.EnterFarmActivity;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.activity.SearchActivity;
import com.cydevia.base.RefreshBaseFragment;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.AdsData;
import com.cydevia.data.HomeType;
import com.cydevia.data.ProData;
import com.cydevia.fragment.user.CouponCenterActivity;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.im.StartIM;
import com.cydevia.utils.CheckNetwork;
import com.cydevia.utils.GetFirstImg;
import com.cydevia.widget.HomeCarouselView;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyLayoutManager;
import com.cydevia.widget.RoundImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends RefreshBaseFragment implements View.OnClickListener {

	private ListView listView;
	/**
	 * Category entries from "typeList"; null until the first successful response, and read by
	 * PacAdapter on every row.
	 */
	private ArrayList<HomeType> pacList;
	private HomeCarouselView pacIcon;
	private RelativeLayout tab_veg;
	private RelativeLayout tab_pac;
	private RelativeLayout tab_fish;
	private RelativeLayout tab_sale;

	private ImageView chat;
	private EditText search_edit;

	private View headView;
	/**
	 * Ads from the last successful response; the carousel adapter hands this field out from
	 * getList.
	 */
	private ArrayList<AdsData> topAdsList;
	HorizontalScrollView horizonScrollView;
	private GridView gridView;
	private RecyclerView recyclerView;

	/**
	 * Products from "farmproductList", or an empty list when the key is absent; its size sets the
	 * product row's width.
	 */
	private ArrayList<ProData> proList;
	private View footView;

	public HomeFragment(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void initView() {
		super.initView();
		tabView = View.inflate(mActivity, R.layout.tabfrgment_home, null);
		listView = (ListView) tabView.findViewById(R.id.listView);

		headView = View.inflate(mActivity, R.layout.home_list_head, null);
		listView.addHeaderView(headView);
		tab_veg = (RelativeLayout) headView.findViewById(R.id.tab_veg);
		tab_pac = (RelativeLayout) headView.findViewById(R.id.tab_pac);
		tab_fish = (RelativeLayout) headView.findViewById(R.id.tab_fish);
		tab_sale = (RelativeLayout) headView.findViewById(R.id.tab_sale);

		chat = (ImageView) headView.findViewById(R.id.chat);
		search_edit = (EditText) headView.findViewById(R.id.search_edit);
		// With no key listener the box accepts no typing, so a tap acts as a button that opens
		// SearchActivity through onClick.
		search_edit.setKeyListener(null);
		Log.d("bug", "会员id为" + (UsersConfig.getMemberId(mActivity)));
	}

	/**
	 * Swaps the normal content for the no-network panel; its refresh button reruns initData, which
	 * checks the network again before loading. Each call replaces the button's earlier listener.
	 */
	public void initNoNetView() {
		tabView.findViewById(R.id.homeNormal).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.home_nonet).setVisibility(View.VISIBLE);
		tabView.findViewById(R.id.nonet_refresh).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						initData();
					}
				});
	}

	@Override
	public void initData() {
		super.initData();
		if (CheckNetwork.checkNetworkState(mActivity)) {
			initNormalView();
			getData();
		} else {
			initNoNetView();
		}
	}

	/**
	 * Runs on every online initData, so it undoes an earlier no-network panel and sets the same
	 * listeners again.
	 */
	private void initNormalView() {
		tabView.findViewById(R.id.homeNormal).setVisibility(View.VISIBLE);
		tabView.findViewById(R.id.home_nonet).setVisibility(View.INVISIBLE);
		initClick();

	}

	public void getData() {
		// The loading dialog is shown only for a load that is not a refresh.
		if (isRefresh) {
			dialog.dismiss();
		} else {
			dialog.show();
		}
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero keeps xUtils from answering with a cached response, so each call
		// goes to the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farm-market.example/api/v1/homePageShow",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						refreshFinished();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						refreshFinished();
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// Any status other than "0" shows the response's "error" text. If
							// "status" or "error" is missing, getString throws and the catch below
							// shows the exception.
							if (status != null && status.equals("0")) {
								// Fresh lists on every response, so a refresh replaces earlier
								// data rather than appending to it; the adapters get them only
								// once all of it has parsed.
								ArrayList<AdsData> ads = new ArrayList<AdsData>();
								ArrayList<HomeType> types = new ArrayList<HomeType>();
								ArrayList<ProData> pros = new ArrayList<ProData>();
								// getJSONArray throws when "advertisements" or "typeList" is
								// missing, and so does getString on a missing item field. Either
								// case skips the assignments below and keeps the previous lists
								// and adapters.
								JSONArray array1 = obj
										.getJSONArray("advertisements");
								for (int i = 0; i < array1.length(); i++) {
									AdsData ad = new AdsData();
									JSONObject data = array1.getJSONObject(i);
									ad.setAdvid(data.getString("advid"));
									ad.setImgurl(data.getString("imgurl"));
									ad.setAdvttype(data.getString("advttype"));
									ad.setAdvtitle(data.getString("advtitle"));
									ad.setAdvcontent(data
											.getString("advcontent"));
									ad.setInfoid(data.getString("infoid"));
									ad.setDeleted(data.getString("deleted"));
									ads.add(ad);
								}
								JSONArray array3 = obj.getJSONArray("typeList");
								for (int i = 0; i < array3.length(); i++) {
									JSONObject data = array3.getJSONObject(i);
									HomeType pac = new HomeType();
									pac.setImgurl(data.getString("imgurl"));
									pac.setId(data.getString("id"));
									types.add(pac);
								}
								// "farmproductList" is optional; when it is absent, the product
								// list stays empty and the product row is not set up.
								if(obj.has("farmproductList")){
									JSONArray array4 = obj.getJSONArray("farmproductList");
									for (int i = 0; i < array4.length(); i++) {
										ProData pro = new ProData();
										JSONObject data = array4.getJSONObject(i);
										pro.setProductid(data.getString("productid"));
										pro.setProductname(data.getString("productname"));
										pro.setProductimgurl(data.getString("productimgurl"));
										pro.setSellcount(data.getString("sellcount"));
										pro.setProductprice(data.getString("productprice"));
										pro.setProductpriceunit(data.getString("productpriceunit"));
										pros.add(pro);
									}
								}
								
								topAdsList = ads;
								pacList = types;
								proList = pros;
								// Order matters: the carousel and category list are set every
								// time, but the product row is set up only when at least one
								// product arrived.
								initTopPager();
								initPacsList();
								if (proList.size() > 0) {
									initProList1();
								}
							} else {
								MiddleShowToast.showToastInfo(mActivity,
										obj.getString("error"));
							}
						} catch (JSONException e) {
							// A parse failure is shown to the user as the exception text.
							e.printStackTrace();
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}
				});
	}

	/**
	 * Lays out products as a grid with one column per product inside the horizontal scroll view.
	 * Usable width is the screen width minus the footer's left padding taken twice. For example,
	 * 1080 px with 30 px padding gives 1020, so each column is 340 and five products give a 1700
	 * px wide grid, about three visible at once. The expression width / 3*size evaluates left to
	 * right as (width / 3) * size, with integer division.
	 */
	protected void initProList() {
		horizonScrollView = (HorizontalScrollView) tabView.findViewById(R.id.horizonScrollView);
		gridView = (GridView) tabView.findViewById(R.id.gridview);
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int paddingLeft = tabView.findViewById(R.id.home_list_foot).getPaddingLeft();
		int width = metric.widthPixels - paddingLeft*2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width / 3*proList.size()), LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(width / 3);
		gridView.setNumColumns(proList.size());
		gridView.setAdapter(new ProAdapter());
	}
	/**
	 * Uses the same width maths as initProList, with a RecyclerView in place of the GridView; the
	 * product count is passed to MyLayoutManager. getData calls this only when proList is
	 * non-empty, so the width is never zero.
	 */
	public void initProList1(){
		horizonScrollView = (HorizontalScrollView) tabView.findViewById(R.id.horizonScrollView);
		recyclerView = (RecyclerView) tabView.findViewById(R.id.recyclerView);
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int paddingLeft = tabView.findViewById(R.id.home_list_foot).getPaddingLeft();
		int width = metric.widthPixels - paddingLeft*2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width / 3*proList.size()), LinearLayout.LayoutParams.WRAP_CONTENT);
		recyclerView.setLayoutParams(params);
		recyclerView.setLayoutManager(new MyLayoutManager(mActivity, (proList.size()), GridLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(new HomeRecycleAdapter());
	}
	/**
	 * All six header views share this fragment as their listener, and onClick tells them apart by
	 * id.
	 */
	private void initClick() {
		tab_veg.setOnClickListener(this);
		tab_pac.setOnClickListener(this);
		tab_fish.setOnClickListener(this);
		tab_sale.setOnClickListener(this);
		chat.setOnClickListener(this);
		search_edit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_veg:
			if (UsersConfig.getMemberId(mActivity).equals("")) {
				Intent intent=new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intent, Constants.REQUESTCODE_LOGIN);
				
			}else{
				Intent intent = new Intent(mActivity, DistributeActivity.class);
			startActivity(intent);
			}
			
			break;
		case R.id.tab_pac:
			MainActivity.instance.tab_group.check(R.id.tab_btn_3);
			break;
		case R.id.tab_fish:
			Intent intent_fish = new Intent(mActivity, EnterFarmActivity.class);
			mActivity.startActivity(intent_fish);
			break;
		case R.id.tab_sale:
			if (UsersConfig.getMemberId(mActivity).equals("")) {

				Intent intent = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intent, Constants.REQUESTCODE_LOGIN);
				
			}else{
			Intent intent_sale = new Intent(mActivity, CouponCenterActivity.class);
			mActivity.startActivity(intent_sale);
			}
			break;
		case R.id.chat:
			if ((UsersConfig.getPhoneNum(mActivity)).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.REQUESTCODE_LOGIN);

			} else {
				StartIM.startIM(mActivity);

			}

			break;
		case R.id.search_edit:
			Intent intent_search = new Intent(mActivity, SearchActivity.class);
			mActivity.startActivity(intent_search);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initPacsList() {
		// A new adapter is created on each successful response, so the list always reads the
		// current pacList.
		listView.setAdapter(new PacAdapter());
	}

	/**
	 * One image row per category; getItem returns null and getItemId returns 0, so callers cannot
	 * rely on them.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final PacViewHolder holder;
			if (convertView == null) {
				v = View.inflate(mActivity, R.layout.item_home, null);
				holder = new PacViewHolder();
				holder.img = (RoundImageView) v.findViewById(R.id.pac_item);
				v.setTag(holder);
			} else {
				holder = (PacViewHolder) v.getTag();
			}

			/* 改变图片view大小 **/
			holder.img.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.img
									.getLayoutParams();
							lp.height = (int) (holder.img.getWidth() * 0.3824091778202677);
							holder.img.setLayoutParams(lp);
							holder.img.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
			// Images come from the fixed imageShow endpoint plus the entry's imgurl, loaded
			// through the inherited baseUtils.
			baseUtils.display(holder.img, "http://api.farm-market.example/api/v1/imageShow/"
					+ pacList.get(position).getImgurl());
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The category with id "12" opens ActivityPacActivity; every other category
					// switches to the third main tab.
					if(pacList.get(position).getId().equals("12")){
						Intent intent=new Intent(mActivity, ActivityPacActivity.class);
						startActivity(intent);
					}else{
						MainActivity.instance.tab_group.check(R.id.tab_btn_3);
					}
				}
			});
			return v;
		}

	}

	class PacViewHolder {
		RoundImageView img;
	}
	/**
	 * Keeps its own BitmapUtils, which shows loading_error both while an image loads and when it
	 * fails.
	 */
	class ProAdapter extends BaseAdapter{
		BitmapUtils bUtils;
		public ProAdapter(){
			bUtils = new BitmapUtils(mActivity);
			bUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
			bUtils.configDefaultLoadingImage(R.drawable.loading_error);
		}
		@Override
		public int getCount() {
			return proList.size();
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
			// Inflates a new view on every call and never reuses convertView.
			View v = View.inflate(mActivity, R.layout.item_home_pro, null);
			ImageView proImg = (ImageView) v.findViewById(R.id.proImg);
			TextView proName = (TextView) v.findViewById(R.id.proName);
			TextView proSellCount  = (TextView) v.findViewById(R.id.proSellCount);
			TextView proPrice = (TextView) v.findViewById(R.id.proPrice);
			bUtils.display(proImg, "http://api.farm-market.example/api/v1/imageShow/"+GetFirstImg.getFirstImg(proList.get(position).getProductimgurl()));
			proName.setText(proList.get(position).getProductname());
			proSellCount.setText("已销售:"+proList.get(position).getSellcount());
			// Price and unit are joined with no separator, so "12" and "/kg" show as "12/kg".
			proPrice.setText(proList.get(position).getProductprice()+proList.get(position).getProductpriceunit());
			proImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, ProDetailsActivity.class);
					// ProDetailsActivity must read the product under the same "productid" extra
					// key.
					intent.putExtra("productid", proList.get(position).getProductid());
					startActivity(intent);
				}
			});
			return v;
		}
		
	}
	/**
	 * The adapter always reports itself as non-empty, even with zero ads. getList returns the
	 * field at the moment it is called, not a list captured here.
	 */
	private void initTopPager() {
		pacIcon = (HomeCarouselView) tabView.findViewById(R.id.carouseView);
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
	/**
	 * Binds the same item_home_pro layout as ProAdapter, but loads images with the inherited
	 * baseUtils, and the whole item responds to taps, not just the image.
	 */
	class HomeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		@Override
		public int getItemCount() {
			return proList.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			MyViewHolder myViewHolder = (MyViewHolder)holder;
			baseUtils.display(myViewHolder.proImg, "http://api.farm-market.example/api/v1/imageShow/"+GetFirstImg.getFirstImg(proList.get(position).getProductimgurl()));
			myViewHolder.proName.setText(proList.get(position).getProductname());
			myViewHolder.proSellCount.setText("已销售:"+proList.get(position).getSellcount());
			myViewHolder.proPrice.setText(proList.get(position).getProductprice()+proList.get(position).getProductpriceunit());
			myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mActivity, ProDetailsActivity.class);
					intent.putExtra("productid", proList.get(position).getProductid());
					startActivity(intent);
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating with a null parent drops the layout parameters of the item's root element.
			View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_pro, null);
			return new MyViewHolder(itemView);
		}
		
	}
	/**
	 * Looks up the four child views once per holder. Its itemView field hides the ViewHolder field
	 * of the same name, and both point to the same view.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{
		ImageView proImg;
		TextView proName;
		TextView proSellCount;
		TextView proPrice;
		View itemView;
		public MyViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			proImg = (ImageView) itemView.findViewById(R.id.proImg);
			proName = (TextView) itemView.findViewById(R.id.proName);
			proSellCount = (TextView) itemView.findViewById(R.id.proSellCount);
			proPrice = (TextView) itemView.findViewById(R.id.proPrice);
		}
		
	}

}
