/*
 * Points mall screen. onCreate inflates the layout and wires three tabs to other activities.
 * initData then GETs the member's balance, the product list and the banner image names, with the
 * HTTP cache set to zero. A status "0" reply fills integralProductList and imgList and shows
 * either the normal view or the no-data view, depending on the product count. Any other status
 * still reads the balance and banners, then shows no-data. A failed request or a JSON error shows
 * the no-network panel with a retry. A row whose isExchange is "1" opens a confirm dialog, and a
 * successful exchange re-runs initData.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.cydevia.data.IntegralProduct;
import com.cydevia.widget.CarouselView;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.SelfDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralmallActivity extends BaseActivity implements View.OnClickListener
{
	private ListView listView;
	/**
	 * Rebuilt on every reply, and the adapter reads it by position. A recycled row takes its click
	 * target from this list at click time.
	 */
	private ArrayList<IntegralProduct> integralProductList;
	/**
	 * Holds banner image names that are appended to the image endpoint. Its size decides between
	 * the single banner and the carousel.
	 */
	private ArrayList<String> imgList;
	private TextView integralText;//用户持有积分
	private ImageView bannerImg;//单张横幅图片
	private RelativeLayout tab1;
	private RelativeLayout tab2;
	private RelativeLayout tab3;
	private CarouselView homeCarouselView;//轮播
	private int integral;
	private Activity mActivity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView()
	{
		setContentView(R.layout.activity_integralmall);
		initTopTitle();
		listView = (ListView) findViewById(R.id.listView);
		homeCarouselView = (CarouselView) findViewById(R.id.carouseView);
		tab1 = (RelativeLayout) findViewById(R.id.tab1);
		tab2 = (RelativeLayout) findViewById(R.id.tab2);
		tab3 = (RelativeLayout) findViewById(R.id.tab3);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);

		integralText = (TextView) findViewById(R.id.integralText);
		bannerImg = (ImageView) findViewById(R.id.bannerimg);
	}
	
	@Override
	public void initTopTitle()
	{
		super.initTopTitle();
		title_text.setText("积分商城");
	}
	/**
	 * Shows only the no-network panel and sets the retry listener again each time. A click re-runs
	 * initData.
	 */
	@Override
	public void initNoNetView()
	{
		findViewById(R.id.mall_nonet).setVisibility(View.VISIBLE);
		findViewById(R.id.mall_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.mall_nodata).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				initData();
			}
		});
	}
	/**
	 * Hides all three panels while the request runs. This class shows no dialog of its own.
	 */
	@Override
	public void initLoadingView()
	{
		findViewById(R.id.mall_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.mall_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.mall_nodata).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Needs imgList and integralProductList to have been set by initData, because both are read
	 * here.
	 */
	protected void initNormalView()
	{
		findViewById(R.id.mall_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.mall_normal).setVisibility(View.VISIBLE);
		findViewById(R.id.mall_nodata).setVisibility(View.INVISIBLE);
		
		// With exactly one image, the static banner is shown and loaded. With any other count,
		// including zero, the carousel gets the list, and its isEmpty always returns false.
		if(imgList.size()==1)
		{
			homeCarouselView.setVisibility(View.INVISIBLE);
			bannerImg.setVisibility(View.VISIBLE);
			baseUtils.display(bannerImg,"http://api.mall.example/api/v1/imageShow/"+imgList.get(0));
		}
		else
		{
			bannerImg.setVisibility(View.INVISIBLE);
			homeCarouselView.setVisibility(View.VISIBLE);
			homeCarouselView.setAdapter(new CarouselView.Adapter()
			{
				
				@Override
				public boolean isEmpty()
				{
					return false;
				}
				
				@Override
				public ArrayList<String> getList()
				{
					return imgList;
				}
			});
		}
		// A new adapter is installed each time, so the rows show the list that was just built.
		listView.setAdapter(new IntegralmallListAdapter());
	}
	/**
	 * id is final so that the confirm listener can pass it to exchange. The dialog is dismissed
	 * before the request starts. Cancel only dismisses it.
	 */
	protected void exchangeDialog(final String id)
	{
		final SelfDialog selfDialog = new SelfDialog(this);
		selfDialog.setTitle("提示");
		selfDialog.setMessage("确认兑换？");
		selfDialog.setYesOnclickListener("确认", new SelfDialog.onYesOnclickListener()
		{
			@Override
			public void onYesClick()
			{
				selfDialog.dismiss();
				//兑换
				exchange(id);
				
			}
		});
		selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener()
		{
			@Override
			public void onNoClick()
			{
				selfDialog.dismiss();
			}
		});
		selfDialog.show();
	}
	/**
	 * Sends a GET with memberId and productId and the cache set to zero, so a repeat exchange is
	 * not answered from the cache. A failure shows a toast and leaves the panels unchanged.
	 */
	public void exchange(String id)
	{
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId",UsersConfig.getMemberId(this));
		params.addQueryStringParameter("productId",id);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.mall.example/api/v1/IntegralExchange", params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String msg)
			{
				MyToast.showToastInfo(mActivity, msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// Any status other than "0" shows the failure toast. The same green toast
					// style is used for success and failure.
					if(status!=null && status.equals("0"))//成功
					{
						MyToast.showGreenToastInfo(mActivity, "兑换成功");
						// Reloads the screen, so the balance and each product's isExchange flag
						// come from the server again after the exchange.
						initData();
					}else
					{
						MyToast.showGreenToastInfo(mActivity, "兑换失败");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					MyToast.showGreenToastInfo(mActivity, e.toString());
				}
			}
		});
	}
	/**
	 * Keeps the normal panel and the list visible under the no-data message, so the balance and
	 * the banners still show. The banner choice repeats initNormalView's rule: one image uses the
	 * static banner, and any other count uses the carousel.
	 */
	protected void initNoDataView()
	{
		findViewById(R.id.mall_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.mall_normal).setVisibility(View.VISIBLE);
		findViewById(R.id.listView).setVisibility(View.VISIBLE);
		findViewById(R.id.mall_nodata).setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.error);
		ImageView img = (ImageView) findViewById(R.id.icon);
		textView.setText("暂无商品上架");
		img.setImageResource(R.drawable.zwt);
		if(imgList.size()==1)
		{
			homeCarouselView.setVisibility(View.INVISIBLE);
			bannerImg.setVisibility(View.VISIBLE);
			baseUtils.display(bannerImg,"http://api.mall.example/api/v1/imageShow/"+imgList.get(0));
		}
		else
		{
			bannerImg.setVisibility(View.INVISIBLE);
			homeCarouselView.setVisibility(View.VISIBLE);
			homeCarouselView.setAdapter(new CarouselView.Adapter()
			{
				
				@Override
				public boolean isEmpty()
				{
					return false;
				}
				
				@Override
				public ArrayList<String> getList()
				{
					return imgList;
				}
			});
		}
	}

	@Override
	protected void initData()
	{
		initLoadingView();
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero makes each load, including the reload after an exchange, go to
		// the network.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId",UsersConfig.getMemberId(this));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.mall.example/api/v1/IntegralProductList", params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String msg)
			{
				MyToast.showToastInfo(mActivity, msg);
				initNoNetView();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				JSONObject obj;
				try
				{
					obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					if(status!=null && status.equals("0"))//成功
					{

						// The balance is read before the arrays. A missing "integral" key throws
						// and ends in the no-network catch.
						integralText.setText("积分" +obj.getString("integral"));
						integralProductList = new ArrayList<IntegralProduct>();
						imgList = new ArrayList<String>();
						// The product array is optional. Without it the list stays empty and
						// initNoDataView runs. "integralBanners" is required, and getJSONArray
						// throws if it is absent.
						if(obj.has("integralProductVoList"))
						{
							JSONArray productsArr = obj.getJSONArray("integralProductVoList");
							for(int i = 0;i<productsArr.length();i++)
							{
								JSONObject productObj = productsArr.getJSONObject(i);
								IntegralProduct product = new IntegralProduct();
								product.setId(productObj.getString("id"));
								product.setImgUrl(productObj.getString("imgUrl"));
								product.setProductName(productObj.getString("productName"));
								product.setPrice(productObj.getString("price"));
								product.setNeedIntegral(productObj.getString("needIntegral"));
								product.setIsExchange(productObj.getString("isExchange"));
								integralProductList.add(product);
							}
						}
						
						JSONArray bannerArr = obj.getJSONArray("integralBanners");
						for(int i = 0;i<bannerArr.length();i++)
						{
							JSONObject bannerObj = bannerArr.getJSONObject(i);
							imgList.add(bannerObj.getString("imgurl"));
						}
						// For example, three parsed products show the normal view, and zero
						// products show the no-data view.
						if(integralProductList.size()>0)
						{
							initNormalView();
						}else
						{
							initNoDataView();
						}
					}
					else
					{
						// On a non-zero status, the balance and the banners are still parsed so
						// the header stays filled. The product list stays empty.
						integralText.setText("积分" +obj.getString("integral"));
						integralProductList = new ArrayList<IntegralProduct>();
						imgList = new ArrayList<String>();
						JSONArray bannerArr = obj.getJSONArray("integralBanners");
						for(int i = 0;i<bannerArr.length();i++)
						{
							JSONObject bannerObj = bannerArr.getJSONObject(i);
							imgList.add(bannerObj.getString("imgurl"));
						}
						initNoDataView();
					}
				} catch (JSONException e)
				{
					// Any parse error is shown as a toast and the no-network panel, which lets the
					// user retry.
					e.printStackTrace();
					MyToast.showGreenToastInfo(mActivity, e.toString());
					initNoNetView();
				}
			}
		});
		
	}
	
	/**
	 * Binds one row per IntegralProduct and reuses row views through ViewHolder.
	 */
	class IntegralmallListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return integralProductList.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2)
		{
			View v = convertView;
			ViewHolder holder;
			// A new row is inflated and its ViewHolder is tagged only when no recycled view is
			// passed in. Otherwise the tag is read back.
			if(convertView == null)
			{
				v = View.inflate(mActivity, R.layout.item_integralmall, null);
				holder = new ViewHolder();
				holder.awardIcon = (ImageView) v.findViewById(R.id.awardIcon);
				holder.awardName = (TextView) v.findViewById(R.id.awardName);
				holder.exchangeBtn = (TextView) v.findViewById(R.id.exchangeBtn);
				holder.awardStore = (TextView) v.findViewById(R.id.awardStore);
				holder.awardPrice = (TextView) v.findViewById(R.id.awardPrice);
				v.setTag(holder);
			}else
			{
				holder = (ViewHolder) v.getTag();
			}
			
			baseUtils.display(holder.awardIcon,"http://api.mall.example/api/v1/imageShow/"+integralProductList.get(position).getImgUrl());
			holder.awardName.setText(integralProductList.get(position).getProductName());
			holder.awardPrice.setText("￥"+integralProductList.get(position).getPrice());
			holder.awardStore.setText(integralProductList.get(position).getNeedIntegral()+"积分");
			// setFlags replaces the paint's flags with strike-through alone. This is applied on
			// every bind, so recycled rows keep the crossed-out price.
			holder.awardPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Only "1" enables the exchange button. Every other value gets the grey style and a
			// toast. The listener is set in both branches, so a recycled row never keeps the
			// previous product's action.
			if(integralProductList.get(position).getIsExchange().equals("1"))
			{
				holder.exchangeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_toast_shape));
				holder.exchangeBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						exchangeDialog(integralProductList.get(position).getId());
					}
				});
			}else
			{
				holder.exchangeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_shape2));
				holder.exchangeBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						MyToast.showGreenToastInfo(mActivity, "不满足兑换条件");
					}
				});
			}
			return v;
		}
		
	}

	/**
	 * Each tab opens its own activity: tab1 opens RightsShowActivity, tab2 opens the points
	 * history and tab3 opens AwardsExchangeActivity. Other ids do nothing.
	 */
	@Override
	public void onClick(View view)
	{
		Intent intent;
		switch (view.getId())
		{
			case R.id.tab1:
				intent = new Intent(this, RightsShowActivity.class);
				startActivity(intent);
				break;
			case R.id.tab2:
				intent = new Intent(this, IntegralDetailsActivity.class);
				startActivity(intent);
				break;
			case R.id.tab3:
				intent = new Intent(this, AwardsExchangeActivity.class);
				startActivity(intent);
				break;
		}
	}


	/**
	 * Caches one row's image and text views so that rebinding does not call findViewById again.
	 */
	class ViewHolder
	{
		ImageView awardIcon;//商品图片
		TextView awardName;//商品名称
		TextView awardPrice;//商品实际价格
		TextView awardStore;//兑换所需积分
		TextView exchangeBtn;//兑换按钮
	}
}
