/*
 * Shows a member's profile page: on create it lays out the screen, then requests member data for
 * the stored member id and switches between the loading, no-network and normal panels depending on
 * the reply. A successful reply is parsed into a UserInfos and a list of IntegralExchangeData.
 * After that, initNormal fills the header widgets and installs a one-row list whose banner image
 * opens the integral mall. Pull-to-refresh and the no-network retry button both re-run initData,
 * and the isRefresh flag tells it whether to reset the panels first. Taps on the two header rows
 * go through onClick to other screens.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.cydevia.data.IntegralExchangeData;
import com.cydevia.data.UserInfos;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.RoundImageView;
import com.cydevia.widget.XListView;
import com.cydevia.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优农会员界面
 * 
 */
public class MemberActivity extends BaseActivity implements OnClickListener,
		IXListViewListener {

	/**
	 * List whose header view carries the profile widgets found in initFindView; its only body row
	 * is the banner from MemberListAdapter.
	 */
	private XListView listView;
	private RoundImageView headIcon;
	private TextView memberName;
	private TextView integral;
	private TextView memberType;
	private TextView experienceDifference;
	private TextView experienceText;
	private ProgressBar experienceBar;
	private RelativeLayout integralDetails;
	private RelativeLayout rightsShow;

	/**
	 * Set only by a successful reply; initNormal and the banner click both read it.
	 */
	private UserInfos userInfo;
	/**
	 * Rebuilt on every successful load from integralTypeList, and left empty when that key is
	 * absent.
	 */
	public ArrayList<IntegralExchangeData> memberIntegralList;// 兑换列表数据

	private LinearLayout memberNoNet;
	private LinearLayout memberNormal;
	/**
	 * True only while onRefresh's call to initData is running.
	 */
	public boolean isRefresh = false;
	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up before initData, because its loading and result handlers touch them.
		initView();
		initData();

	}

	@Override
	public void initLoadingView() {
		// Hides both panels while a first load is in flight; a pull-to-refresh skips this so the
		// current content stays on screen.
		memberNoNet.setVisibility(View.INVISIBLE);
		memberNormal.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initNoNetView() {
		dialog.dismiss();
		memberNormal.setVisibility(View.INVISIBLE);
		memberNoNet.setVisibility(View.VISIBLE);
		// The retry button re-runs the whole request; each failure sets the listener again,
		// replacing the previous one.
		findViewById(R.id.nonet_refresh).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initData();
			}
		});
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("优农会员");
	}

	public void initNormal() {
		dialog.dismiss();
		memberNormal.setVisibility(View.VISIBLE);
		memberNoNet.setVisibility(View.INVISIBLE);

		// 给控件设置数据
		baseUtils.configDefaultLoadFailedImage(R.drawable.pic);
		// The fallback image is configured before display so it applies to this avatar request.
		baseUtils.display(headIcon, "http://api.farmshop.example/api/v1/imageShow/" + userInfo.getAvatarimg());
		integral.setText("积分 | " + userInfo.getIntegral());
		memberName.setText(userInfo.getNickname());
		memberType.setText(userInfo.getGrade());
		// The bar's maximum is the next-level threshold and its progress is the current
		// experience, e.g. max 200 with progress 150 fills three quarters and the label below
		// reads 150/200.
		experienceBar.setMax(Integer.parseInt(userInfo.getNextExperice()));
		experienceBar.setProgress(userInfo.getExperienceValue());
		experienceText.setText(userInfo.getExperience() + "/"
				+ Integer.parseInt(userInfo.getNextExperice()));
		experienceDifference.setText("还差" + userInfo.getExperienceDifference()
				+ "点经验值升级为" + userInfo.getNextGrade());
		initNormalClick();
		// A new single-row adapter is set on each successful load, so the banner click reads the
		// latest userInfo.
		listView.setAdapter(new MemberListAdapter());

	}

	private void initNormalClick() {
		integralDetails.setOnClickListener(this);
		rightsShow.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_member);
		initTopTitle();
		initFindView();
	}

	private void initFindView() {
		memberNoNet = (LinearLayout) findViewById(R.id.memberNoNet);
		memberNormal = (LinearLayout) findViewById(R.id.memberNormal);
		listView = (XListView) findViewById(R.id.listView);
		// The header widgets are looked up through the activity below, which also searches list
		// headers, so those lookups must come after addHeaderView.
		View headerView = View.inflate(mActivity, R.layout.member_header, null);
		listView.addHeaderView(headerView);
		// Only pull-to-refresh is enabled; onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		headIcon = (RoundImageView) findViewById(R.id.headIcon);
		memberType = (TextView) findViewById(R.id.memberType);
		memberName = (TextView) findViewById(R.id.memberName);
		integral = (TextView) findViewById(R.id.integral);
		experienceBar = (ProgressBar) findViewById(R.id.experienceBar);
		experienceText = (TextView) findViewById(R.id.experienceText);
		experienceDifference = (TextView) findViewById(R.id.experienceDifference);
		integralDetails = (RelativeLayout) findViewById(R.id.integralDetails);
		rightsShow = (RelativeLayout) findViewById(R.id.rightsShow);
	}

	@Override
	protected void initData() {
		if (isRefresh) {
			dialog.dismiss();
		} else {
			initLoadingView();
		}

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(mActivity));
		// Both handlers call onLoad first, so the pull header stops whatever the outcome.
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farmshop.example/api/v1/memberEvent", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						onLoad();
						MiddleShowToast.showToastInfo(mActivity, msg);
						initNoNetView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						onLoad();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// Status "0" is the only success code; any other value shows the
							// no-network panel.
							if (status != null && status.equals("0")) {
								userInfo = new UserInfos();
								// rule is a comma-separated string read by position: index 1 is
								// the next threshold, 2 the experience still needed, 3 the next
								// grade name. For example "x,200,50,Gold" gives 200, 50 and Gold,
								// so the reply must hold at least four fields.
								userInfo.setExperienceDifference(obj.getString(
										"rule").split(",")[2]);
								userInfo.setNextExperice(obj.getString("rule")
										.split(",")[1]);
								userInfo.setNextGrade(obj.getString("rule")
										.split(",")[3]);

								JSONObject memberObj = obj
										.getJSONObject("member");
								userInfo.setNickname(memberObj
										.getString("nickname"));
								userInfo.setAvatarimg(memberObj
										.getString("avatarimg"));
								userInfo.setIntegral(memberObj
										.getString("integral"));
								userInfo.setGrade(memberObj.getString("grade"));
								userInfo.setExperience(memberObj
										.getString("experience"));
								// Experience is kept both as text for the label and as an int for
								// the progress bar.
								userInfo.setExperienceValue(Integer
										.parseInt(memberObj
												.getString("experience")));
								memberIntegralList = new ArrayList<IntegralExchangeData>();
								if (obj.has("integralTypeList")) {
									JSONArray exchangeArr = obj
											.getJSONArray("integralTypeList");
									for (int i = 0; i < exchangeArr.length(); i++) {
										JSONObject exchangeObj = exchangeArr
												.getJSONObject(i);
										IntegralExchangeData data = new IntegralExchangeData();
										data.setTypeId(exchangeObj
												.getString("typeId"));
										data.setTypeName(exchangeObj
												.getString("typeName"));
										data.setCreateTime(exchangeObj.getString("createTime"));
										data.setDeleted(exchangeObj.getString("deleted"));
										memberIntegralList.add(data);
									}
								}
								// A JSON parse failure never reaches this call; it ends in the
								// no-network panel instead.
								initNormal();
							} else {
								initNoNetView();
							}

						} catch (JSONException e) {
							initNoNetView();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Dispatches on the id of the tapped header row; any other view is ignored.
		switch (v.getId()) {
		case R.id.integralDetails:// 积分明细
			intent = new Intent(mActivity, IntegralDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.rightsShow:// 权益展示
			intent = new Intent(mActivity, RightsShowActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Ends any refresh or load-more animation and stamps the list header with the current
	 * month-day and time; called on both success and failure.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	/**
	 * 下拉刷新的时候调用
	 */
	@Override
	public void onRefresh() {
		// The flag can be reset straight after initData returns because initData reads it before
		// the asynchronous request starts.
		isRefresh = true;
		initData();
		isRefresh = false;
	}

	/**
	 * 加载更多的时候调用
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * 会员列表适配器
	 * 
	 * 
	 */
	class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			// A single banner row; tapping it only shows a notice toast.
			return 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MyViewHolder myViewHolder = (MyViewHolder) holder;
			myViewHolder.img.setImageResource(R.drawable.memberitem);
			myViewHolder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MiddleShowToast.showToastInfo(mActivity, "暂未开放");
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so the inflater does not apply layout params from the
			// item's root.
			View itemView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_member, null);
			return new MyViewHolder(itemView);
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		RoundImageView img;

		/**
		 * Caches the row's image view so binding does not search the row again.
		 */
		public MyViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			img = (RoundImageView) itemView.findViewById(R.id.img);
		}
	}

	class MemberListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Exactly one banner row; getItem and getItemId return fixed placeholders.
			return 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/*
		 * 图片按比例显示
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Each call inflates a fresh row and decodes the drawable again, ignoring the recycled
			// view.
			View v = View.inflate(mActivity, R.layout.item_member, null);
			ImageView img = (ImageView) v.findViewById(R.id.img);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.memberitem);
			int bwidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			DisplayMetrics metric = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			int paddingLeft = img.getPaddingLeft();
			int width = metric.widthPixels - paddingLeft * 2;
			// Keeps the image's aspect ratio at the padded screen width, e.g. screen 1080 with
			// padding 20 gives width 1040, and a 750x300 bitmap gives height 1040*300/750 = 416 by
			// integer division.
			int height = width * bHeight / bwidth;
			ViewGroup.LayoutParams para;
			para = img.getLayoutParams();
			para.height = height;
			img.setLayoutParams(para);
			img.setImageResource(R.drawable.memberitem);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Passes the member's integral text to the mall screen; userInfo is set by
					// then, since this adapter is installed only from initNormal.
					Intent  intent  =  new  Intent(mActivity, IntegralmallActivity.class);
					intent.putExtra("integral", userInfo.getIntegral());
					startActivity(intent);
				}
			});
			return v;
		}

	}

}
