/*
 * Changes the signed-in user's password. modifyPsd hashes the old password as MD5(MD5(old)+phone)
 * and compares the result with UsersConfig.getPassword, then requires a new password of at least 6
 * characters. submitNewPsd sends the new hash along with an MD5 of the phone number and the
 * current minute. On status "0", it saves the plain new password with setBeforeMd5Psd and the new
 * hash with setPassword before closing, so later checks on this screen compare against the new
 * value.
 */
package com.cydevia.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.cydevia.config.UsersConfig;
import com.cydevia.utils.MD5;
import com.cydevia.utils.PhoneHide;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.EditTextInputFilter;
import com.cydevia.widget.MiddleShowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPsdActivity extends BaseActivity {

	private CustomEditText oldPsdEdit,newPsdEdit;
	private TextView submit,phoneNum;
	private String oldPsd,newPsd,oldPsdMD5;
	private TextView title_text;
	private ImageView top_left_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypsd);
		
		initView();
		initClick();
	}

	private void initClick() {
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyPsd();
			}
		});
		
		top_left_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void modifyPsd() {
		oldPsd = oldPsdEdit.getEditableText().toString();
		newPsd = newPsdEdit.getEditableText().toString();
		// The hash is computed before the emptiness check. The old password is then verified only
		// against the value UsersConfig.getPassword returns, without a request.
		oldPsdMD5 = MD5.ecodeByMD5(MD5.ecodeByMD5(oldPsd)+UsersConfig.getPhoneNum(this));
		if (TextUtils.isEmpty(oldPsd)) {
			Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
		}else if (!oldPsdMD5.equals(UsersConfig.getPassword(this))) {
			Toast.makeText(this, "登录密码不正确", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(newPsd)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		}else if (newPsd.length() < 6) {
			MiddleShowToast.showToastInfo(this, getResources().getString(R.string.psdShort));
		} else {
			submitNewPsd();
		}
	}

	protected void submitNewPsd() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		String time = sDateFormat.format(new Date());
		// The verification string uses the same "[phone][yyyyMMddHHmm]" form as ForgetPsdActivity,
		// taken from the device clock.
		String str = "["+UsersConfig.getPhoneNum(this)+"]["+time+"]";
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 keeps this GET from being answered by a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("loginName", UsersConfig.getPhoneNum(this));
		params.addQueryStringParameter("md5", MD5.ecodeByMD5(MD5.ecodeByMD5(newPsd)+UsersConfig.getPhoneNum(this)));
		params.addQueryStringParameter("verificationstr", MD5.ecodeByMD5(str));
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://api.farm-market.example/api/v1/systemSv/upPassword",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
				Toast.makeText(ModifyPsdActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					if (status != null && status.equals("0")) {
						Toast.makeText(ModifyPsdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// The local values change only after the server confirms. On any other
						// status or a parse error, they stay as they were, so the old password
						// still matches on this screen.
						UsersConfig.setBeforeMd5Psd(ModifyPsdActivity.this,newPsd);
						UsersConfig.setPassword(ModifyPsdActivity.this,
								MD5.ecodeByMD5(MD5.ecodeByMD5(newPsd)+UsersConfig.getPhoneNum(ModifyPsdActivity.this)));
						finish();
					}else {
						Toast.makeText(ModifyPsdActivity.this, obj.getString("error"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ModifyPsdActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	private void initView() {
		top_left_img = (ImageView) findViewById(R.id.top_left_img);
		title_text = (TextView) findViewById(R.id.title_text);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		title_text.setText("修改密码");
		// The phone number is shown through PhoneHide.phoneHide, not as UsersConfig.getPhoneNum
		// returns it.
		phoneNum.setText("手机号:"+PhoneHide.phoneHide(UsersConfig.getPhoneNum(this)));
		oldPsdEdit = (CustomEditText) findViewById(R.id.oldPsd);
		newPsdEdit = (CustomEditText) findViewById(R.id.newPsd);
		submit = (TextView) findViewById(R.id.submit);
		oldPsdEdit.setFilters(EditTextInputFilter.emojiFilters);
		newPsdEdit.setFilters(EditTextInputFilter.emojiFilters);
	}


}
