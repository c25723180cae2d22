/*
 * Builds a farm-portal home screen from one JSON response. initData fetches it with caching off
 * and, when status is "0", fills five lists: banner ads, shortcut icons, recommended images,
 * report titles and optional products. initNormal then builds each section from those lists, so it
 * may run only after they are filled. initWeather starts a second request that fills the weather
 * views when it returns. Report titles rotate through a Handler message loop that onDestroy stops,
 * and products appear in a horizontal RecyclerView sized to show three per screen width.
 */
package com.cydevia.nz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.data.AdsData;
import com.cydevia.data.Column;
import com.cydevia.data.ProData;
import com.cydevia.data.QuickentryLogo;
import com.cydevia.widget.AutoTextView;
import com.cydevia.widget.HeaderGridView;
import com.cydevia.widget.HomeCarouselView;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class homepage2 extends BaseActivity {
	private Activity mActivity = this;
	private Context context = this;
	HorizontalScrollView horizonScrollView;
	private RecyclerView recyclerView;

	/**
	 * 快捷方式网格
	 */
	private HeaderGridView gridView;
	/**
	 * Column entries built from quArrayList, one per shortcut, handed to the grid adapter.
	 */
	private ArrayList<Column> mList;

	/**
	 * Report titles only; each QuickentryLogo here carries just the title in its logoname field.
	 */
	private ArrayList<QuickentryLogo> reportsList;
	/**
	 * 首页快捷方式图标数据
	 */
	private ArrayList<QuickentryLogo> quArrayList;
	/**
	 * 首页农情推荐
	 */
	private ArrayList<QuickentryLogo> agriculturalRecommendedList;
	/**
	 * 首页顶部广告数据
	 */
	private ArrayList<AdsData> topAdsList;
	/**
	 * 首页广告
	 */
	private HomeCarouselView homeCarouselView;

	private HomePageColumnAdapter gridAdapter;

	/**
	 * 天气
	 */
	private TextView weather;
	private ImageView weather_img;
	
	private ImageView bannerIcon;
	
	/**
	 * 今日农情滚动
	 */
	private AutoTextView textSwitcher;
	
	
	/** 中间两张图片*/
	private ImageView middle_img1,middle_img2;
	
	private Handler textHandler;
	/**
	 * Count of titles already shown; taken modulo reportsList.size() to pick the next title, so
	 * the rotation wraps around.
	 */
	private int textIndex = 0;
	
	/**
	 * Products for the horizontal strip; stays empty when the response has no productList key.
	 */
	private ArrayList<ProData> proList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home2);
		initData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the report titles' 5-second loop that initReports started.
		if (textHandler != null) {
			textHandler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void initLoadingView() {
		
	}
	
	
	@Override
	protected void initData() {
		initLoadingView();
		HttpUtils httpUtils = new HttpUtils();
		// An expiry of 0 makes each load request the data again instead of reusing a cached
		// response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://api.farmportal.example/api/v2/homePageShow", new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error,
							String msg) {
						// Dismisses the dialog field from the base class and shows the library's
						// error message in a toast.
						dialog.dismiss();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// Only status "0" counts as success; any other status leaves every
							// section unbuilt and shows no message.
							if(status!=null && status.equals("0")){
								
								// New lists on each response, so a repeated load replaces earlier
								// data instead of appending to it.
								topAdsList   = new ArrayList<AdsData>();
								quArrayList = new ArrayList<QuickentryLogo>();
								agriculturalRecommendedList = new ArrayList<QuickentryLogo>();
								reportsList = new ArrayList<QuickentryLogo>();
								proList = new ArrayList<ProData>();
								
								/** 顶部广告 */
	                           JSONArray agriculturalBannerList = obj.getJSONArray("agriculturalBannerList");
	                           for(int i = 0;i<agriculturalBannerList.length();i++){
	                        	   AdsData ad = new AdsData();
	                        	   ad.setImgurl(agriculturalBannerList.getJSONObject(i).getString("imgurl"));
	                        	   // Every banner parsed here gets fromType "1".
	                        	   ad.setFromType("1");
	                        	   topAdsList.add(ad);
	                           }
	                           
	                           /** 快捷方式图标 */
	                           JSONArray quickentryLogoList = obj.getJSONArray("quickentryLogoList");
	                           for(int i = 0;i<quickentryLogoList.length();i++){
	                        	   QuickentryLogo logo = new QuickentryLogo();
	                        	   JSONObject data = quickentryLogoList.getJSONObject(i);
	                        	   logo.setLogourl(data.getString("logourl"));
	                        	   logo.setLogoname(data.getString("logoname"));
	                        	   logo.setGotypeUrl(data.getString("gotypeUrl"));
	                        	   quArrayList.add(logo);
	                           }
	                           /** 首页农情推荐*/
	                           JSONArray agriculturalRecommendedlist = obj.getJSONArray("agriculturalRecommendedList");
	                           for(int i = 0;i<agriculturalRecommendedlist.length();i++){
	                        	   QuickentryLogo logo = new QuickentryLogo();
	                        	   // Only the image path is kept, stored in the logourl field for
	                        	   // initRecommend to read.
	                        	   logo.setLogourl(agriculturalRecommendedlist.getJSONObject(i).getString("imgurl"));
	                        	   agriculturalRecommendedList.add(logo);                        	   
	                           }
	                             /** 滚动文字*/
	                           JSONArray reportsVos = obj.getJSONArray("reportVos");
	                           for(int i = 0;i<reportsVos.length();i++){
	                        	   QuickentryLogo logo = new QuickentryLogo();
	                        	   logo.setLogoname(reportsVos.getJSONObject(i).getString("title"));
	                        	   reportsList.add(logo);
		                   		}
							
	                           // productList is the only optional key; the other arrays use
	                           // getJSONArray, which throws JSONException when a key is missing,
	                           // ending the parse in the catch below.
	                           if(obj.has("productList")){//商品
	                        	   JSONArray productArr = obj.getJSONArray("productList");
	                        	   
	                        	   for(int i=0;i<productArr.length();i++){
	                        		   ProData pro = new ProData();
	                        		   JSONObject data = productArr.getJSONObject(i);
	                        		   pro.setProductname(data.getString("goodsName"));
	                        		   pro.setSellcount(data.getString("sellCounts"));
	                        		   pro.setProductprice(data.getString("realPrice"));
	                        		   proList.add(pro);
	                        	   }
	                           }
	                        // Runs only after all five lists are filled, because every init step
	                        // reads them.
	                        initNormal();
							}
						} catch (JSONException e) {
							// A missing key or wrong value type stops the parse here, so
							// initNormal is not reached and the error text is shown in a toast.
							e.printStackTrace();
							MiddleShowToast.showToastInfo(mActivity, e
									.toString());
						}
					}
				});
	}
	
	/**
	 * Each step looks up its own views; all except initAddress read lists that onSuccess filled.
	 */
	protected void initNormal(){
		initTopPager();//顶部广告
		initAddress();//地址栏图标
		initWeather();//天气
		initGridView();//快捷方式图标
		initRecommend();//首页农情推荐
		initReports();//滚动的文字
		initMall();//商城
	}
	
	/**
	 * 商城图片可以滑动
	 */
	private void initMall() {
		horizonScrollView = (HorizontalScrollView) findViewById(R.id.horizonScrollView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		
		DisplayMetrics metric = new DisplayMetrics();  
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int paddingLeft = findViewById(R.id.layout).getPaddingLeft();//获取设置的总的左边距
		// Usable width assumes the right padding equals the left; for example, a 1080 px screen
		// with 30 px padding gives 1020 px.
		int width = metric.widthPixels - paddingLeft*2;
		
		// Each product gets a third of the usable width, so 5 products at 1020 px make a 340 × 5 =
		// 1700 px strip that the HorizontalScrollView scrolls.
		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams((width/3)*proList.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
		recyclerView.setLayoutParams(params);
		// The layout manager receives the product count along with the other arguments.
		recyclerView.setLayoutManager(new MyLayoutManager(mActivity,proList.size(),1,false));
		HomeRecycleAdapter recycleAdapter = new HomeRecycleAdapter();
		recyclerView.setAdapter(recycleAdapter);
	}
	
	class Holder{
		private ImageView icon;
		private TextView  name;
	}
	
	
	private void initReports() {
		textSwitcher = (AutoTextView) findViewById(R.id.switcher);
		textHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				textSwitcher.next();
				// With 3 titles, textIndex runs 1, 2, 3, 4 on successive messages, showing titles
				// 1, 2, 0, 1.
				textSwitcher.setText(reportsList.get(textIndex%reportsList.size()).getLogoname());
				textIndex++;
				// Each message posts the next one 5000 ms later, so the titles rotate until
				// onDestroy removes the pending message.
				textHandler.sendEmptyMessageDelayed(0, 1000*5);
			}
		};
		// The first title shows at once and textIndex becomes 1, so the first delayed message
		// shows the second title.
		textSwitcher.setText(reportsList.get(0).getLogoname());
		textIndex++;
		textHandler.sendEmptyMessageDelayed(0, 1000*5);
	}
	/**
	 * 首页农情推荐
	 */
	private void initRecommend() {
		middle_img1 = (ImageView) findViewById(R.id.middle_img1);
		middle_img2 = (ImageView) findViewById(R.id.middle_img2);
		// Only the first two recommendations are shown, each path appended to the image service
		// base address.
		baseUtils.display(middle_img1, "http://api.farmportal.example/api/v1/imageShow/"+agriculturalRecommendedList.get(0).getLogourl());
		baseUtils.display(middle_img2, "http://api.farmportal.example/api/v1/imageShow/"+agriculturalRecommendedList.get(1).getLogourl());
	}
	/**
	 * 快捷方式网格绑定的数据
	 */
	private void initGridView() {
		gridView = (HeaderGridView) findViewById(R.id.column_grid);
		mList = new ArrayList<Column>();
		for(int i=0;i<quArrayList.size();i++){
			// Every Column names this activity as its class; navigation is decided by the click
			// listener below instead.
			Column cl = new Column(quArrayList.get(i).getLogoname(), 0, homepage2.class,quArrayList.get(i).getLogourl(),1);
			mList.add(cl);
		}
		gridAdapter = new HomePageColumnAdapter(mActivity, mList);

		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only the first grid cell opens ShopActivity; clicks on other cells do nothing.
				if(position == 0){
					Intent intent = new Intent(mActivity,ShopActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 天气绑定的数据
	 */
	private void initWeather() {
		weather = (TextView) findViewById(R.id.weather);
		weather_img = (ImageView) findViewById(R.id.weather_img);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		// Independent of the home-page request, so the weather can fill in before or after the
		// other sections.
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://www.weather.com.cn/data/cityinfo/101200401.html", new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error,String msg){
						dialog.dismiss();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject mJson = new JSONObject(responseInfo.result);
							JSONObject data = mJson.getJSONObject("weatherinfo");
							baseUtils.display(weather_img,
									"http://m.weather.com.cn/img/"+data.getString("img2"));
							// Shows the description, two spaces, then the temperature range as
							// temp1-temp2.
							weather.setText(data.getString("weather")+"  "+data.getString("temp1")+"-"+data.getString("temp2"));
						} catch (JSONException e) {
							// A parse error only prints the trace; the weather views keep their
							// earlier content and no toast appears.
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 地址栏左右两侧的图标
	 */
	private void initAddress() {
		Drawable d = getResources().getDrawable(R.drawable.d1);
		Drawable icon = getResources().getDrawable(R.drawable.down1);
		// setCompoundDrawables draws using these bounds as given: the left icon is 38 × 40 px,
		// shifted 10 px left, and the right icon is 17 × 15 px.
		d.setBounds(-10,0,28,40);
		icon.setBounds(10, 0, 27, 15);
		//用psz实现 文字+图片的模式
		TextView psz=(TextView)findViewById(R.id.psz);
		psz.setCompoundDrawables(d, null, icon, null);
	}
	
	/**
	 * 顶部广告：多张时轮播，否则显示单张
	 */
	private void initTopPager() {
		homeCarouselView = (HomeCarouselView) findViewById(R.id.carouseView);
		bannerIcon = (ImageView) findViewById(R.id.bannerIcon);
		// Two or more banners go to the carousel; a single banner is shown as a static image in
		// bannerIcon.
		if(topAdsList.size() > 1){
			homeCarouselView.setAdapter(new HomeCarouselView.Adapter() {
				@Override
				public boolean isEmpty() {
					// Always reports non-empty; this branch is reached only when the list holds
					// more than one ad.
					return false;
				}

				@Override
				public ArrayList<AdsData> getList() {
					return topAdsList;
				}
			});
		}else{
			// Builds the banner image address from the image service base and the ad's imgurl.
			baseUtils.display(bannerIcon,"http://api.farmportal.example/api/v1/imageShow/"+topAdsList.get(0).getImgurl());
		}
	}
	
	/**
	 * Binds proList to the RecyclerView; the item count follows proList, whose size also set the
	 * strip width in initMall.
	 */
	class HomeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		@Override
    	public int getItemCount() {
    		return proList.size();
    	}
	
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			MyViewHolder myViewHolder = (MyViewHolder)holder;
			baseUtils.display(myViewHolder.proImg, "http://api.farmportal.example/api/v1/imageShow/"+"product/168e732266b74cd085dd90a9f82273aa/64d001ba9b4046d6ad46f03d28dfd951.jpg");
			// Name, sold count after the "已售:" prefix, and price are read from the product at the
			// same position.
			myViewHolder.proName.setText(proList.get(position).getProductname());
			myViewHolder.proSellCount.setText("已售:"+proList.get(position).getSellcount());
			myViewHolder.proPrice.setText(proList.get(position).getProductprice()+"/2瓶");
			
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating with a null parent means the item's root gets no layout params from its
			// XML, so the layout manager supplies them.
			View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_pro, null);
			return new MyViewHolder(itemView);
		}
	}
	
	/**
	 * Looks up the four child views once, so onBindViewHolder only sets their content.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{
		View itemView;
		
		ImageView proImg;
		TextView proName;
		TextView proSellCount;
		TextView proPrice;
		
		
		public MyViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			proImg = (ImageView)itemView.findViewById(R.id.proImg);
			proName = (TextView)itemView.findViewById(R.id.proName);
			proSellCount = (TextView)itemView.findViewById(R.id.proSellCount);
			proPrice = (TextView)itemView.findViewById(R.id.proPrice);
		}
	}
}
