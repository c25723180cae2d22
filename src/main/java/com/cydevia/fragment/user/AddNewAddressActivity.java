/*
 * Screen for adding a delivery address or editing an existing one, chosen by the "type" extra of
 * the starting intent. onCreate builds the views, pre-fills the fields when editing and wires the
 * add button. A tap checks the input in order and sends the address to the server only when every
 * check passes. A success reply sets result code 201 and closes the screen so the caller can
 * refresh; any other outcome shows a toast and keeps the screen open.
 */
package com.cydevia.fragment.user;

import android.os.Bundle;
import android.view.View;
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
import com.cydevia.config.UsersConfig;
import com.cydevia.utils.CheckPhoneNum;
import com.cydevia.utils.MyTextUtils;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.EditTextInputFilter;
import com.cydevia.widget.MyToast;

import org.json.JSONObject;

public class AddNewAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView add;
	private CustomEditText receiverEdit;
	private TextView addEdit;
	private CustomEditText detailAddressEdit;
	private CustomEditText phoneEdit;
	private String receiver;
	private String phone;
	private String address;
	private String detailAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnewaddress);
		initTopTitle();
		title_text.setText("添加新地址");
		add = (TextView) findViewById(R.id.add);
		receiverEdit = (CustomEditText) findViewById(R.id.receiverEdit);
		phoneEdit = (CustomEditText) findViewById(R.id.phoneEdit);
		addEdit = (TextView) findViewById(R.id.addEdit);
		detailAddressEdit = (CustomEditText) findViewById(R.id.detailAddressEdit);
		// Each input field blocks emoji through the shared filter set.
		receiverEdit.setFilters(EditTextInputFilter.emojiFilters);
		phoneEdit.setFilters(EditTextInputFilter.emojiFilters);
		addEdit.setFilters(EditTextInputFilter.emojiFilters);
		detailAddressEdit.setFilters(EditTextInputFilter.emojiFilters);
		
		initData();
		initClick();
	}

	//isAdd--添加新地址
	//is not new--编辑地址，输入框中内容为原本地址的内容
	@Override
	protected void initData() {
		super.initData();
		// The intent must carry a "type" extra. The test reduces to type being "edit", and in that
		// case the name, phone and address extras fill the fields.
		if(!getIntent().getStringExtra("type").equals("add") && getIntent().getStringExtra("type").equals("edit")){
			receiverEdit.setText(getIntent().getStringExtra("name"));
			phoneEdit.setText(getIntent().getStringExtra("phone"));
			detailAddressEdit.setText(getIntent().getStringExtra("address"));
		}
	}

	private void initClick() {
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			saveAndUse();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order, and only the first failing one shows its message: empty receiver,
	 * missing phone, badly formed phone, empty detail address.
	 */
	private void saveAndUse() {
		receiver = receiverEdit.getEditableText().toString();
		phone = phoneEdit.getEditableText().toString();
		detailAddress = detailAddressEdit.getEditableText().toString();
		// The province and city part is a fixed prefix; only the detail part comes from the user,
		// and the two are joined when sent.
		address = "湖北省 孝感市 ";
		if (MyTextUtils.isEmpty(receiver)) {
			Toast.makeText(this, getResources().getString(R.string.receiverNull),
					Toast.LENGTH_SHORT).show();
		} else if (CheckPhoneNum.checkPhoneNum(phone) == Constants.PHONE_NUM_NULL) {
			Toast.makeText(this, getResources().getString(R.string.phoneNull),
					Toast.LENGTH_SHORT).show();
		} else if (CheckPhoneNum.checkPhoneNum(phone) == Constants.PHONE_NUM_ERROR) {
			Toast.makeText(this, getResources().getString(R.string.phoneError),
					Toast.LENGTH_SHORT).show();
		} else if (MyTextUtils.isEmpty(detailAddress)) {
			Toast.makeText(this,
					getResources().getString(R.string.detailAddressNull),
					Toast.LENGTH_SHORT).show();
		} else {
			submitNewAddress();
		}
	}

	/**
	 * 提交并保存新地址（编辑时修改原地址），并手动回传上一个页面
	 */
	private void submitNewAddress() {
		// Edit mode adds the address id and targets the update endpoint; otherwise the same
		// parameters go to the add endpoint.
		boolean isEdit = "edit".equals(getIntent().getStringExtra("type"));
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberid", UsersConfig.getMemberId(this));
		if (isEdit) {
			params.addQueryStringParameter("addressid", getIntent().getStringExtra("addressid"));
		}
		params.addQueryStringParameter("receiverName", receiver);
		params.addQueryStringParameter("receiverPhone", phone);
		params.addQueryStringParameter("receiverAddress", address + detailAddress);

		// All fields travel as UTF-8 encoded query parameters of a GET request.
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/" + (isEdit ? "updateAddress" : "addAddress"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						// A request failure shows the library's error message and leaves the form
						// as it is.
						MyToast.showToastInfo(AddNewAddressActivity.this,msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String result = jsonObject.getString("status");
							// A status of "0" means success; any other status shows a failure
							// toast and does not finish the screen.
							if (result != null && result.equals("0")) {
								MyToast.showToastInfo(AddNewAddressActivity.this, "新地址保存成功");
								AddNewAddressActivity.this.setResult(201);
								AddNewAddressActivity.this.finish();
							} else {
								MyToast.showToastInfo(AddNewAddressActivity.this, "网络未连接\n新地址保存失败");
							}
						} catch (Exception e) {
							// Replies that cannot be parsed, or that lack a status field, end here
							// and show the exception text.
							MyToast.showToastInfo(AddNewAddressActivity.this, e.toString());
						}
					}
				});
	}
}
