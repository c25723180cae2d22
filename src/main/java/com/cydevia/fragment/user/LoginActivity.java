/*
 * Login screen that checks the phone number and password on the device and then hands the request
 * to Login.login. Clicks from the login, register and forgot-password links all arrive in onClick,
 * which starts the login or opens the matching screen. When the user comes back from another
 * screen, onRestart checks whether a phone number is now stored in UsersConfig and, if so, closes
 * with result code 404, as a successful login does.
 */
package com.cydevia.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.http.Login;
import com.cydevia.utils.CheckNetwork;
import com.cydevia.utils.CheckPhoneNum;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.EditTextInputFilter;
import com.cydevia.widget.MiddleShowToast;

/**
 * 登录页面：登录成功后Login.login设置结果404并关闭本页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Input fields and the three clickable text links, bound once in initView.
	 */
	private CustomEditText phoneEdit, psdEdit;
	private TextView login, regist, forgetPsd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_login);
		initTopTitle();
		phoneEdit = (CustomEditText) findViewById(R.id.login_phone);
		psdEdit = (CustomEditText) findViewById(R.id.login_psd);
		login = (TextView) findViewById(R.id.login_btn);
		regist = (TextView) findViewById(R.id.login_regist);
		forgetPsd = (TextView) findViewById(R.id.login_forget);
		// Both inputs get the same emoji filters, so emoji cannot be typed into the phone number
		// or the password.
		phoneEdit.setFilters(EditTextInputFilter.emojiFilters);
		psdEdit.setFilters(EditTextInputFilter.emojiFilters);
		login.setOnClickListener(this);
		regist.setOnClickListener(this);
		forgetPsd.setOnClickListener(this);
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("登录");
	}

	/**
	 * 注册成功会自动登录，回到本页时已登录则直接关闭
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// A non-empty stored phone number counts as logged in, for example after RegistActivity
		// registered and logged the user in.
		if (!UsersConfig.getPhoneNum(this).equals("")) {
			setResult(404);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.login_forget:
			startActivity(new Intent(this, ForgetPsdActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		String phoneNum = phoneEdit.getText().toString();
		String psd = psdEdit.getText().toString();
		// Checks run in a fixed order and only the first failure is shown. An empty number gives
		// phoneNull; "138" fails the 11-digit pattern and gives phoneError; an empty password
		// gives psdNull; no connection gives nonet.
		if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_NULL) {
			MiddleShowToast.showToastInfo(this, getResources().getString(R.string.phoneNull));
		} else if (CheckPhoneNum.checkPhoneNum(phoneNum) == Constants.PHONE_NUM_ERROR) {
			MiddleShowToast.showToastInfo(this, getResources().getString(R.string.phoneError));
		} else if (TextUtils.isEmpty(psd)) {
			MiddleShowToast.showToastInfo(this, getResources().getString(R.string.psdNull));
		} else if (!CheckNetwork.checkNetworkState(this)) {
			MiddleShowToast.showToastInfo(this, getResources().getString(R.string.nonet));
		} else {
			// Reached only when the number is valid, the password is non-empty and a network
			// connection is up.
			Login.login(this, phoneNum, psd);
		}
	}
}
