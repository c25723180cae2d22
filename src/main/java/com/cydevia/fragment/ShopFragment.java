/*
 * Shows the signed-in member's shopping cart as a list with per-row ticking, quantity buttons,
 * removal and a checkout button. initData asks the server for the cart and rebuilds ShopCartList
 * plus two side lists of package or farm product details kept at the same indexes. It marks every
 * entry selected, sums the starting total and then makes one of four layout states visible. Row
 * taps move entries between selectedList and unSelectedList or change counts; the counts are also
 * saved per package or product id through UsersConfig, and the total on screen is recomputed.
 * Checkout first hands the selected entries to GetNewestPrice, whose callback priceTrue opens the
 * confirm screen and priceFalse shows a notice, and returning from login or from that screen
 * reloads the cart.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.OrderConfirmActivity1;
import com.cydevia.activity.PacDetailsActivity;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.base.RefreshBaseFragment;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.OrderData;
import com.cydevia.data.TabFarmproduct;
import com.cydevia.data.TabPackage;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.http.GetNewestPrice;
import com.cydevia.utils.GetFirstImg;
import com.cydevia.utils.MyMath;
import com.cydevia.utils.SetCartNum;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.NoCancleDialog;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements getNewestPriceInterface so that GetNewestPrice.getNewestPrice, which receives this
 * fragment, can answer through priceTrue or priceFalse.
 */
public class ShopFragment extends RefreshBaseFragment implements GetNewestPrice.getNewestPriceInterface{
	
	public ShopFragment(Activity mActivity) {
		super(mActivity);
	}

	private ImageView top_left_img;
	private TextView title_text;
	
	//显示控件
	private TextView totalPriceText;
	private ListView listView;
	
	//数据
	private ArrayList<OrderData> ShopCartList;
	/**
	 * Holds the same OrderData objects as ShopCartList for the ticked rows; right after a load it
	 * holds every entry, and only its contents feed getTotalPrice, getPerTotalPrice and the
	 * checkout extras.
	 */
	private ArrayList<OrderData> selectedList;
	/**
	 * Entries unticked since the last load; it starts empty on each load, so checkout sends an
	 * empty unselected string unless the user unticks rows.
	 */
	private ArrayList<OrderData> unSelectedList;
	/**
	 * Parallel to ShopCartList for ordertype 0 and 1 entries: index i holds the package of an
	 * ordertype 0 entry and null for an ordertype 1 entry, so rows read details by position.
	 */
	private ArrayList<TabPackage> tabPackagesList;
	/**
	 * Mirror of tabPackagesList: the product at index i for ordertype 1 entries, null for
	 * ordertype 0 entries.
	 */
	private ArrayList<TabFarmproduct> TabFramList;
	
	private ShopCartAdapter shopCartAdapter;
	
	/**
	 * Sum of count times price over all loaded entries, built while parsing and shown once by
	 * initListView; later changes show getTotalPrice instead.
	 */
	private float totalPrice;
	/**
	 * Number of entries accepted in the current load; after each one it is written through
	 * UsersConfig.setShopCartCounts and pushed to SetCartNum, so the saved count follows the list
	 * size.
	 */
	private int cartTotalNum;

	@Override
	public void initView() {
		// Builds the tab layout once; the four state containers inside it are shown or hidden
		// later by the init...View methods.
		tabView = View.inflate(mActivity, R.layout.tabfragment_shopcart, null);
		
		top_left_img = (ImageView) tabView.findViewById(R.id.top_left_img);
		top_left_img.setVisibility(View.INVISIBLE);
		
		title_text = (TextView) tabView.findViewById(R.id.title_text);
		title_text.setText("我的购物车");
	}
	

	/**
	 * 未登录时显示的界面
	 */
	private void initNoLoginView(){
		// Dismisses the progress dialog, then leaves only the not-logged-in container visible.
		dialog.dismiss();
		tabView.findViewById(R.id.frameNormal).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_nologin).setVisibility(View.VISIBLE);
		tabView.findViewById(R.id.shopcart_null).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_nonet).setVisibility(View.INVISIBLE);
		
		tabView.findViewById(R.id.again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到登录界面
				Intent intent=new Intent(mActivity,LoginActivity.class);
				// Request code 301 is matched in onActivityResult, which reloads the cart when the
				// login screen returns.
				startActivityForResult(intent, 301);
			}
		});
	}
	
	/**
	 * 加载中界面
	 */
	private void initLoadingView(){
		// Hides all four containers but leaves the dialog alone, so during the request only the
		// progress dialog is visible.
		tabView.findViewById(R.id.frameNormal).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_nologin).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_null).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_nonet).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 无网络页面
	 */
	protected void initNoNetView() {
		// Dismisses the dialog and leaves only the no-network container visible.
		dialog.dismiss();
		tabView.findViewById(R.id.frameNormal).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_nologin).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_null).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_nonet).setVisibility(View.VISIBLE);
		
		tabView.findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retries the whole load, including the login check and the progress dialog.
				initData();
			}
		});
		
	}
	
	/**
	 * 购物车为空
	 */
	protected void initNullView() {
		dialog.dismiss();
		tabView.findViewById(R.id.frameNormal).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_nologin).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_null).setVisibility(View.VISIBLE);
		tabView.findViewById(R.id.shopcart_nonet).setVisibility(View.INVISIBLE);
		
		tabView.findViewById(R.id.goToSee).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches MainActivity's tab group to tab_btn_3, taking the user away from the
				// empty cart.
				MainActivity.instance.tab_group.check(R.id.tab_btn_3);
			}
		});
	}
	
	/**
	 * 正常界面
	 */
	protected void initNormalView() {
		// Shows the list container, then binds the list, the total text and the checkout button
		// anew on each call.
		dialog.dismiss();
		tabView.findViewById(R.id.shopcart_nologin).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_null).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.shopcart_nonet).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.frameNormal).setVisibility(View.VISIBLE);
		
		listView = (ListView) tabView.findViewById(R.id.listView);
		totalPriceText = (TextView) tabView.findViewById(R.id.totalPrice);
		
		tabView.findViewById(R.id.toPay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checkout needs at least one ticked row; otherwise only a toast appears.
				if(selectedList.size()==0){
					MyToast.showToastInfo(mActivity, "您还未勾选商品");
				}else{
					// Passes the sum of the unit prices of the selected entries, not count times
					// price, together with selectedList; for two entries priced 10 and 5.5 the sum
					// is 15.5 whatever their counts. The answer comes back in priceTrue or
					// priceFalse.
					GetNewestPrice.getNewestPrice(mActivity,getPerTotalPrice(),selectedList,ShopFragment.this);
				}
				
			}
		});
		
		initListView();
	}
	
	private void initListView(){
		// A new adapter is created every time the normal view is shown, so it reads the lists
		// rebuilt by the latest load.
		shopCartAdapter=new ShopCartAdapter();
		listView.setAdapter(shopCartAdapter);
		listView.setOverScrollMode(listView.OVER_SCROLL_NEVER);
		// Shows the starting total accumulated during parsing, where every entry counts as ticked.
		totalPriceText.setText("￥"+df.format(totalPrice));
	}
	
	private void initdata(){
		// Resets the running total and entry count before each load so a reload does not add onto
		// the previous cart.
		totalPrice=0;
		cartTotalNum=0;
	}

	@Override
	public void initData() {
		//先判断该用户登录与否
		if(UsersConfig.getMemberId(mActivity).equals("")){
			initNoLoginView();
		}else{
			//先初始化一些参数
			initdata();
			
			//在显示界面之前显示“加载中”
			if(isRefresh){
				dialog.dismiss();
			}else{
				dialog.show();
				initLoadingView();
			}
			
			//请求网络
			HttpUtils httpUtils = new HttpUtils();
			// A cache expiry of 0 keeps a cached response from being reused, so a reload after a
			// delete or checkout sees current cart data.
			httpUtils.configCurrentHttpCacheExpiry(0);
			RequestParams params = new RequestParams("utf-8");
			params.addQueryStringParameter("memberID", UsersConfig.getMemberId(mActivity));
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/cartToSearch", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A request failure shows the no-network view and ends the refresh state.
					initNoNetView();
					refreshFinished();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					// The refresh state ends before parsing, so it also ends when parsing fails.
					refreshFinished();
					try {
						JSONObject obj=new JSONObject(responseInfo.result);
						String status=obj.getString("status");
						
						// Status "0" carries the cart list, "-1" means an empty cart, and any
						// other status is treated like a network failure.
						if(status!=null && status.equals("0")){
							
							// All five lists are replaced rather than cleared, so entries and
							// selections from the previous load are dropped.
							ShopCartList=new ArrayList<OrderData>();
							selectedList=new ArrayList<OrderData>();
							unSelectedList=new ArrayList<OrderData>();
							TabFramList=new ArrayList<TabFarmproduct>();
							tabPackagesList=new ArrayList<TabPackage>();
							
							JSONArray array=obj.getJSONArray("farmorderdetailsList");
							for(int i=0;i<array.length();i++){
								OrderData order=new OrderData();
								JSONObject data=array.getJSONObject(i);
								
								order.setOrderdetailsid(data.getString("orderdetailsid"));
								order.setOrderid(data.getString("orderid"));
								order.setProductid(data.getString("productid"));
								order.setCount(data.getString("count"));
								order.setCountNum(Integer.parseInt(data.getString("count")));
								order.setPrice(data.getString("price"));
								order.setMemberid(data.getString("memberid"));
								order.setPackageid(data.getString("packageid"));
								order.setDeleted(data.getString("deleted"));
								order.setOrdertype(data.getString("ordertype"));
								order.setPackagecyctypeid(data.getString("packagecyctypeid"));
								// Every loaded entry starts ticked, matching the selectedList.add
								// below.
								order.setSelected(true);
								// An entry is kept only if its deleted field is "1" and it carries
								// a tabPackage or tabFarmproduct object; any other entry is
								// skipped and not counted.
								if(data.getString("deleted").equals("1")){
									if(data.has("tabPackage") || data.has("tabFarmproduct")){
										
										// Ordertype "0" reads the nested tabPackage object and "1"
										// reads tabFarmproduct.
										if(data.getString("ordertype").equals("0")){
											//对接不同的实体类
											TabPackage tabPackage=new TabPackage();
											JSONObject tabPackageObj=data.getJSONObject("tabPackage");
											tabPackage.setPackagename(tabPackageObj.getString("packagename"));
											tabPackage.setPackageid(tabPackageObj.getString("packageid"));
											tabPackage.setPackageintroduction(tabPackageObj.getString("packageintroduction"));
											tabPackage.setPackageoriginalprice(tabPackageObj.getString("packageoriginalprice"));
											tabPackage.setPackagecontent(tabPackageObj.getString("packagecontent"));
											tabPackage.setPackageprice(tabPackageObj.getString("packageprice"));
											tabPackage.setPackageimages(tabPackageObj.getString("packageimages"));
											tabPackage.setProductquantity(tabPackageObj.getString("productquantity"));
											tabPackage.setSellcount(tabPackageObj.getString("sellcount"));
											// The package stock is productquantity parsed as an
											// int; the tick and plus handlers compare counts
											// against it.
											tabPackage.setStock(Integer.parseInt(tabPackageObj.getString("productquantity")));//套餐的库存
											// Stores the GetFirstImg result for productimgurl,
											// which getView appends to the image endpoint path.
											tabPackage.setPackageUrl(GetFirstImg.getFirstImg(tabPackageObj.getString("productimgurl")));
											tabPackage.setPackagestandard(tabPackageObj.getString("packagestandard"));
											tabPackage.setPackageprice(tabPackageObj.getString("packageprice"));
											
											tabPackagesList.add(tabPackage);
											// The null placeholder keeps TabFramList aligned with
											// ShopCartList at this index.
											TabFramList.add(null);
											
											order.setTabPackage(tabPackage);
										}else if(data.getString("ordertype").equals("1")){
											
											TabFarmproduct tabFarmproduct=new TabFarmproduct();
											JSONObject tabFarmObj=data.getJSONObject("tabFarmproduct");
											tabFarmproduct.setProductid(tabFarmObj.getString("productid"));
											tabFarmproduct.setProducttypeid(tabFarmObj.getString("producttypeid"));
											tabFarmproduct.setProductname(tabFarmObj.getString("productname"));
											tabFarmproduct.setProductimgurl(GetFirstImg.getFirstImg(tabFarmObj.getString("productimgurl")));
											
											//productpriceunit单位
											tabFarmproduct.setProductpriceunit(tabFarmObj.getString("productpriceunit"));
											tabFarmproduct.setSpecifications(tabFarmObj.getString("specifications"));
											tabFarmproduct.setProductinfo(tabFarmObj.getString("productinfo"));
											tabFarmproduct.setProductprice(tabFarmObj.getString("productprice"));
											tabFarmproduct.setProductoriginalprice(tabFarmObj.getString("productoriginalprice"));
											tabFarmproduct.setSellcount(tabFarmObj.getString("sellcount"));
											tabFarmproduct.setSupplynumber(tabFarmObj.getString("supplynumber"));
											tabFarmproduct.setLowestcount(tabFarmObj.getString("lowestcount"));
											tabFarmproduct.setAftersaleservice(tabFarmObj.getString("aftersaleservice"));
											
											// lowestcount and productquantity are also parsed to
											// ints; stockNum is the bound used when ticking this
											// product or adding to it.
											tabFarmproduct.setLowestcountNum(Integer.parseInt(tabFarmObj.getString("lowestcount")));
											tabFarmproduct.setStockNum(Integer.parseInt(tabFarmObj.getString("productquantity")));
											
											tabFarmproduct.setProductquantity(tabFarmObj.getString("productquantity"));
											tabFarmproduct.setProductpriceNum(Float.parseFloat(tabFarmObj.getString("productprice")));
											
											TabFramList.add(tabFarmproduct);
											// The null placeholder keeps tabPackagesList aligned
											// with ShopCartList at this index.
											tabPackagesList.add(null);
											
											order.setTabFarmproduct(tabFarmproduct);
										}
										
										ShopCartList.add(order);
										selectedList.add(order);//设置初始商品全选
										
										//从本地获取购买的套餐或者商品的数量
										int count=0;
										// A non-empty count saved locally under the package id
										// overrides the server count; otherwise the server count
										// is used and saved, so later loads and the plus and minus
										// buttons share it. For example, a server count of 1 with
										// a saved "3" gives count 3.
										if(data.getString("ordertype").equals("0")){
											if(!UsersConfig.getEveryProCounts(mActivity, data.getString("packageid")).equals("")){
												count=Integer.parseInt(UsersConfig.getEveryProCounts(mActivity, data.getString("packageid")));
												order.setCount(count+"");
												order.setCountNum(count);
											}else{
												count=Integer.parseInt(data.getString("count"));
												order.setCount(count+"");
												order.setCountNum(count);
												UsersConfig.setEveryProCounts(mActivity, data.getString("packageid"), count+"");
											}
										}else if(data.getString("ordertype").equals("1")){
											// Same override rule for products, keyed by productid
											// instead of packageid.
											if(!UsersConfig.getEveryProCounts(mActivity, data.getString("productid")).equals("")){
												count=Integer.parseInt(UsersConfig.getEveryProCounts(mActivity, data.getString("productid")));
												order.setCountNum(count);
												order.setCount(count+"");
											}else{
												count=Integer.parseInt(data.getString("count"));
												order.setCountNum(count);
												order.setCount(count+"");
												UsersConfig.setEveryProCounts(mActivity, data.getString("productid"), count+"");
											}
										}
										
										float price=Float.parseFloat(data.getString("price"));//套餐金额
										// The starting total uses the possibly overridden count:
										// count 3 at price 12.5 adds 37.5.
										totalPrice=MyMath.add(totalPrice, MyMath.mul(count, price));
										
										// The cart count rises once per accepted entry, not once
										// per unit.
										cartTotalNum+=1;
										UsersConfig.setShopCartCounts(mActivity, cartTotalNum+"");
										SetCartNum.setCartCount(mActivity);
									}
								}
							}
							//设置ui
							if(ShopCartList.size()!=0){
								initNormalView();
							}else{
								initNullView();
								cartTotalNum=0;
								UsersConfig.setShopCartCounts(mActivity, cartTotalNum+"");
								SetCartNum.setCartCount(mActivity);
							}
						}else if(status.equals("-1")){
							//购物车为空
							initNullView();
							// The saved cart count is reset and pushed to SetCartNum so it matches
							// the empty cart.
							cartTotalNum=0;
							UsersConfig.setShopCartCounts(mActivity, cartTotalNum+"");
							SetCartNum.setCartCount(mActivity);
						}else{
							initNoNetView();
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing key also leads to the no-network view.
						initNoNetView();
					}
				}
			});
		}
	}
	
	/**
	 * 获取商品总价getTotalPrice
	 */
	public String getTotalPrice(){
		// Recomputes countNum times price over the selected entries on every call, so it reflects
		// ticks and quantity changes; with nothing selected the sum is 0.
		Float value=(float) 0.0;
		for(int i=0;i<selectedList.size();i++){
			value=MyMath.add(value,MyMath.mul(selectedList.get(i).getCountNum(), Float.parseFloat(selectedList.get(i).getPrice())));
		}
		return df.format(value);
	}
	
	/**
	 * 获取选中商品单价之和
	 */
	public String getPerTotalPrice(){
		// Adds only the price of each selected entry, ignoring counts; this sum is what the
		// checkout button sends for the price check.
		Float value=(float) 0.0;
		for(int i=0;i<selectedList.size();i++){
			value=MyMath.add(value, Float.parseFloat(selectedList.get(i).getPrice()));
		}
		return df.format(value);
	}
	
	/**
	 * 删除购物车接口deleteShopCart
	 */
	protected void deleteShopCart(final int position,final ShopCartAdapter shopCartAdapter){
		// Shows the progress dialog and asks the server to delete the entry at position by its
		// orderid and orderdetailsid; position indexes ShopCartList as it was when the row was
		// bound.
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		
		params.addQueryStringParameter("orderid", ShopCartList.get(position).getOrderid());
		params.addQueryStringParameter("orderdetailsid", ShopCartList.get(position).getOrderdetailsid());
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/cartToDelete", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
				// A failed request dismisses the dialog and shows the message the library passed
				// in.
				dialog.dismiss();
				MyToast.showToastInfo(mActivity,msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					String status = new JSONObject(responseInfo.result).getString("status");
					
					if(status!=null && status.equals("0")){
						MyToast.showToastInfo(mActivity,"删除成功");
						
						// Removes the locally saved count under the package or product id, so if
						// the item is added again later it starts from the server count; the
						// following initData then rebuilds every list.
						if(ShopCartList.get(position).getOrdertype().equals("0")){
							UsersConfig.deleteEveryProCounts(mActivity, tabPackagesList.get(position).getPackageid());
						}else if(ShopCartList.get(position).getOrdertype().equals("1")){
							UsersConfig.deleteEveryProCounts(mActivity, TabFramList.get(position).getProductid());
						}
						
						//刷新数据
						initData();
					}else{
						MyToast.showToastInfo(mActivity,"删除失败");
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON shows the nonet string resource.
					MyToast.showToastInfo(mActivity,getResources().getString(R.string.nonet));
				}
			}
		});
	}
	
	/**
	 * Binds ShopCartList rows by position and reads details from the parallel side lists; every
	 * tap handler writes back to the shared lists and refreshes totalPriceText.
	 */
	class ShopCartAdapter extends BaseAdapter{
		BitmapUtils bitmapUtils=new BitmapUtils(mActivity);
		
		public ShopCartAdapter() {
			// Rows whose image fails to load show loading_error1.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_error1);
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;//不可点击
		}
		
		@Override
		public int getCount() {
			// One row per accepted cart entry.
			return ShopCartList.size();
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
			final View v;

			// Child views are looked up and cached in a ViewHolder only for new rows; recycled
			// rows reuse the holder from their tag.
			if(convertView==null){
				v=View.inflate(mActivity, R.layout.item_shopcart, null);
				
				ViewHolder viewHolder=new ViewHolder();
				viewHolder.pac_title = (TextView) v.findViewById(R.id.pac_title);
				viewHolder.pac_des = (TextView) v.findViewById(R.id.pac_des);
				viewHolder.pac_price = (TextView) v.findViewById(R.id.pac_price);
				viewHolder.pac_num = (TextView) v.findViewById(R.id.pac_num);
				viewHolder.pac_del = (ImageView) v.findViewById(R.id.pac_del);
				viewHolder.pac_add = (ImageView) v.findViewById(R.id.pac_add);
				viewHolder.pac_img = (ImageView) v.findViewById(R.id.pac_img);
				viewHolder.pac_type = (TextView) v.findViewById(R.id.pac_type);
				viewHolder.tv_del = (TextView) v.findViewById(R.id.tv_del);
				viewHolder.isCheck = (ImageView) v.findViewById(R.id.isCheck);
				
				//设置tag
				v.setTag(viewHolder);
			}else{
				v=convertView;
			}
			//获取tag
			final ViewHolder holder=(ViewHolder) v.getTag();
			
			if(ShopCartList.get(position).getOrdertype().equals("0")){
				holder.pac_title.setText(tabPackagesList.get(position).getPackagename());//套餐名字
				holder.pac_des.setText(tabPackagesList.get(position).getPackageintroduction());//套餐简介
				holder.pac_des.setVisibility(View.INVISIBLE);
				holder.pac_price.setText("￥"+ShopCartList.get(position).getPrice());//套餐价格
				
				//套餐标准处理
				String pacType="";
				// When the package standard contains "2" or "3", it is split on "|" and
				// packagecyctypeid 1, 2 or 3 picks segment 0, 1 or 2, whose second comma-separated
				// field is shown in brackets. For example, "1,A|2,B|3,C" with cycle id 2 gives
				// "(B)"; any other cycle id leaves it empty, giving "()".
				if(ShopCartList.get(position).getTabPackage().getPackagestandard().contains("3") || ShopCartList.get(position).getTabPackage().getPackagestandard().contains("2")){
					if(ShopCartList.get(position).getPackagecyctypeid().equals("1")){//套餐周期id
						pacType=ShopCartList.get(position).getTabPackage().getPackagestandard().split("\\|")[0].split(",")[1];
					}else if(ShopCartList.get(position).getPackagecyctypeid().equals("2")){
						pacType=ShopCartList.get(position).getTabPackage().getPackagestandard().split("\\|")[1].split(",")[1];
					}else if(ShopCartList.get(position).getPackagecyctypeid().equals("3")){
						pacType=ShopCartList.get(position).getTabPackage().getPackagestandard().split("\\|")[2].split(",")[1];
					}
					holder.pac_type.setVisibility(v.VISIBLE);
					holder.pac_type.setText("("+pacType+")");
				}else{
					// GONE removes the type label's space for packages without a cycle standard,
					// while product rows use INVISIBLE and keep the space.
					holder.pac_type.setVisibility(v.GONE);
				}
				
				bitmapUtils.display(holder.pac_img, "http://api.shop.example/api/v1/imageShow/"+tabPackagesList.get(position).getPackageUrl());//套餐图片
			}else if(ShopCartList.get(position).getOrdertype().equals("1")){
				holder.pac_title.setText(TabFramList.get(position).getProductname());
				holder.pac_des.setText(TabFramList.get(position).getProductinfo());
				holder.pac_des.setVisibility(View.INVISIBLE);
				holder.pac_price.setText("￥"+ShopCartList.get(position).getPrice());
				holder.pac_type.setVisibility(v.INVISIBLE);
				
				bitmapUtils.display(holder.pac_img, "http://api.shop.example/api/v1/imageShow/"+TabFramList.get(position).getProductimgurl());
			}
			
			holder.pac_num.setText(ShopCartList.get(position).getCount());
			// The check icon is set on every bind because recycled rows may still show another
			// entry's state.
			holder.isCheck.setBackgroundResource(ShopCartList.get(position).getIsSelected()?R.drawable.ic_checked:R.drawable.ic_unchecked);
			
			//点击进入相应的商品界面
			holder.pac_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ShopCartList.get(position).getOrdertype().equals("0")){
						Intent intent=new Intent(mActivity, PacDetailsActivity.class);
						intent.putExtra("packageid", ShopCartList.get(position).getPackageid());
						startActivity(intent);
					}else if(ShopCartList.get(position).getOrdertype().equals("1")){
						Intent intent=new Intent(mActivity, ProDetailsActivity.class);
						intent.putExtra("productid", ShopCartList.get(position).getProductid());
						startActivity(intent);
					}
				}
			});
			
			// Unticking moves the entry from selectedList to unSelectedList. Ticking it again is
			// allowed only while its count is within the package stock or the product stockNum at
			// this position; otherwise a toast shows and it stays unticked.
			holder.isCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ShopCartList.get(position).getIsSelected()==true){//已经选中
						ShopCartList.get(position).setSelected(false);
						holder.isCheck.setBackgroundResource(R.drawable.ic_unchecked);
						
						selectedList.remove(ShopCartList.get(position));
						unSelectedList.add(ShopCartList.get(position));
						
						totalPriceText.setText("￥"+getTotalPrice());
					}else if(ShopCartList.get(position).getIsSelected()==false){//没有选中
						
						if(ShopCartList.get(position).getOrdertype().equals("0")){
							if(ShopCartList.get(position).getCountNum() <= tabPackagesList.get(position).getStock()){
								ShopCartList.get(position).setSelected(true);
								holder.isCheck.setBackgroundResource(R.drawable.ic_checked);
								
								selectedList.add(ShopCartList.get(position));
								unSelectedList.remove(ShopCartList.get(position));
								
								totalPriceText.setText("￥"+getTotalPrice());
							}else{
								MyToast.showGreenToastInfo(mActivity, "您选中的套餐数量超出库存");
							}
						}else if(ShopCartList.get(position).getOrdertype().equals("1")){
							if(ShopCartList.get(position).getCountNum() <= TabFramList.get(position).getStockNum()){
								ShopCartList.get(position).setSelected(true);
								holder.isCheck.setBackgroundResource(R.drawable.ic_checked);
								
								selectedList.add(ShopCartList.get(position));
								unSelectedList.remove(ShopCartList.get(position));
								
								totalPriceText.setText("￥"+getTotalPrice());
							}else{
								MyToast.showGreenToastInfo(mActivity, "您选中的商品数量超出库存");
							}
						}
					}
				}
			});
			
			// Quantity buttons act only on ticked rows. Plus raises the count by one while it is
			// below stock and saves it under the package or product id; at stock a toast shows and
			// the same count is written back. For example, count 4 with stock 5 becomes 5, and a
			// further tap keeps 5.
			holder.pac_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ShopCartList.get(position).getIsSelected()==true){//已经选中
						int count=ShopCartList.get(position).getCountNum();
						
						if(ShopCartList.get(position).getOrdertype().equals("0")){
							if(count<tabPackagesList.get(position).getStock()){//套餐
								count=count+1;
								UsersConfig.setEveryProCounts(mActivity, tabPackagesList.get(position).getPackageid(), count+"");
							}else{
								MyToast.showGreenToastInfo(mActivity, "您选中的套餐数量超出库存");
							}
						}else if(ShopCartList.get(position).getOrdertype().equals("1")){
							if(count<TabFramList.get(position).getStockNum()){
								count=count+1;
								UsersConfig.setEveryProCounts(mActivity, TabFramList.get(position).getProductid(), count+"");
							}else{
								MyToast.showGreenToastInfo(mActivity, "您选中的商品数量超出库存");
							}
						}
						//set数量到实体类
						selectedList.get(selectedList.indexOf(ShopCartList.get(position))).setCountNum(count);
						selectedList.get(selectedList.indexOf(ShopCartList.get(position))).setCount(count+"");
						
						holder.pac_num.setText(count+"");
						
						ShopCartList.get(position).setCountNum(count);
						ShopCartList.get(position).setCount(count+"");
						
						totalPriceText.setText("￥"+getTotalPrice());
					}
				}
			});
			
			// Minus lowers the count by one but never below 1; a count of 1 stays 1 and is still
			// saved.
			holder.pac_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ShopCartList.get(position).getIsSelected()==true){//已经选中
						int count=ShopCartList.get(position).getCountNum();
						if(count>1){
							count=count-1;
						}
						
						if(ShopCartList.get(position).getOrdertype().equals("0")){//套餐
							UsersConfig.setEveryProCounts(mActivity, tabPackagesList.get(position).getPackageid(), count+"");
						}else if(ShopCartList.get(position).getOrdertype().equals("1")){
							UsersConfig.setEveryProCounts(mActivity, TabFramList.get(position).getProductid(), count+"");
						}
						
						//set数量
						selectedList.get(selectedList.indexOf(ShopCartList.get(position))).setCount(count+"");
						selectedList.get(selectedList.indexOf(ShopCartList.get(position))).setCountNum(count);
						
						ShopCartList.get(position).setCountNum(count);
						ShopCartList.get(position).setCount(count+"");
						
						holder.pac_num.setText(count+"");
						
						totalPriceText.setText("￥"+getTotalPrice());
					}
				}
			});
			
			//删除购物车里面的商品
			holder.tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal goes through the server and a full reload rather than editing the
					// lists locally.
					deleteShopCart(position, ShopCartAdapter.this);
				}
			});
			
			return v;
		}
	}
	
	/**
	 * Caches one row's child views so they are looked up only when the row is inflated.
	 */
	class ViewHolder{
		TextView pac_title,pac_des,pac_price,pac_num,tv_del;
		ImageView pac_img,pac_del,pac_add;
		TextView pac_type;
		ImageView isCheck;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//登录界面跳转返回
		if(requestCode==301){
			Log.d("bug", "根本就没有执行此方法");
			// The login screen, started with 301, reruns initData whatever its result code, and
			// initData checks the member id again.
			initData();
		}
		//结算中心跳转返回
		if(requestCode==Constants.refreshShopCart && resultCode==101){
			// The confirm screen, started with Constants.refreshShopCart, triggers a reload only
			// when it returns result code 101.
			initData();
		}
	}

	@Override
	public void priceTrue() {
		// Builds two strings for the confirm screen: the selected entries as orderdetailsid,count
		// pairs joined by "|", and the unselected ids joined by ",". For example, selected a1 with
		// count 2 and a2 with count 3 give "a1,2|a2,3"; unselected b1 and b2 give "b1,b2"; an
		// empty list gives "".
		StringBuffer params=new StringBuffer();
		StringBuffer paramsUnSelected=new StringBuffer();
		
		for(int i=0;i<selectedList.size();i++){
			if(i!=selectedList.size()-1){
				params.append(selectedList.get(i).getOrderdetailsid()+","+selectedList.get(i).getCount()+"|");
			}else{
				if(i==(selectedList.size()-1)){
					params.append(selectedList.get(i).getOrderdetailsid()+","+selectedList.get(i).getCount());
				}
			}
		}
		
		for(int i=0;i<unSelectedList.size();i++){
			if(i!=unSelectedList.size()-1){
				paramsUnSelected.append(unSelectedList.get(i).getOrderdetailsid()+",");
			}else{
				if(i==(unSelectedList.size()-1)){
					paramsUnSelected.append(unSelectedList.get(i).getOrderdetailsid());
				}
			}
		}
		
		//跳转到结算页面
		Intent intent=new Intent(mActivity,OrderConfirmActivity1.class);
		intent.putExtra("enterType", "0");//来自购物车
		intent.putExtra("order", selectedList);
		intent.putExtra("params", params.toString());
		intent.putExtra("paramsUnSelected", paramsUnSelected.toString());
		// Sends getTotalPrice, the count-weighted total of the selected entries, not the
		// unit-price sum used for the price check.
		intent.putExtra("totalPrice", getTotalPrice());//传递给结算界面的总金额--选中项的金额
		// Started with refreshShopCart so onActivityResult reloads the cart when this screen
		// returns 101.
		startActivityForResult(intent, Constants.refreshShopCart);
	}

	@Override
	public void priceFalse() {
		// Shows a dialog saying the package price changed and the order expired; its only button
		// closes it and leaves the cart unchanged.
		final NoCancleDialog selfDialog = new NoCancleDialog(mActivity);
		selfDialog.setTitle("温馨提示");
		selfDialog.setMessage("套餐价格已改变，订单已过期");
		selfDialog.setYesOnclickListener("确定",new NoCancleDialog.onYesOnclickListener() {
			public void onYesClick() {
				selfDialog.dismiss();
			}
		});
		selfDialog.show();
	}
	
}
