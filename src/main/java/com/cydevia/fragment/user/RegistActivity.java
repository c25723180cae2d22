/*
 * Drives a phone-number sign-up screen. Asking for a code first checks with the server that the
 * number is not yet registered; on status "0" it generates a random code locally and passes it to
 * GetVerificationCode to send. When that reports success through getSMSSuccess, a background
 * thread counts down 120 seconds through the handler, keeping the button disabled and isGetCode
 * true. Registration compares the typed code with the stored createRandom and, once every field
 * check passes, hands off to Regist. The steps share phoneNum, createRandom, isGetCode and the
 * counter i.
 */
package com.cydevia.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.Constants;
import com.cydevia.http.GetVerificationCode;
import com.cydevia.http.Regist;
import com.cydevia.utils.CheckNetwork;
import com.cydevia.utils.CheckPhoneNum;
import com.cydevia.utils.CreateRandom;
import com.cydevia.utils.UserArgument;
import com.cydevia.widget.ArgumentDialog;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.EditTextInputFilter;
import com.cydevia.widget.MiddleShowToast;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegistActivity extends BaseActivity implements View.OnClickListener, GetVerificationCode.GetVerificationCodeInterface{

	private Activity mActivity = this;
	private CustomEditText phoneEdit, psdEdit, VerificationCodeEdit, recommended;
	private TextView regist, agreement;
	private Button getCode;
	private LinearLayout rootView;
	private String phoneNum, psd, VerificationCode, recommendPhone;
	/**
	 * Holds the most recently generated code. Until getSMS replaces it, isGetCode is false, so
	 * Regist rejects every typed code even one equal to this initial value.
	 */
	private String createRandom = "0";
	/**
	 * Countdown value written by the timer thread and read by the handler on the UI thread to
	 * label the button.
	 */
	private int i;
	/**
	 * True from a successful send until the countdown ends; outside that window Regist rejects any
	 * code, so a code is accepted for roughly 120 seconds.
	 */
	private boolean isGetCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_regist);
		initTopTitle();

		rootView = (LinearLayout) findViewById(R.id.rootView);
		getCode = (Button) findViewById(R.id.getCode);
		regist = (TextView) findViewById(R.id.regist);
		phoneEdit = (CustomEditText) findViewById(R.id.phoneEdit);
		psdEdit = (CustomEditText) findViewById(R.id.psdEdit);
		VerificationCodeEdit = (CustomEditText) findViewById(R.id.VerificationCodeEdit);
		recommended = (CustomEditText) findViewById(R.id.recommended);
		agreement = (TextView) findViewById(R.id.aggreement);
		// The emoji filter is applied to these three fields only; the recommender field keeps its
		// default filters.
		phoneEdit.setFilters(EditTextInputFilter.emojiFilters);
		psdEdit.setFilters(EditTextInputFilter.emojiFilters);
		VerificationCodeEdit.setFilters(EditTextInputFilter.emojiFilters);

		initClick();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("注册");
	}

	private void initClick() {
		getCode.setOnClickListener(this);
		regist.setOnClickListener(this);
		agreement.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCode:

			getVerificationCode();

			break;
		case R.id.regist: 

			Regist();

			break;
		case R.id.aggreement:

			CreateUserAgreementDialog();

			break;
		default:
			break;
		}
	}

	private void CreateUserAgreementDialog() {
		final ArgumentDialog selfDialog = new ArgumentDialog(this);
		selfDialog.setTitle("圣贤优农用户服务协议");
		selfDialog.setMessage(UserArgument.userArgument);
		selfDialog.setNoOnclickListener("取消",
				new ArgumentDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				selfDialog.dismiss();
			}
		});
		selfDialog.show();
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure with a toast, so the user
	 * sees one problem at a time; a network request is made only when every check passes.
	 */
	private void Regist() {
		phoneNum = phoneEdit.getText().toString();
		psd = psdEdit.getText().toString();
		VerificationCode = VerificationCodeEdit.getText().toString();
		recommendPhone = recommended.getText().toString();
		if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_NULL) {
			MiddleShowToast.showToastInfo(this,  getResources().getString(R.string.phoneNull));
		} else if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_ERROR) {
			MiddleShowToast.showToastInfo(this,  getResources().getString(R.string.phoneError));
		} else if (TextUtils.isEmpty(psd)) {
			MiddleShowToast.showToastInfo(this,  getResources().getString(R.string.psdNull));
		} else if (psd.length() < 6) {
			MiddleShowToast.showToastInfo(mActivity,  getResources().getString(R.string.psdShort));
		} else if (!CheckPhoneNum.checkPhoneIsTrue(recommendPhone)) {
			MiddleShowToast.showToastInfo(mActivity,  "推荐人手机号码不正确");
		} else if (recommendPhone.equals(phoneNum)) {
			MiddleShowToast.showToastInfo(mActivity,  "推荐人不能是本人");
		}else if (TextUtils.isEmpty(VerificationCode)) {
			MiddleShowToast.showToastInfo(this,  "请输入验证码");
		} else if (!isGetCode || !createRandom.equals(VerificationCode)) {
			MiddleShowToast.showToastInfo(this,  "验证码不正确");
		} 
		else if (CheckNetwork.checkNetworkState(mActivity)) {
			// With no recommender, the server-side recommender check is skipped and registration
			// goes straight through.
			if(TextUtils.isEmpty(recommendPhone))
			{
				Regist.regist(this, phoneNum, psd,recommendPhone);
			}
			else
			{
				Regist.checkRecommend(this, phoneNum, psd,recommendPhone);
			}

		}
	}

	private void getVerificationCode() {
		// Disabled before any check so repeated taps cannot start parallel requests; each early
		// exit below turns it back on.
		getCode.setClickable(false);
		phoneNum = phoneEdit.getText().toString();
		if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_NULL) {
			MiddleShowToast.showToastInfo(this,  getResources().getString(R.string.phoneNull));
			getCode.setClickable(true);
		} else if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_ERROR) {
			MiddleShowToast.showToastInfo(this,  getResources().getString(R.string.phoneError));
			getCode.setClickable(true);
		} else if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_TRUE) {
			if (CheckNetwork.checkNetworkState(mActivity)) {
				getCodeByHttp();
			} else {
				getCode.setClickable(true);
			}
		}
	}
	
	/**
	 * Queries isRegistered with the phone number; only status "0" continues to getSMS. Any other
	 * status shows the server's error text, and network or JSON failures show their message. Each
	 * failure path re-enables the button.
	 */
	public void getCodeByHttp(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("loginName", phoneNum);
		httpUtils.send(
				HttpRequest.HttpMethod.GET, 
				"http://api.farmstore.example/api/v1/isRegistered", 
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String error) {
						MiddleShowToast.showToastInfo(mActivity, error);
						getCode.setClickable(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject obj = new JSONObject(info.result);
							String status = obj.getString("status");
							if(status != null && status.equals("0")) {
								getSMS();
							} else {
								MiddleShowToast.showToastInfo(mActivity, obj.getString("error"));
								getCode.setClickable(true);
							}
						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity, e.toString());
							getCode.setClickable(true);
						}						
					}
				});
	}
	
	protected void getSMS() {
		// A new code replaces the old one before sending, so only the newest code can match in
		// Regist.
		createRandom = CreateRandom.createRandom();
		GetVerificationCode.getVerificationCode(this, phoneNum, createRandom, this);
	}

	/**
	 * Starts the resend countdown: 120 iterations each post message 1 and sleep one second, then
	 * message 2 restores the button. For example, the label reads "120s", "119s" … "1s", then
	 * returns to its default text.
	 */
	protected void getCode() {
		isGetCode = true;
		getCode.setClickable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (i = 120; i > 0; i--) {
					handler.sendEmptyMessage(1);
					if (i <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(2);
			}
		}).start();

	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may update the button, which the
	 * worker thread cannot touch directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getCode.setText(i + "s");
			} else if (msg.what == 2) {
				getCode.setText("获取验证码");
				getCode.setClickable(true);
				// Clearing the flag here is what expires the code once the countdown finishes.
				isGetCode = false;
			}
		}
	};
	@Override
	public void getSMSSuccess() {
		getCode();
	}

	/**
	 * Treats more than 100 px of window height hidden below the visible frame as the keyboard
	 * being shown, then scrolls root by how far the bottom of scrollToView sits below the visible
	 * bottom. Example: view bottom at 1500 and visible bottom at 1200 scroll root by 300;
	 * otherwise the scroll resets to 0.
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						// 获取root在窗体的可视区域
						root.getWindowVisibleDisplayFrame(rect);
						// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
						int rootInvisibleHeight = root.getRootView().getHeight()
								- rect.bottom;
						// 若不可视区域高度大于100，则键盘显示
						if (rootInvisibleHeight > 100) {
							int[] location = new int[2];
							// 获取scrollToView在窗体的坐标
							scrollToView.getLocationInWindow(location);
							// 计算root滚动高度，使scrollToView在可见区域
							int srollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
							root.scrollTo(0, srollHeight);
						} else {
							// 键盘隐藏
							root.scrollTo(0, 0);
						}
					}
				});
	}

	/**
	 * Re-enables the button so the user can retry; isGetCode stays false, so the newly generated
	 * createRandom cannot be used.
	 */
	@Override
	public void getSMSFail() {
		getCode.setClickable(true);
	}

}
