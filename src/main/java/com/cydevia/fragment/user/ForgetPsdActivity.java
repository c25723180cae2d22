/*
 * Resets a forgotten password after verifying the phone number with an SMS code. Tapping getCode
 * checks the number and asks the server whether it is registered. When the reply's status is not
 * "0", a code is generated on the device and passed to GetVerificationCode, which reports back
 * through getSMSSuccess or getSMSFail. A successful send sets isGetCode and starts a 120-second
 * countdown thread that posts to handler; at the end, handler clears isGetCode and resets
 * createRandom to "0". Tapping regist validates the inputs, compares the typed code with
 * createRandom, and only then calls submitNewPsd to send the hashed new password.
 */
package com.cydevia.fragment.user;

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
import android.widget.Toast;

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
import com.cydevia.utils.CheckPhoneNum;
import com.cydevia.utils.CreateRandom;
import com.cydevia.utils.MD5;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.EditTextInputFilter;
import com.cydevia.widget.MiddleShowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPsdActivity extends BaseActivity implements
		View.OnClickListener, GetVerificationCode.GetVerificationCodeInterface {

	private LinearLayout rootView;
	private TextView city, nc, regist;
	private CustomEditText phoneEdit, psdEdit, VerificationCodeEdit;
	private Activity mActivity = this;
	private String phoneNum, psd, VerificationCode;
	private Button getCode;
	/**
	 * Together with createRandom, this gates the code check in Regist: the typed code passes only
	 * while isGetCode is true and the code equals createRandom. Both are reset when the countdown
	 * ends, so a code stops working after about 120 seconds.
	 */
	private boolean isGetCode = false;
	/**
	 * "0" is the value before any code is generated and after expiry; with isGetCode false, it
	 * cannot pass Regist.
	 */
	private String createRandom = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsd);
		initTopTitle();
		rootView = (LinearLayout) findViewById(R.id.rootView);
		getCode = (Button) findViewById(R.id.getCode);
		regist = (TextView) findViewById(R.id.regist);
		phoneEdit = (CustomEditText) findViewById(R.id.phoneEdit);
		psdEdit = (CustomEditText) findViewById(R.id.psdEdit);
		VerificationCodeEdit = (CustomEditText) findViewById(R.id.VerificationCodeEdit);
		
		phoneEdit.setFilters(EditTextInputFilter.emojiFilters);
		psdEdit.setFilters(EditTextInputFilter.emojiFilters);
		VerificationCodeEdit.setFilters(EditTextInputFilter.emojiFilters);

		initClick();

	}

	private void initClick() {
		getCode.setOnClickListener(this);
		regist.setOnClickListener(this);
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
		default:
			break;
		}
	}

	// 校验输入后提交新密码
	private void Regist() {
		// Checks run in order and stop at the first failure: phone number, password present,
		// password at least 6 characters, code present, then code received and matching. For
		// example, a password "abc12" has length 5 and shows the psdShort message.
		phoneNum = phoneEdit.getText().toString();
		psd = psdEdit.getText().toString();
		VerificationCode = VerificationCodeEdit.getText().toString();
		if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_NULL) {
			Toast.makeText(this, getResources().getString(R.string.phoneNull), Toast.LENGTH_SHORT)
					.show();
		} else if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_ERROR) {
			Toast.makeText(this, getResources().getString(R.string.phoneError), Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(psd)) {
			Toast.makeText(this, getResources().getString(R.string.psdNull), Toast.LENGTH_SHORT)
					.show();
		} else if (psd.length() < 6) {
			Toast.makeText(this, getResources().getString(R.string.psdShort), Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(VerificationCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (!isGetCode||!createRandom.equals(VerificationCode)) {
			Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
		} else {
			submitNewPsd();
		}
	}
	
	
	protected void submitNewPsd() {
		// The verification string combines the phone number with the device's local time to the
		// minute, so its MD5 depends on the device clock and default time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		String time = sDateFormat.format(new Date());
		String str = "["+phoneNum+"]["+time+"]";
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 keeps this GET from being answered by a cached response of an
		// identical request.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("loginName", phoneNum);
		// The password is sent as MD5(MD5(psd)+phone), the same scheme ModifyPsdActivity uses to
		// compare and store the password.
		params.addQueryStringParameter("md5", MD5.ecodeByMD5(MD5.ecodeByMD5(psd)+phoneNum));
		params.addQueryStringParameter("verificationstr", MD5.ecodeByMD5(str));
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://api.farm-market.example/api/v1/systemSv/upPassword",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
				Toast.makeText(ForgetPsdActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					if (status != null && status.equals("0")) {
						Toast.makeText(ForgetPsdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						mActivity.finish();
					}else {
						Toast.makeText(ForgetPsdActivity.this, obj.getString("error"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ForgetPsdActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	private void getVerificationCode() {
		// The button is disabled first so a second tap cannot start a parallel lookup. The failure
		// branches here and in getCode re-enable it.
		getCode.setClickable(false);
		phoneNum = phoneEdit.getText().toString();
		if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_NULL) {
			MiddleShowToast.showToastInfo(this, getResources().getString(R.string.phoneNull));
			getCode.setClickable(true);
		} else if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_ERROR) {
			MiddleShowToast.showToastInfo(this, getResources().getString(R.string.phoneError));
			getCode.setClickable(true);
		} else if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_TRUE) {
			getCode(phoneNum);
		}

	}

	private void getCode(String phoneNum) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("loginName", phoneNum);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farm-market.example/api/v1/isRegistered",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,String msg) {
						MiddleShowToast.showToastInfo(mActivity, msg);
						getCode.setClickable(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							// Status "0" means the number is not registered, so no code is sent.
							// Any other status goes on to getSMS with the button still disabled.
							if (status != null && status.equals("0")) {
								MiddleShowToast.showToastInfo(mActivity, "该手机号码未被注册过");
								getCode.setClickable(true);
							} else {
								// 发送验证码
								getSMS();
							}
						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity, e.toString());
							getCode.setClickable(true);
						}
					}
				});

	}

	protected void getSMS() {
		// Each request overwrites createRandom, so only the most recently generated code can match
		// in Regist.
		createRandom = CreateRandom.createRandom();
		GetVerificationCode.getVerificationCode(this, phoneNum, createRandom,this);

	}

	@Override
	public void getSMSSuccess() {
		// isGetCode is set only after the send is confirmed, so a code generated for a failed
		// first send never passes Regist.
		isGetCode = true;
		getCode.setClickable(false);
		// Each tick posts message 1, then sleeps one second; message 2 is posted once after the
		// loop. handler reads the shared field i when it handles a message, so the button shows
		// "120s" first, counts down to "1s", then resets about 120 seconds after the start.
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

	@Override
	public void getSMSFail() {
		getCode.setClickable(true);
	}

	/**
	 * The Handler is created during field initialisation, which runs on the thread that constructs
	 * the activity, so handleMessage runs there and may touch getCode.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				getCode.setText(i + "s");
			} else if (msg.what == 2) {
				getCode.setText("获取验证码");
				getCode.setClickable(true);
				isGetCode = false;
				// Resetting the code here is what makes an old code stop matching once the
				// countdown ends.
				createRandom = "0";
			}
		};
	};
	/**
	 * 验证码倒计时剩余秒数
	 */
	private int i;

	/**
	 * Keeps scrollToView visible when the soft keyboard opens. On every layout pass it compares
	 * the root view height with the bottom of the visible frame, and a hidden height over 100 px
	 * counts as the keyboard being shown. The root then scrolls by how far scrollToView's bottom
	 * sits below the visible bottom; for example, a visible bottom of 1200 with the view's top at
	 * 1100 and a height of 200 gives a scroll of 100.
	 */
	private void controlKeyboardLayout(final View root,
			final View scrollToView) {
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
							// 计算root滚动高度，使scrollToView在可见区域的底部
							int srollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
							// If scrollToView already ends above the visible bottom, srollHeight
							// is negative.
							root.scrollTo(0, srollHeight);
						} else {
							// 键盘隐藏
							root.scrollTo(0, 0);
						}
					}
				});
	}
}
