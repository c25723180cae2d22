/*
 * Builds the account tab: a header with avatar, name, phone and member grade, counters for orders
 * by state, coupons, addresses and balance, and a grid of shortcut columns. initView inflates the
 * layout, builds the column list and wires the listeners. initData then either redraws from stored
 * values when no member id is stored, or runs a background login with this fragment as its
 * callback. Most entries first check the stored phone number and send a logged-out user to
 * LoginActivity. Screens are started with request code ISUPDATE_USERINFO so that onActivityResult
 * reloads the data when they close, and the fragment also supplies the current user's profile to
 * the chat library.
 */
package com.cydevia.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.cydevia.R;
import com.cydevia.activity.CouponActivity;
import com.cydevia.activity.DistrubuteActivity1;
import com.cydevia.activity.MemberActivity;
import com.cydevia.activity.MessageCenterActivity;
import com.cydevia.activity.PacManageActivity;
import com.cydevia.base.BaseFragment;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.Column;
import com.cydevia.http.HiddenLogin;
import com.cydevia.im.StartIM;
import com.cydevia.share.Share;
import com.cydevia.widget.ColumnAdapter;
import com.cydevia.widget.HeaderGridView;
import com.cydevia.widget.RoundImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class UserFragment extends BaseFragment implements View.OnClickListener, RongIM.UserInfoProvider, HiddenLogin.LoginInterface, Share.ShareInterface {
	private RoundImageView user_icon;
	private TextView user_name, user_phone, dfkNum, dfhNum, dshNum, dpjNum, tkzNum;
	private ImageView edit;
	private LinearLayout myCollection, myCoupon, myAddress;
	private TextView memberStar, integralNum, couponNum, addressNum;
	private RelativeLayout myOrder, dfk, dfh, dsh, dpj, tkz, yjfk, sz, tjr, gradeLayout, tcgl, lxkf, fx,yhbz;
	private HeaderGridView gridView;
	private ArrayList<Column> mList;
	private ColumnAdapter mAdapter;
	private Activity mActivity;
	private BitmapUtils bitmapUtils;

	/**
	 * Registers this fragment as the chat library's user-info provider as soon as it is built,
	 * before the tab's views exist. The bitmap loader shows R.drawable.pic while an avatar is
	 * loading.
	 */
	public UserFragment(Activity activity) {
		super(activity);
		this.mActivity = activity;
		bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.configDefaultLoadingImage(R.drawable.pic);
		RongIM.setUserInfoProvider(this, true);
	}

	@Override
	public void initView() {
		// Must run before initData and updateUi, which write into the views found here. initClick
		// is called last because it attaches listeners to those same views.
		tabView = View.inflate(mActivity, R.layout.tabfragment_mine1, null);
		user_icon = (RoundImageView) tabView.findViewById(R.id.user_icon);
		user_name = (TextView) tabView.findViewById(R.id.user_name);
		user_phone = (TextView) tabView.findViewById(R.id.user_phone);
		edit = (ImageView) tabView.findViewById(R.id.edit);
		memberStar = (TextView) tabView.findViewById(R.id.memberStar);
		myCollection = (LinearLayout) tabView.findViewById(R.id.myCollection);
		myCoupon = (LinearLayout) tabView.findViewById(R.id.myCoupon);
		myAddress = (LinearLayout) tabView.findViewById(R.id.myAddress);
		integralNum=(TextView)tabView.findViewById(R.id.myCollectionText);
		couponNum=(TextView)tabView.findViewById(R.id.myCouponText);
		addressNum=(TextView)tabView.findViewById(R.id.myAddressText);
		myOrder = (RelativeLayout) tabView.findViewById(R.id.myOrder);
		dfk = (RelativeLayout) tabView.findViewById(R.id.dfk);
		dfh = (RelativeLayout) tabView.findViewById(R.id.dfh);
		dsh = (RelativeLayout) tabView.findViewById(R.id.dsh);
		dpj = (RelativeLayout) tabView.findViewById(R.id.dpj);
		tkz = (RelativeLayout) tabView.findViewById(R.id.tkz);
		gradeLayout = (RelativeLayout) tabView.findViewById(R.id.gradeLayout);
		dfkNum = (TextView) tabView.findViewById(R.id.dfkNum);
		dfhNum = (TextView) tabView.findViewById(R.id.dfhNum);
		dshNum = (TextView) tabView.findViewById(R.id.dshNum);
		dpjNum = (TextView) tabView.findViewById(R.id.dpjNum);
		tkzNum = (TextView) tabView.findViewById(R.id.tkzNum);

		// The order-state badges start hidden, and only updateUi makes a badge visible once its
		// stored count is non-empty and not zero.
		dfkNum.setVisibility(View.INVISIBLE);
		dfhNum.setVisibility(View.INVISIBLE);
		dshNum.setVisibility(View.INVISIBLE);
		dpjNum.setVisibility(View.INVISIBLE);
		tkzNum.setVisibility(View.INVISIBLE);
		// The order of mList matters. onItemClick treats positions 1, 5 and 7 by index, and cl2
		// and cl6 carry no target class. Reordering the list would route them to column.getCl() and
		// start an Intent with no class.
		Column cl1 = new Column("配送管理", R.drawable.tcgl, PacManageActivity.class, null, 0);
		Column cl2 = new Column("分享给朋友", R.drawable.fx, null, null, 0);
		Column cl3 = new Column("邀请有奖", R.drawable.wdtj, DistrubuteActivity1.class, null, 0);
		Column cl4 = new Column("推荐人绑定", R.drawable.tjr2, ReferenceActivity.class, null, 0);
		Column cl5 = new Column("消息中心", R.drawable.xxzx, MessageCenterActivity.class, null, 0);
		Column cl6 = new Column("联系客服", R.drawable.lxkf, null, null, 0);
		Column cl7= new Column("意见反馈", R.drawable.yj, FeedbackActivity.class, null, 0);
		Column cl8 = new Column("系统设置", R.drawable.sz, SettingActivity.class, null, 0);
		mList = new ArrayList<Column>();
		mList.add(cl1);
		mList.add(cl2);
		mList.add(cl3);
		mList.add(cl4);
		mList.add(cl5);
		mList.add(cl6);
		mList.add(cl7);
		mList.add(cl8);
		gridView = (HeaderGridView) tabView.findViewById(R.id.column_grid);
		mAdapter = new ColumnAdapter(mActivity, mList);
		gridView.setAdapter(mAdapter);
		initClick();
	}

	private void initClick() {
		edit.setOnClickListener(this);
		user_icon.setOnClickListener(this);
		myCollection.setOnClickListener(this);
		myCoupon.setOnClickListener(this);
		myAddress.setOnClickListener(this);
		memberStar.setOnClickListener(this);
		user_name.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		dfk.setOnClickListener(this);
		dfh.setOnClickListener(this);
		dsh.setOnClickListener(this);
		dpj.setOnClickListener(this);
		tkz.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 先得到item上绑定的信息
				Column column = (Column) parent.getAdapter().getItem(position);
				if (column != null) {
					// Share, customer chat and settings open without the login check below.
					// Settings is started for a result so that a logout there triggers the reload
					// in onActivityResult.
					if (position == 1) {
						Share.startToShare(mActivity, UserFragment.this);
					} else if (position == 5) {
						StartIM.startIM(mActivity);
					} else if(position == 7){
						Intent intentSetting = new Intent(mActivity, SettingActivity.class);
						startActivityForResult(intentSetting, Constants.ISUPDATE_USERINFO);
					}else { // 再进行一系列判断和跳转
						// 未登录时先跳转登录界面
						if (UsersConfig.getPhoneNum(mActivity).equals("")) {
							Intent intentLogin = new Intent(mActivity, LoginActivity.class);
							startActivityForResult(intentLogin,Constants.ISUPDATE_USERINFO);
						}else {
							// 返回后在onActivityResult中刷新数据
							startActivityForResult(
									new Intent(mActivity, column.getCl()), Constants.ISUPDATE_USERINFO);
						}
					}
				}

			}
		});

	}
	

	@Override
	public void initData() {
		// With no stored member id, nothing is sent and the UI shows the stored values, for
		// example the login prompt when no phone is stored. Otherwise the stored phone and the
		// password before hashing are resent through HiddenLogin, with this fragment as its
		// LoginInterface.
		if (UsersConfig.getMemberId(mActivity).equals("")) {
			updateUi();
		} else {
			HiddenLogin.hiddenLogin(mActivity, UsersConfig.getPhoneNum(mActivity), UsersConfig.getBeforeMd5Psd(mActivity), this);
		}
	}

	public void updateUi() {
		// An empty icon name falls back to the bundled default avatar. Otherwise the stored name
		// is appended to the image endpoint and handed to bitmapUtils to load.
		if (UsersConfig.getUserIcon(mActivity).equals("")) {
			user_icon.setImageResource(R.drawable.headlogo);
		} else {
			bitmapUtils.display(user_icon, "http://api.farm-shop.example/api/v1/imageShow/" + UsersConfig.getUserIcon(mActivity));

		}
		// The grade layout is made INVISIBLE rather than GONE, so it still takes up its space when
		// no grade is stored.
		if (UsersConfig.getUserGrade(mActivity).equals("")) {
			memberStar.setText("会员等级");
			gradeLayout.setVisibility(View.INVISIBLE);
		} else {
			memberStar.setText(UsersConfig.getUserGrade(mActivity));
			gradeLayout.setVisibility(View.VISIBLE);
		}
		// The header has three states. No phone shows the login prompt and collapses the phone
		// line; a phone without a nickname asks for one; otherwise the nickname is shown. The
		// phone text is written afterwards in every case, and it is empty when logged out.
		if (UsersConfig.getPhoneNum(mActivity).equals("")) {
			user_name.setText("登录/注册");
			user_phone.setVisibility(View.GONE);
		} else {
			if (UsersConfig.getUserName(mActivity).equals("")) {
				user_name.setText("请填写昵称");
				user_phone.setVisibility(View.VISIBLE);
			} else {
				user_name.setText(UsersConfig.getUserName(mActivity));
				user_phone.setVisibility(View.VISIBLE);
			}
		}
		user_phone.setText(UsersConfig.getPhoneNum(mActivity));

		// Each badge treats an empty string and "0" alike. For example, getUnPaid returning "3"
		// makes the badge visible and reading 3, while "" or "0" hides it without clearing its old
		// text.
		String dfkStr = UsersConfig.getUnPaid(mActivity);
		if (dfkStr.equals("")||dfkStr.equals("0")) {
			dfkNum.setVisibility(View.INVISIBLE);
		} else {
			dfkNum.setVisibility(View.VISIBLE);
			dfkNum.setText(dfkStr);
		}
		String dfhStr = UsersConfig.getUnSend(mActivity);
		if (dfhStr.equals("")||dfhStr.equals("0")) {
			dfhNum.setVisibility(View.INVISIBLE);
		} else {
			dfhNum.setVisibility(View.VISIBLE);
			dfhNum.setText(dfhStr);
		}
		String dshStr = UsersConfig.getUnGeted(mActivity);
		if (dshStr.equals("")||dshStr.equals("0")) {
			dshNum.setVisibility(View.INVISIBLE);
		} else {
			dshNum.setVisibility(View.VISIBLE);
			dshNum.setText(dshStr);
		}
		String dpjStr = UsersConfig.getUnEvaluated(mActivity);
		if (dpjStr.equals("")||dpjStr.equals("0")) {
			dpjNum.setVisibility(View.INVISIBLE);
		} else {
			dpjNum.setVisibility(View.VISIBLE);
			dpjNum.setText(dpjStr);
		}
		String refunding=UsersConfig.getRefunding(mActivity);
		if (refunding.equals("")||refunding.equals("0")) {
			tkzNum.setVisibility(View.INVISIBLE);
		} else {
			tkzNum.setVisibility(View.VISIBLE);
			tkzNum.setText(refunding);
		}
		
		// Unlike the order badges, the coupon and address counts stay visible and show 0 for an
		// empty value.
		String myCounponStr=UsersConfig.getMyCoupons(mActivity);
		if(myCounponStr.equals("")||myCounponStr.equals("0")){
			couponNum.setText("0");
		}else{
			couponNum.setText(myCounponStr);
		}
		String addressStr=UsersConfig.getAddressCounts(mActivity);
		if(addressStr.equals("")||addressStr.equals("0")){
			addressNum.setText("0");
		}else{
			addressNum.setText(addressStr);
		}
		// A non-empty balance must be numeric text, because it goes through Double.parseDouble
		// before df formats it; for example, "12.5" is parsed to 12.5 and then formatted. Empty or
		// "0" writes 0.00 directly.
		String integralStr=UsersConfig.getUserAccountMoney(mActivity);
		if(integralStr.equals("")||integralStr.equals("0")){
			integralNum.setText("0.00");
		}else{
			integralNum.setText(df.format(Double.parseDouble(integralStr)));
		}
	}

	@Override
	public void onClick(View v) {
		// Every case follows one rule: without a stored phone number the tap opens LoginActivity
		// instead. The five order shortcuts open MyOrderActivity1 with orderState 1 to 5, and
		// myOrder passes 0.
		switch (v.getId()) {
		case R.id.edit:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentPersonal = new Intent(mActivity, PersonalActivity.class);
				startActivityForResult(intentPersonal, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.myAddress:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentmyAddress = new Intent(mActivity, SetAddressActivity.class);
				startActivityForResult(intentmyAddress, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.dfk:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentmyOrder = new Intent(mActivity, MyOrderActivity1.class);
				intentmyOrder.putExtra("orderState", 1);
				startActivityForResult(intentmyOrder, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.dfh:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentmyOrder = new Intent(mActivity, MyOrderActivity1.class);
				intentmyOrder.putExtra("orderState", 2);
				startActivityForResult(intentmyOrder, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.dsh:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentmyOrder = new Intent(mActivity, MyOrderActivity1.class);
				intentmyOrder.putExtra("orderState", 3);
				startActivityForResult(intentmyOrder, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.dpj:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentmyOrder = new Intent(mActivity, MyOrderActivity1.class);
				intentmyOrder.putExtra("orderState", 4);
				startActivityForResult(intentmyOrder, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.tkz:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentmyOrder = new Intent(mActivity, MyOrderActivity1.class);
				intentmyOrder.putExtra("orderState", 5);
				startActivityForResult(intentmyOrder, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.user_icon:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentPersonal = new Intent(mActivity, PersonalActivity.class);
				startActivityForResult(intentPersonal, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.user_name:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentPersonal = new Intent(mActivity, PersonalActivity.class);
				startActivityForResult(intentPersonal, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.myCollection:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				// Opens the same activity as the grid's invitation column, but adds the extra
				// refresh set to noRefresh.
				Intent intentMyCollection = new Intent(mActivity, DistrubuteActivity1.class);
				intentMyCollection.putExtra("refresh", "noRefresh");
				startActivityForResult(intentMyCollection, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.myCoupon:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentmyCoupon = new Intent(mActivity, CouponActivity.class);
				startActivityForResult(intentmyCoupon, Constants.ISUPDATE_USERINFO);
			}
			break;
		case R.id.myOrder:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				Intent intentmyOrder = new Intent(mActivity, MyOrderActivity1.class);
				intentmyOrder.putExtra("orderState", 0);
				startActivityForResult(intentmyOrder, Constants.ISUPDATE_USERINFO);
			}
			break;

		case R.id.memberStar:
			if (UsersConfig.getPhoneNum(mActivity).equals("")) {
				Intent intentLogin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
			} else {
				// Started without a request code, so coming back from the member screen does not
				// reload the tab.
				Intent intentMember = new Intent(mActivity, MemberActivity.class);
				startActivity(intentMember);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. Any screen started with this request code, including
		// SettingActivity's logout result of 404, leads to a full initData reload.
		if (requestCode == Constants.ISUPDATE_USERINFO) {
			initData();
		}
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		// 聊天的用户ID是手机号（见GetToken）；只知道当前用户的资料，其他参与者返回null
		if (!UsersConfig.getPhoneNum(mActivity).equals(userId)) {
			return null;
		}
		// The portrait URI is built the same way as the avatar in updateUi; with no stored icon
		// name it ends at the endpoint path itself.
		String username=UsersConfig.getUserName(mActivity);
		Uri portraitUri = Uri.parse("http://api.farm-shop.example/api/v1/imageShow/"+UsersConfig.getUserIcon(mActivity));
		return new UserInfo(userId,username,portraitUri);
	}

	@Override
	public void onRresh() {
		// Interface callback that only redraws from stored values and sends no request.
		updateUi();
	}

	@Override
	public void shareNoLogin() {
		// Sends the user to log in with the same request code as the other entries, so the tab
		// reloads after the login screen closes.
		Intent intentLogin = new Intent(mActivity, LoginActivity.class);
		startActivityForResult(intentLogin, Constants.ISUPDATE_USERINFO);
	}
}
