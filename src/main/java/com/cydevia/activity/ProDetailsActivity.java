/*
 * Shows one product's details and lets a logged-in member buy it or add it to the cart. onCreate
 * calls initData, which posts the product id to the productContent endpoint and parses the reply
 * into pro and evaList; only on success does initNormalView inflate the layout and fill it, while
 * any failure shows the no-network view. Two tabs switch between a list of detail images and a
 * list of reviews. Buy and add-to-cart first call isMember, then either go straight to
 * addToShopCart or pass through isCartHasPac; the stored cart count in UsersConfig and the badge
 * are updated after a successful add. The "productid" extra must always be present, since its
 * contains check decides both how the id is read and where back navigation goes.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lynnchurch.albumgridview.AlbumGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.base.BaseFragment;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.Evaluate;
import com.cydevia.data.ProData;
import com.cydevia.data.UserInfos;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.im.StartIM;
import com.cydevia.share.Share;
import com.cydevia.share.Share.ShareInterface;
import com.cydevia.utils.DpToPx;
import com.cydevia.utils.JumpToMain;
import com.cydevia.utils.PhoneHide;
import com.cydevia.utils.SetCartNum;
import com.cydevia.widget.CarouselView;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.RoundImageView;
import com.cydevia.widget.ScrollBottomScrollView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the buttons wired in initClick, and ShareInterface so that
 * Share.startToShare can call back into shareNoLogin.
 */
public class ProDetailsActivity extends BaseActivity implements
		OnClickListener,ShareInterface{

	private RelativeLayout tab_left, tab_right;
	private TextView text_left, text_right, pac_title, pacContent, new_price_text,
			old_price_text, saleNum, buy, addToShopCart, summary, enterToFarm;
	private ImageView pacIcon;
	private CarouselView pacIcon1;
	private View tabs_left_line, tabs_right_line;
	private BaseFragment fg;
	// 购物车
	private TextView shapcartNum;
	private ImageView back, share_icon, shopCart;
	/**
	 * Parsed from productquantity in initNormalView; a value of 0 switches the price area to the
	 * placeholder and blocks buy and add-to-cart with a toast.
	 */
	private int stockNum = 0;
	/**
	 * Alias of this, so anonymous listeners and inner adapters can pass the activity as a Context
	 * without qualifying it.
	 */
	private Activity mActivity = this;
	
	private String packageimages;
	private String packagecyctypeid;
	private String packageid;
	private String packageintroduction;
	private String packageoriginalprice;
	private String submitPrice;
	private ListView twListView, pjListView;
	private LinearLayout twxq, pj;
	private TextView pacNoticeText;
	private RelativeLayout whole;
	
	/**
	 * Filled field by field in initData's success callback, then read by initNormalView, the
	 * carousel adapter and addToShopCart, so none of these may run before that callback has parsed
	 * the reply.
	 */
	ProData pro = new ProData();
	/**
	 * One entry per comma-separated path in productimgs, with any literal "null" text removed;
	 * this drives the row count of ProPicAndTextAdapter.
	 */
	private ArrayList<String> graphicDetails;
	/**
	 * Appended to once per element of the reply's "evaluates" array; an empty list makes
	 * setToRight show the no-data view instead of the list.
	 */
	ArrayList<Evaluate> evaList = new ArrayList<Evaluate>();
	
	/**
	 * Built in setToRight before initNormalView1 creates the adapter, and EvaAdapter passes it to
	 * each row's image grid for both large images and thumbnails.
	 */
	DisplayImageOptions options;// 评论图片imageloader参数
	FrameLayout frameLayout;
	private ScrollBottomScrollView scrollView;
	private ProPicAndTextAdapter proPicAndTextAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No layout is set here; the content view is only set later by initNormalView, once the
		// product data has arrived.
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void initLoadingView() {
		super.initLoadingView();
		// The dialog stays visible until initNormalView, or an addToShopCart callback, dismisses
		// it.
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go straight to the default handling.
		if(keyCode != KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}
		//获取点击详情的请求类型 判断返回时的跳转
		if(!getIntent().getStringExtra("productid").contains("readSeconds")){
			finish();
		}else{
			startActivity(new Intent(ProDetailsActivity.this, MainActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void initData() {
		
		initLoadingView();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		// With the marker, the id is the second comma-separated field, e.g. "readSeconds,42" sends
		// productID "42"; without it, the whole extra is sent.
		if(getIntent().getStringExtra("productid").contains("readSeconds")){
			params.addBodyParameter("productID", getIntent().getStringExtra("productid").split(",")[1]);
		}else{
			params.addBodyParameter("productID", getIntent().getStringExtra("productid"));
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.farmshop.example/api/v1/productContent", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						initNoNetView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// Only status "0" counts as success; any other status, or a missing
							// key, which makes getString throw JSONException, ends in the
							// no-network view.
							if (status != null && status.equals("0")) {
								//产品
								JSONObject data = new JSONObject(obj.getString("farmproduct"));
								pro.setProductid(data.getString("productid"));
								pro.setProductname(data.getString("productname"));
								pro.setProductinfo(data.getString("productinfo"));
								pro.setProductimgs(data.getString("productimgs"));
								pro.setProductoriginalprice(data.getString("productoriginalprice"));
								pro.setProductprice(data.getString("productprice"));
								pro.setProductimgurl(data.getString("productimgurl"));
								pro.setSellcount(data.getString("sellcount"));
								pro.setProductquantity(data.getString("productquantity"));
								pro.setSummary(data.getString("summary"));
								pro.setProductinfo(data.getString("productinfo"));
								pro.setProductpriceunit(data.getString("productpriceunit"));
								
								//评价
								if(obj.has("evaluates")){
									JSONArray evaArray = obj.getJSONArray("evaluates");
									for (int i = 0; i < evaArray.length(); i++) {
										JSONObject evaObj = evaArray.getJSONObject(i);
									    Evaluate evaluate =  new Evaluate();
									    evaluate.setContent(evaObj.getString("content"));
									    evaluate.setScore(evaObj.getString("score"));
									    evaluate.setImgurl(evaObj.getString("imgurl"));
									    evaluate.setLoginname(evaObj.getString("loginname"));
									    //eva会员头像
									    UserInfos userInfos = new UserInfos();
									    userInfos.setAvatarimg(evaObj.getJSONObject("tabMember").getString("avatarimg"));
									    evaluate.setTabMember(userInfos);
									    //eva添加到list
									    evaList.add(evaluate);
									}
								}
								
								// Runs only after pro and evaList are complete, because it reads
								// them straight away to fill the views.
								initNormalView();
								
							} else {
								initNoNetView();
							}
						} catch (JSONException e) {
							initNoNetView();
						}
					}
				});
	}

	/**
	 * Builds the whole screen from pro and must run only once the loading reply has been parsed;
	 * it ends by selecting the left tab and wiring the click handlers.
	 */
	private void initNormalView() {
		dialog.dismiss();
		setContentView(R.layout.activity_prodetails);
		findViewById(R.id.scrollView).setOverScrollMode(
				View.OVER_SCROLL_NEVER);
		scrollView = (ScrollBottomScrollView) findViewById(R.id.scrollView);
		scrollView
				.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
					@Override
					public void srollToBottom() {
					}
				});
		
		ImageView returnToTop = (ImageView) findViewById(R.id.returnToTop);
		returnToTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.scrollTo(0, 0);
			}
		});
		
		enterToFarm = (TextView) findViewById(R.id.enterToFarm);
		enterToFarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, EnterFarmActivity.class);
				startActivity(intent);
			}
		});
		//打开IM
		findViewById(R.id.im).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StartIM.startIM(mActivity);
			}
		});
		
		pac_title = (TextView) findViewById(R.id.pac_title);
		pacContent = (TextView) findViewById(R.id.pacContent);
		summary = (TextView) findViewById(R.id.summary);
		old_price_text = (TextView) findViewById(R.id.old_price_text);
		old_price_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线

		new_price_text = (TextView) findViewById(R.id.new_price_text);

		back = (ImageView) findViewById(R.id.back);
		share_icon = (ImageView) findViewById(R.id.share_icon);
		saleNum = (TextView) findViewById(R.id.saleNum);
		buy = (TextView) findViewById(R.id.buy);
		addToShopCart = (TextView) findViewById(R.id.addToShopCart);
		shopCart = (ImageView) findViewById(R.id.shopCart);
		// 购物车角标
		shapcartNum = (TextView) findViewById(R.id.shapcartNum);
		// The cart badge is hidden when nobody is logged in or the stored count is empty or "0";
		// otherwise it shows the stored count as text.
		if (UsersConfig.getMemberId(mActivity).equals("")
				|| UsersConfig.getShopCartCounts(mActivity).equals("")
				|| UsersConfig.getShopCartCounts(mActivity).equals("0"))
			shapcartNum.setVisibility(View.INVISIBLE);
		else {
			shapcartNum.setVisibility(View.VISIBLE);
			shapcartNum.setText(UsersConfig.getShopCartCounts(mActivity));
		}

		text_left = (TextView) findViewById(R.id.text_left);
		text_right = (TextView) findViewById(R.id.text_right);
		tab_left = (RelativeLayout) findViewById(R.id.tab_left);
		tab_right = (RelativeLayout) findViewById(R.id.tab_right);
		tabs_left_line = (View) findViewById(R.id.tabs_left_line);
		tabs_right_line = (View) findViewById(R.id.tabs_right_line);
		frameLayout = (FrameLayout) findViewById(R.id.content);

		whole = (RelativeLayout) findViewById(R.id.whole);
		//设置tab文字
		text_left.setText("图文详情");
		text_right.setText("评价");
		//设置底部栏销量
		saleNum.setText("销售量:" + pro.getSellcount());
		// productquantity must be an integer string, because parseInt throws NumberFormatException
		// on anything else.
		stockNum = Integer.parseInt(pro.getProductquantity());

		// 设置tab标签的颜色
		tabs_left_line.setBackgroundColor(getResources().getColor(R.color.tab_red));
		tabs_right_line.setBackgroundColor(getResources().getColor(R.color.tab_red));
		//设置简介和标题
		pacContent.setText(pro.getProductinfo());
		summary.setText(pro.getSummary());
		pac_title.setText(pro.getProductname());

		// With no stock, the new-price label shows the placeholder text and the original price is
		// set but hidden; with stock, both prices show with the unit appended, the original one
		// struck through.
		if (stockNum == 0) {
			new_price_text.setText("期待中");
			old_price_text.setText("￥" + pro.getProductoriginalprice() + pro.getProductpriceunit());
			new_price_text.setVisibility(View.VISIBLE);
			old_price_text.setVisibility(View.INVISIBLE);
		} else {
			new_price_text.setText("￥" + pro.getProductprice() + pro.getProductpriceunit());
			old_price_text.setText("￥" + pro.getProductoriginalprice() + pro.getProductpriceunit());
			new_price_text.setVisibility(View.VISIBLE);
			old_price_text.setVisibility(View.VISIBLE);
		}
		//设置产品图片
		baseUtils.display(pacIcon, "http://api.farmshop.example/api/v1/imageShow/"+pro.getProductimgurl());
		
		// The choice uses productimgurl: a single path with no comma goes to the static ImageView,
		// and anything else fills the carousel from productimgs.
		if (!pro.getProductimgurl().contains(",")) {
			pacIcon = (ImageView) findViewById(R.id.pacIcon);
			baseUtils.display(pacIcon, "http://api.farmshop.example/api/v1/imageShow/"+pro.getProductimgurl());
		}else if(pro.getProductimgurl().contains(",")){
			pacIcon1 = (CarouselView) findViewById(R.id.pacIcon1);
			pacIcon1.setAdapter(new CarouselView.Adapter() {
				@Override
				public boolean isEmpty() {return false;}
				@Override
				public ArrayList<String> getList() {
					ArrayList<String> urlList = new ArrayList<String>();
					// Each comma field becomes one slide with the text "null" removed, e.g.
					// "null,b.jpg" gives "" and "b.jpg"; a value without a comma gives one slide.
					if (pro.getProductimgs().contains(",")) {
						String imgUrls[] = pro.getProductimgs().split(",");
						for (int i = 0; i < imgUrls.length; i++) {
							urlList.add(imgUrls[i].replace("null", ""));
						}
						return urlList;
					} else {
						urlList.add(pro.getProductimgs());
						return urlList;
					}
				}
			});
		}
		//设置图文介绍
		twListView = (ListView) findViewById(R.id.details_listView);
		pjListView = (ListView) findViewById(R.id.comment_listView);
		
		pacNoticeText = (TextView) findViewById(R.id.pacNoticeText);

		twxq = (LinearLayout) findViewById(R.id.twxq);
		pj = (LinearLayout) findViewById(R.id.pj);

		graphicDetails = new ArrayList<String>();
		// split always yields at least one element, so the detail list has at least one row, even
		// if productimgs is empty.
		String imgUrls[] = pro.getProductimgs().split(",");
		for (int i = 0; i < imgUrls.length; i++) {
			graphicDetails.add(imgUrls[i].replace("null", ""));
		}
		
		proPicAndTextAdapter = new ProPicAndTextAdapter();
		twListView.setAdapter(proPicAndTextAdapter);
		pacNoticeText.setText(packageintroduction);
		
		// The left tab is selected before the listeners are attached, so the detail list is the
		// first view shown.
		initTabFragment();
		initClick();
		//隐藏虚拟键盘focus 
		whole.setFocusable(true);
		whole.setFocusableInTouchMode(true);
		whole.requestFocus();
		
	}

	/**
	 * Selects the detail tab on first display; setToLeft repeats the same line visibility and also
	 * toggles the content panels.
	 */
	private void initTabFragment() {
		tabs_left_line.setVisibility(View.VISIBLE);
		tabs_right_line.setVisibility(View.INVISIBLE);
		setToLeft();
	}

	private void setToLeft() {
		tabs_left_line.setVisibility(View.VISIBLE);
		tabs_right_line.setVisibility(View.INVISIBLE);
		twxq.setVisibility(View.VISIBLE);
		pj.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the review panel and rebuilds the image options on every switch; with an empty evaList
	 * only the no-data view is shown and no adapter is created.
	 */
	private void setToRight() {
		tabs_left_line.setVisibility(View.INVISIBLE);
		tabs_right_line.setVisibility(View.VISIBLE);
		twxq.setVisibility(View.INVISIBLE);
		pj.setVisibility(View.VISIBLE);
		
		pjListView = (ListView) findViewById(R.id.comment_listView);
		
		// 设置评论照片参数
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo)
				.showImageOnLoading(R.drawable.no_photo).cacheInMemory(true)
				.cacheOnDisk(true).build();
		if(evaList.size()==0) {
			findViewById(R.id.EvaNodata).setVisibility(View.VISIBLE);
			findViewById(R.id.EvaNomalView).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.EvaNodata).setVisibility(View.INVISIBLE);
			findViewById(R.id.EvaNomalView).setVisibility(View.VISIBLE);
			
			initNormalView1();
		}

	}
	
	/**
	 * Sizes the review ListView to hold all its rows, by measuring each row unconstrained, because
	 * measure(0, 0) passes UNSPECIFIED specs, and adding the dividers between rows; e.g. 3 rows of
	 * 120px with a 2px divider gives 360 + 2×2 = 364px. Only called when evaList is non-empty, so
	 * size − 1 is never negative.
	 */
	public void initNormalView1() {
		EvaAdapter mAdapter = new EvaAdapter();
		pjListView.setAdapter(mAdapter);
		
		int totalHeitht = 0;
		
		for (int i = 0; i < evaList.size(); i++) {
            View listItem = mAdapter.getView(i, null, pjListView); 
            listItem.measure(0, 0);  //计算子项View 的宽高
            int itemHeight = listItem.getMeasuredHeight();
            totalHeitht = totalHeitht + itemHeight;  //统计所有子项的总高度
        }
		pjListView.getLayoutParams().height = totalHeitht + pjListView.getDividerHeight() * (evaList.size() - 1);
	}

	// 给控件加事件
	private void initClick() {
		back.setOnClickListener(this);
		buy.setOnClickListener(this);
		shopCart.setOnClickListener(this);
		addToShopCart.setOnClickListener(this);
		
		share_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Share.startToShare(mActivity, ProDetailsActivity.this);
			}
		});
		tab_left.setOnClickListener(this);
		tab_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intentLogin;
		// 根据id进行选择
		switch (v.getId()) {
		// Same back logic as onKeyDown, so the marker in the extra also decides where the
		// on-screen back button leads.
		case R.id.back:
			if(!getIntent().getStringExtra("productid").contains("readSeconds")){
				finish();
			}else{
				startActivity(new Intent(ProDetailsActivity.this, MainActivity.class));
				finish();
			}
			break;
		case R.id.tab_left:
			setToLeft();
			break;
		case R.id.tab_right:
			setToRight();
			break;
		case R.id.shopCart:
			jumpToShopCart();
			break;
		case R.id.addToShopCart:
			// Add and buy share one gate: a missing member id opens login, zero stock shows a
			// toast, and only then does isMember run; buy passes true so that a successful add
			// also jumps to the cart.
			if (UsersConfig.getMemberId(this).equals("")) {
				intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			} else if (stockNum == 0) {
				MyToast.showToastInfo(mActivity, "该产品即将开始出售");
			} else
				isMember(false);
			break;
		case R.id.buy:
		
			if (UsersConfig.getMemberId(this).equals("")) {
				intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			} else if (stockNum == 0) {
				MyToast.showToastInfo(mActivity, "该产品即将开始出售");
			} else
				isMember(true);
			break;
		default:
			break;
		}
	}

	private void jumpToShopCart() {
		// Leaves for the cart through JumpToMain with argument 1; the same call is used after a
		// successful add when isJump is set.
		JumpToMain.jumpToMain(this, 1);
	}

	/**
	 * 查询是否为会员
	 */
	public void isMember(final boolean isJump) {
		HttpUtils httpUtils = new HttpUtils();
		// 不缓存请求结果
		httpUtils.configCurrentHttpCacheExpiry(0l);
		RequestParams params = new RequestParams("utf-8");

		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(mActivity));
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/isMember", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showToastInfo(ProDetailsActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								addToShopCart(isJump);
							} else {
								isCartHasPac(isJump);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Second check for non-members: status "0" still adds the product, otherwise the main tab
	 * group is switched to tab_btn_3 and the server's "error" text is shown. MainActivity.instance
	 * must be set at that point.
	 */
	protected void isCartHasPac(final boolean isJump) {
		HttpUtils httpUtils = new HttpUtils();
		// 不缓存请求结果
		httpUtils.configCurrentHttpCacheExpiry(0l);
		RequestParams params = new RequestParams("utf-8");

		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(mActivity));
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/isCartHasPackage", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showToastInfo(ProDetailsActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								addToShopCart(isJump);
							} else {
								MainActivity.instance.tab_group
										.check(R.id.tab_btn_3);
								MyToast.showToastInfo(ProDetailsActivity.this,
										obj.getString("error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends the cart request with this product's id and current price, empty package and count
	 * fields, and fixed packageCycTypeId and orderType values. Both callbacks dismiss the loading
	 * dialog first. On status "0" the stored count is increased by one and shown in the badge; on
	 * any other status the code only acts when the error text is the "already in cart" message and
	 * isJump is set, in which case it goes to the cart.
	 */
	private void addToShopCart(final boolean isJump) {
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		// 不缓存请求结果
		httpUtils.configCurrentHttpCacheExpiry(0l);
		RequestParams params = new RequestParams("utf-8");

		params.addQueryStringParameter("memberID",
				UsersConfig.getMemberId(this));
		params.addQueryStringParameter("packageID", "");
		params.addQueryStringParameter("price", pro.getProductprice());
		params.addQueryStringParameter("packageCycTypeId", "3");
		params.addQueryStringParameter("orderType", "1");
		
		params.addQueryStringParameter("productID", pro.getProductid() );
		
		params.addQueryStringParameter("allCounts", "");
		params.addQueryStringParameter("sendCounts", "");
		params.addQueryStringParameter("shipStyle", "");

		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/addToCart", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						dialog.dismiss();
						MyToast.showToastInfo(ProDetailsActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);

							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								MyToast.showToastInfo(ProDetailsActivity.this,
										"商品已添加至购物车",
										R.drawable.action_success);
								String countStr = UsersConfig.getShopCartCounts(mActivity);
								// 未记录数量时按0计
								int count = countStr.equals("") ? 0 : Integer.parseInt(countStr);
								count++;
								UsersConfig.setShopCartCounts(mActivity, count
										+ "");
								// 修改购物车角标
								SetCartNum.setCartCount(mActivity);
								
								shapcartNum.setVisibility(View.VISIBLE);
								shapcartNum.setText(UsersConfig.getShopCartCounts(mActivity));

								if (isJump) {
									jumpToShopCart();
								}
							} else {
								if (obj.getString("error").equals("购物车已存在") && isJump) {
									jumpToShopCart();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 以防出异常
							MyToast.showToastInfo(ProDetailsActivity.this,
									"添加到购物车失败");
						}
					}
				});
	}
	
	// 图文详情的picadapter
	public class ProPicAndTextAdapter extends BaseAdapter {

		public ProPicAndTextAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return graphicDetails.size();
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
			final GraphicAndTextViewHolder holder;
			if (convertView == null) {
				v = View.inflate(mActivity, R.layout.item_graphic, null);
				holder = new GraphicAndTextViewHolder();
				holder.img = (ImageView) v.findViewById(R.id.img);	
				v.setTag(holder);
			} else {
				holder = (GraphicAndTextViewHolder) v.getTag();
			}
			// After layout, each row's height is set to its width / 1.46, e.g. 730px wide gives
			// 500px, and the listener then removes itself. A new listener is added on every bind,
			// including recycled rows.
			holder.img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {				
				@Override
				public void onGlobalLayout() {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
					lp.height = (int) (holder.img.getWidth()/1.46);
					holder.img.setLayoutParams(lp);
					holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					float scale = (float)holder.img.getWidth()/lp.height;
					Log.d("bug", "比例为:"+scale+"高为:"+lp.height+"宽为:"+holder.img.getWidth());
					
					holder.img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Row 0 sets the whole ListView height to that row height × entry count, e.g.
					// 500 × 4 = 2000px, which holds only when every row has the same width.
					if(position==0) {
						int totalHeitht = lp.height*graphicDetails.size();
						ViewGroup.LayoutParams params = twListView.getLayoutParams();
						params.height = totalHeitht;
						twListView.setLayoutParams(params);
					}					
				}
			});
			// Entries containing "sxyn" open another details screen; the id is the second token
			// after splitting on "sxyn" or ".", e.g. "img/sxyn42.jpg" gives "img/", "42", "jpg",
			// so the id is "42". That extra has no marker, so back from it just finishes.
			if(graphicDetails.get(position).contains("sxyn")){
				holder.img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String productionid = graphicDetails.get(position).split("sxyn|\\.")[1];
						Intent intent = new Intent(mActivity, ProDetailsActivity.class);
						intent.putExtra("productid", productionid);
						mActivity.startActivity(intent);
					}
				});
			}
			baseUtils.display(holder.img, "http://api.farmshop.example/api/v1/imageShow/"+graphicDetails.get(position));
			return v;
		}

	}
	
	public class GraphicAndTextViewHolder {
		ImageView img;
	}


	/**
	 * Binds one review per row from evaList: the avatar, the masked login name, the star rating,
	 * the text and an optional strip of photos.
	 */
	class EvaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return evaList.size();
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
			View v = convertView;
			EvaViewHolder holder;
			if (convertView == null) {
				v = View.inflate(mActivity, R.layout.item_comment1, null);
				holder = new EvaViewHolder();
				holder.userIcon = (RoundImageView) v.findViewById(R.id.user_icon);
				holder.userName = (TextView) v
						.findViewById(R.id.user_phone);
				holder.comments = (TextView) v.findViewById(R.id.evaContent);
				holder.star1 = (ImageView) v.findViewById(R.id.star1);
				holder.star2 = (ImageView) v.findViewById(R.id.star2);
				holder.star3 = (ImageView) v.findViewById(R.id.star3);
				holder.star4 = (ImageView) v.findViewById(R.id.star4);
				holder.star5 = (ImageView) v.findViewById(R.id.star5);
				holder.gridView = (AlbumGridView) v.findViewById(R.id.gridview);
				v.setTag(holder);
			} else {
				holder = (EvaViewHolder) v.getTag();
			}
			// 设置照片的默认加载图片
			baseUtils.configDefaultLoadFailedImage(R.drawable.pic);
			baseUtils.configDefaultLoadingImage(R.drawable.pic);
			baseUtils.display(holder.userIcon,"http://api.farmshop.example/api/v1/imageShow/"+evaList.get(position).getTabMember().getAvatarimg());
			holder.userName.setText(PhoneHide.phoneHide(evaList.get(position).getLoginname()));
			//星级数目亮起
			if(Float.parseFloat(evaList.get(position).getScore())==1){
				holder.star1.setImageResource(R.drawable.s1);
				holder.star2.setImageResource(R.drawable.s2);
				holder.star3.setImageResource(R.drawable.s2);
				holder.star4.setImageResource(R.drawable.s2);
				holder.star5.setImageResource(R.drawable.s2);
			}else if(Float.parseFloat(evaList.get(position).getScore())==2){
				holder.star1.setImageResource(R.drawable.s1);
				holder.star2.setImageResource(R.drawable.s1);
				holder.star3.setImageResource(R.drawable.s2);
				holder.star4.setImageResource(R.drawable.s2);
				holder.star5.setImageResource(R.drawable.s2);
			}else if(Float.parseFloat(evaList.get(position).getScore())==3){
				holder.star1.setImageResource(R.drawable.s1);
				holder.star2.setImageResource(R.drawable.s1);
				holder.star3.setImageResource(R.drawable.s1);
				holder.star4.setImageResource(R.drawable.s2);
				holder.star5.setImageResource(R.drawable.s2);
			}else if(Float.parseFloat(evaList.get(position).getScore())==4){
				holder.star1.setImageResource(R.drawable.s1);
				holder.star2.setImageResource(R.drawable.s1);
				holder.star3.setImageResource(R.drawable.s1);
				holder.star4.setImageResource(R.drawable.s1);
				holder.star5.setImageResource(R.drawable.s2);
			}else if(Float.parseFloat(evaList.get(position).getScore())==5){
				holder.star1.setImageResource(R.drawable.s1);
				holder.star2.setImageResource(R.drawable.s1);
				holder.star3.setImageResource(R.drawable.s1);
				holder.star4.setImageResource(R.drawable.s1);
				holder.star5.setImageResource(R.drawable.s1);
			}
			holder.comments.setText(evaList.get(position).getContent());
			// A non-empty imgurl has the image base plus "/evaluate" removed, is split on commas,
			// and each part gets the base added back, e.g. "a.jpg,b.jpg" gives two full URLs.
			if(!evaList.get(position).getImgurl().equals("")){
			    String imgUrlStr = evaList.get(position).getImgurl().replace("http://api.farmshop.example/api/v1/imageShow/"+"/evaluate", "");
			    String[] imgs = imgUrlStr.split(",");
			    ArrayList<String> imageUrls = new ArrayList<String>();
			    for(int i = 0;i<imgs.length;i++){
			    	imgs[i] = "http://api.farmshop.example/api/v1/imageShow/"+imgs[i];
			    	imageUrls.add(imgs[i]);
			    }
				
				// 复用的条目可能之前被隐藏
				holder.gridView.setVisibility(View.VISIBLE);
				// The grid gets one column per photo and a width of 30dp times the photo count, so
				// two photos take 60dp converted to pixels.
				holder.gridView.setNumColumns(imgs.length);
				holder.gridView.setDisplayImageOptions(options, options);
				holder.gridView.addLargeImages(imageUrls);
				holder.gridView.addThumbnails(imageUrls);
				int itemWidth = DpToPx.dip2px(mActivity, 30);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
				lp.width = itemWidth*imageUrls.size();
				holder.gridView.setLayoutParams(lp);
				
			}else{
				// Reviews without photos hide the grid completely, so it takes up no space in the
				// row.
				holder.gridView.setVisibility(View.GONE);
			}
			return v;
		}
		
		/**
		 * Holds the views found once per inflated row, so recycled rows skip repeated findViewById
		 * calls.
		 */
		class EvaViewHolder {
			RoundImageView userIcon;
			TextView userName;
			TextView comments;
			ImageView star1;
			ImageView star2;
			ImageView star3;
			ImageView star4;
			ImageView star5;
			LinearLayout evaImgs;
			AlbumGridView gridView;
			RatingBar foodRatingBar;
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded to UMShareAPI so that its share flows receive the activity
		// result.
		UMShareAPI.get(this ).onActivityResult(requestCode, resultCode, data);
	}
   	@Override
	public void shareNoLogin() {
		Intent intentLogin = new Intent(mActivity, LoginActivity.class);
		startActivity(intentLogin);
	}
}
