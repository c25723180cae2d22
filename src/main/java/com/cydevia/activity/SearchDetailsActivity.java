/*
 * Shows the results of a product search. The term passed in the launching intent is saved to a
 * local SQLite table of past searches if it is new, and is then sent to a remote search service.
 * The JSON reply is flattened into one shared list that mixes packages (type "0") and farm
 * products (type "1"), and the grid adapter reads that list. One of three panels (results, no
 * network, no data) is made visible depending on the outcome. From each grid cell the user can
 * open the item's detail page or add the item to the cart; products go through a membership check
 * before they are added.
 */
package com.cydevia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.PacAndProData;
import com.cydevia.data.PacData;
import com.cydevia.data.ProData;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.http.AddToCart;
import com.cydevia.sqlite.RecordSQLiteOpenHelper;
import com.cydevia.utils.GetFirstImg;
import com.cydevia.utils.GetPrice;
import com.cydevia.widget.EditTextInputFilter;
import com.cydevia.widget.MyToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class SearchDetailsActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Name of the table used both by the duplicate scan and by the insert in insertSearchRecords.
	 */
	private String SEARCH_RECORDS = "search_records";

	private ImageView top_left_img;

	private GridView gridView;
	private TextView searchBtn;
	private EditText edit;

	/**
	 * Replaced on every successful search response. The adapter reads it by position, so it must
	 * be filled before initNormalView attaches the adapter.
	 */
	private ArrayList<PacAndProData> pacAndProDataList;
	/**
	 * Scratch holder reused by both parse loops; each iteration assigns a new object before adding
	 * it to the list.
	 */
	private PacAndProData pacAndProData;

	/**
	 * Outer activity reference used inside anonymous listeners and callbacks, where this would
	 * mean the inner class.
	 */
	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_searchdetails);
		top_left_img = (ImageView) findViewById(R.id.top_left_img);
		searchBtn = (TextView) findViewById(R.id.searchBtn);
		edit = (EditText) findViewById(R.id.title_text);

		// 获取传过来的搜索内容
		edit.setText(getIntent().getStringExtra("searchKey"));

		// 对输入框进行过滤，过滤Emoji表情
		edit.setFilters(EditTextInputFilter.emojiFilters);

		initClick();

		// Runs a search as soon as the screen opens, using the term passed in. If the box is
		// empty, the empty-input toast appears instead of a request being sent.
		search(edit.getText().toString());
	}

	/**
	 * 
	 * initClick:(点击监听). <br/>
	 * <br/>
	 * 
	 */
	private void initClick() {
		top_left_img.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	/**
	 * 
	 * onClick:(点击事件). <br/>
	 * <br/>
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_img:
			finish();
			break;
		case R.id.searchBtn:
			search(edit.getText().toString());
			break;

		default:
			break;
		}
	}

	@Override
	public void initLoadingView() {
		// Hides all three panels while a request is in flight, so stale results or error panels do
		// not show during loading.
		findViewById(R.id.searchNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.searchNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.searchNoData).setVisibility(View.INVISIBLE);

	}

	@Override
	public void initNoNetView() {
		findViewById(R.id.searchNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.searchNoNet).setVisibility(View.VISIBLE);
		findViewById(R.id.searchNoData).setVisibility(View.INVISIBLE);
		// The retry button reruns the search with whatever text is currently in the box, not with
		// the original intent extra.
		findViewById(R.id.again).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search(edit.getText().toString());
			}
		});
	}

	public void initNoData() {
		findViewById(R.id.searchNormal).setVisibility(View.INVISIBLE);
		findViewById(R.id.searchNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.searchNoData).setVisibility(View.VISIBLE);
	}

	public void initNormalView() {
		findViewById(R.id.searchNormal).setVisibility(View.VISIBLE);
		findViewById(R.id.searchNoNet).setVisibility(View.INVISIBLE);
		findViewById(R.id.searchNoData).setVisibility(View.INVISIBLE);
		// The grid is looked up and given a fresh adapter every time results arrive, so the new
		// list is shown without calling notifyDataSetChanged.
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 关闭滚动时的阴影
		gridView.setAdapter(new SearchApapter());
	}

	@Override
	public SQLiteDatabase initDataBase() {
		// Opens the database sxyn.db at version 1 and stores the writable handle in the inherited
		// db field. insertSearchRecords depends on that field being open, and search closes it
		// right after the insert.
		RecordSQLiteOpenHelper dbHelper = new RecordSQLiteOpenHelper(this,
				"sxyn.db", null, 1);
		db = dbHelper.getWritableDatabase();
		return db;
	}

	/**
	 * 
	 * insertSearchRecords:(插入记录做重复判断). <br/>
	 * <br/>
	 * 
	 * @param str
	 */
	private void insertSearchRecords(String str) {
		// Walks every row and compares with equals, so matching is exact and case sensitive. For
		// example, "Apple" and "apple" end up as two records. On an empty table isExist stays
		// false and the term is inserted.
		boolean isExist = false;
		Cursor cursor = db.query(SEARCH_RECORDS, null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			if (str.equals(cursor.getString(cursor
					.getColumnIndexOrThrow("search_str")))) {
				isExist = true;
			}
		}
		cursor.close();
		if (!isExist) {
			ContentValues values = new ContentValues();
			values.put("search_str", str);
			db.insert(SEARCH_RECORDS, null, values);
		}
	}

	/**
	 * 
	 * search:(访问网络搜索). <br/>
	 * <br/>
	 * 
	 * @param searchStr
	 */
	private void search(final String searchStr) {
		// 热搜内容不可为空判断
		if (TextUtils.isEmpty(edit.getEditableText().toString())) {
			// Centered toast saying the search content cannot be empty; no request is sent and the
			// panels are left as they were.
			Toast toast = Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// The term is recorded before the request is sent, so it is kept even when the network
			// call later fails. The database is opened and closed around this single insert.
			initDataBase();
			insertSearchRecords(searchStr);
			db.close();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams("utf-8");
			// The content parameter and the emptiness check both read the text box directly.
			// searchStr is used only for the saved record.
			params.addQueryStringParameter("content", edit.getEditableText()
					.toString());
			// Clears the panels before sending; one of the callbacks below then picks which panel
			// to show.
			initLoadingView();
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://api.farmshop.example/api/v1/searchGoods",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String msg) {
							// 跳转到网络错误界面
							initNoNetView();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								JSONArray pacArray;
								JSONArray proArray;
								String status = jsonObject.getString("status");
								// Only status "0" counts as success, and any other value shows the
								// no-data panel. A reply without a "status" key throws
								// JSONException and lands on the no-network panel.
								if (status != null && status.equals("0")) {
									// A new list per response. Packages are added first and
									// products after them, so the grid shows all packages before
									// any product.
									pacAndProDataList = new ArrayList<PacAndProData>();
									// json数据解析,由于数组较多，做判断，避免空指针
									if (!jsonObject.isNull("packageList")) {
										pacArray = jsonObject
												.getJSONArray("packageList");
										for (int i = 0; i < pacArray.length(); i++) {
											pacAndProData = new PacAndProData();
											PacData pacData = new PacData();

											JSONObject obj = pacArray
													.getJSONObject(i);
											pacData.setPackageid(obj
													.getString("packageid"));
											// Only the first image name is kept; the adapter later
											// appends it to the image service path.
											pacData.setProductimgurl(GetFirstImg
													.getFirstImg(obj
															.getString("productimgurl")));
											pacData.setPackagename(obj
													.getString("packagename"));
											pacData.setPackagetypeid(obj
													.getString("packagetypeid"));
											pacData.setPackageintroduction(obj
													.getString("packageintroduction"));
											pacData.setPackagecontent(obj
													.getString("packagecontent"));
											pacData.setPackageoriginalprice(obj
													.getString("packageoriginalprice"));
											pacData.setPackageprice(obj
													.getString("packageprice"));
											pacData.setSellcount(obj
													.getString("sellcount"));
											pacData.setProductquantity(obj
													.getString("productquantity"));
											// Keeps the text before the first comma. For example,
											// "5,10" stores "5", and "3" without a comma is stored
											// whole. The value is later passed to AddToCart as the
											// package's delivery count.
											pacData.setPackagedeliverycount(obj
													.getString(
															"packagedeliverycount")
													.split(",")[0]);
											pacData.setDeleted(obj
													.getString("deleted"));

											pacAndProData.setPacData(pacData);
											// Type "0" marks a package; the adapter and both click
											// listeners branch on this string.
											pacAndProData.setType("0");

											pacAndProDataList
													.add(pacAndProData);
										}
									}
									if (!jsonObject.isNull("farmproductList")) {
										proArray = jsonObject
												.getJSONArray("farmproductList");
										for (int i = 0; i < proArray.length(); i++) {
											pacAndProData = new PacAndProData();
											ProData proData = new ProData();

											JSONObject obj = proArray
													.getJSONObject(i);
											proData.setProductid(obj
													.getString("productid"));
											proData.setFarmid(obj
													.getString("farmid"));
											proData.setProducttypeid(obj
													.getString("producttypeid"));
											proData.setProductname(obj
													.getString("productname"));
											proData.setProductimgurl(GetFirstImg
													.getFirstImg((obj
															.getString("productimgurl"))));
											proData.setProductpriceunit(obj
													.getString("productpriceunit"));
											proData.setSpecifications(obj
													.getString("specifications"));
											proData.setProductinfo(obj
													.getString("productinfo"));
											proData.setProductprice(obj
													.getString("productprice"));
											proData.setProductoriginalprice(obj
													.getString("productoriginalprice"));
											proData.setSupplynumber(obj
													.getString("supplynumber"));
											proData.setAftersaleservice(obj
													.getString("aftersaleservice"));
											proData.setSellcount(obj
													.getString("sellcount"));
											proData.setProductquantity(obj
													.getString("productquantity"));

											pacAndProData.setProData(proData);
											// 用来表示是农产品
											pacAndProData.setType("1");
											pacAndProDataList
													.add(pacAndProData);
										}
									}
									// If both sections were absent or empty, the no-data panel is
									// shown instead of an empty grid.
									if (pacAndProDataList.size() != 0)
										initNormalView();
									else
										initNoData();
								} else {
									// status不为0则为错误，显示无数据
									initNoData();
								}
							} catch (JSONException e) {
								// json解析的时候可能出现异常，显示网络错误界面
								initNoNetView();
							}
						}
					});
		}
	}

	class SearchApapter extends BaseAdapter {
		/**
		 * One BitmapUtils per adapter, shared by every row, so each result set gets its own
		 * loader.
		 */
		private BitmapUtils bitmapUtils = new BitmapUtils(
				SearchDetailsActivity.this);

		public SearchApapter() {
			// loading图片和加载失败显示的图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.banner);
			bitmapUtils.configDefaultLoadingImage(R.drawable.banner);
		}

		@Override
		public int getCount() {
			// The count comes straight from the shared list, which must not be null when the grid
			// asks for it.
			return pacAndProDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. Views are looked up only when a row is first inflated and are
			// cached in a holder stored as the view's tag. Because rows are reused, each branch
			// below sets the sold-out label both visible and invisible.
			if (convertView == null) {
				convertView = View.inflate(SearchDetailsActivity.this,
						R.layout.item_search, null);
				holder = new ViewHolder();

				holder.pac_title = (TextView) convertView
						.findViewById(R.id.pac_title);
				holder.pac_price = (TextView) convertView
						.findViewById(R.id.pac_price);
				holder.old_price = (TextView) convertView
						.findViewById(R.id.old_price);
				holder.pac_img = (ImageView) convertView
						.findViewById(R.id.pac_img);
				holder.addToCart = (ImageView) convertView
						.findViewById(R.id.addToCart);
				holder.img_part = (RelativeLayout) convertView
						.findViewById(R.id.img_part);
				holder.isSellAll = (TextView) convertView
						.findViewById(R.id.sellall);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (pacAndProDataList.get(position).getType().equals("0")) {
				bitmapUtils.display(holder.pac_img,
						"http://api.farmshop.example/api/v1/imageShow/"
						+ pacAndProDataList.get(position).getPacData()
								.getProductimgurl());
				holder.pac_title.setText(pacAndProDataList.get(position)
						.getPacData().getPackagename());
				// Package prices show only the first element of the array that GetPrice.getPrice
				// returns. Product prices below are shown as the raw strings.
				holder.pac_price.setText("￥"
						+ GetPrice.getPrice(pacAndProDataList.get(position)
								.getPacData().getPackageprice())[0]);
				holder.old_price.setText("￥"
						+ GetPrice.getPrice(pacAndProDataList.get(position)
								.getPacData().getPackageoriginalprice())[0]);
				// A quantity of zero or less shows the sold-out label at 60% opacity. A quantity
				// that is not numeric makes parseInt throw while the row is bound.
				if (Integer.parseInt(pacAndProDataList.get(position)
						.getPacData().getProductquantity()) <= 0) {
					holder.isSellAll.setAlpha(0.6f);
					holder.isSellAll.setVisibility(View.VISIBLE);
				} else {
					holder.isSellAll.setVisibility(View.INVISIBLE);
				}

			} else if (pacAndProDataList.get(position).getType().equals("1")) {
				bitmapUtils.display(holder.pac_img,
						"http://api.farmshop.example/api/v1/imageShow/"
						+ pacAndProDataList.get(position).getProData()
								.getProductimgurl());
				holder.pac_title.setText(pacAndProDataList.get(position)
						.getProData().getProductname());
				holder.pac_price.setText("￥"
						+ pacAndProDataList.get(position).getProData()
								.getProductprice());
				holder.old_price.setText("￥"
						+ pacAndProDataList.get(position).getProData()
								.getProductoriginalprice());
				if (Integer.parseInt(pacAndProDataList.get(position)
						.getProData().getProductquantity()) <= 0) {
					holder.isSellAll.setAlpha(0.6f);
					holder.isSellAll.setVisibility(View.VISIBLE);
				} else {
					holder.isSellAll.setVisibility(View.INVISIBLE);
				}
			}
			// 添加中划线
			holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// 商品跳转监听
			holder.img_part.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (pacAndProDataList.get(position).getType().equals("0")) {
						if (Integer.parseInt(pacAndProDataList.get(position)
								.getPacData().getProductquantity()) <= 0) {
							// An item with no stock shows a green "coming soon" toast instead of
							// opening its detail page.
							MyToast.showGreenToastInfo(mActivity, "即将开售");
						} else {
							// 跳转到套餐详情页
							Intent intent = new Intent(
									SearchDetailsActivity.this,
									PacDetailsActivity.class);
							// The package id is passed under "packageid"; products use "productid"
							// and open ProDetailsActivity instead.
							intent.putExtra("packageid", pacAndProDataList
									.get(position).getPacData().getPackageid());
							startActivity(intent);
						}
					} else if (pacAndProDataList.get(position).getType()
							.equals("1")) {
						if (Integer.parseInt(pacAndProDataList.get(position)
								.getProData().getProductquantity()) <= 0) {
							MyToast.showGreenToastInfo(mActivity, "即将开售");
						} else {
							// 跳转到产品详情页
							Intent intent = new Intent(
									SearchDetailsActivity.this,
									ProDetailsActivity.class);
							intent.putExtra("productid", pacAndProDataList
									.get(position).getProData().getProductid());
							startActivity(intent);
						}
					}
				}
			});
			// 加入购物车监听
			holder.addToCart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (pacAndProDataList.get(position).getType().equals("0")) {
						// An empty member id is treated as logged out, and the user is sent to the
						// login screen instead of the cart.
						if (UsersConfig.getMemberId(mActivity).equals("")) {
							Intent intentLogin = new Intent(mActivity,
									LoginActivity.class);
							mActivity.startActivity(intentLogin);
						} else {
							Integer.parseInt(pacAndProDataList.get(position)
									.getPacData().getSellcount());
							int stockNum = Integer.parseInt(pacAndProDataList
									.get(position).getPacData()
									.getProductquantity());
							// Here only a quantity of exactly 0 shows the toast; the sold-out
							// label and the detail click both use the test of less than or equal
							// to 0.
							if (stockNum == 0) {
								MyToast.showGreenToastInfo(mActivity, "即将开售");
							} else {
								// 套餐存在起配数，所以需要处理
								String pacId = pacAndProDataList.get(position)
										.getPacData().getPackageid();
								String price = GetPrice.getPrice(pacAndProDataList
										.get(position).getPacData()
										.getPackageprice())[0];
								String counts = pacAndProDataList.get(position)
										.getPacData().getPackagedeliverycount();
								// Adds one unit of the package, using the first price part and the
								// delivery count kept from the comma-split field.
								AddToCart.pacAddToShopCart(mActivity, false,
										pacId, price, "1", counts);
							}
						}
					} else if (pacAndProDataList.get(position).getType()
							.equals("1")) {
						if (UsersConfig.getMemberId(mActivity).equals("")) {
							Intent intentLogin = new Intent(mActivity,
									LoginActivity.class);
							mActivity.startActivity(intentLogin);
						} else {
							Integer.parseInt(pacAndProDataList.get(position)
									.getProData().getSellcount());
							int stockNum = Integer.parseInt(pacAndProDataList.get(
									position).getProData()
									.getProductquantity());
							if (stockNum == 0) {
								MyToast.showGreenToastInfo(mActivity, "即将开售");
							} else {
								String productid = pacAndProDataList
										.get(position).getProData()
										.getProductid();
								String productprice = pacAndProDataList.get(
										position).getProData()
										.getProductprice();
								// 添加购物车之前要先判断用户是否是会员
								isMember(productprice, productid);
							}
						}
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches one row's views so getView does not repeat findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView pac_title;
		TextView pac_price;
		TextView old_price;
		ImageView pac_img;
		ImageView addToCart;
		RelativeLayout img_part;
		TextView isSellAll;
	}

	/**
	 * TODO 处理搜索结果. <br/>
	 * <br/>
	 */
	@SuppressWarnings("unused")
	private void sortSale(ArrayList<PacAndProData> pacAndProDataList) {

	}

	@SuppressWarnings("unused")
	private void sortUp(ArrayList<PacAndProData> pacAndProDataList) {

	}

	@SuppressWarnings("unused")
	private void sortDown(ArrayList<PacAndProData> pacAndProDataList) {

	}

	// 添加购物车之前的是否是会员判断方法
	public void isMember(final String productprice, final String productid) {
		// Sends the stored member id. Status "0" adds the product with the given price and id. Any
		// other status shows the server's "error" text, and a transport failure shows the
		// library's message.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(SearchDetailsActivity.this));
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/isMember", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String status = jsonObject.getString("status");
							if (status != null && status.equals("0")) {
								// 添加到购物车
								AddToCart.proAddToShopCart(false, mActivity,
										productprice, productid);
							} else {
								// status不为0则为错误，提示错误信息
								String error = jsonObject.getString("error");
								MyToast.showToastInfo(mActivity, error);
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed is only printed, so the user gets no
							// toast and nothing is added.
							e.printStackTrace();
						}
					}
				});
	}

}
