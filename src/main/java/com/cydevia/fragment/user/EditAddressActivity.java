/*
 * Form for a delivery address: onCreate wires four emoji-filtered inputs, initData prefills them
 * from Intent extras when "type" is "edit", and the add button runs saveAndUse, which validates
 * and then calls submitNewAddress. The request sends the member ID, the "addressid" extra, name,
 * phone and a fixed region prefix joined with the typed detail. Status "0" closes the screen with
 * result 201; any other outcome leaves the form open with a failure toast.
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

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{
	private TextView add;
	
	private CustomEditText receiverEdit;
	private CustomEditText phoneEdit;
	private TextView addEdit;
	private CustomEditText detailAddressEdit;
	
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
		
		
		receiverEdit.setFilters(EditTextInputFilter.emojiFilters);
		phoneEdit.setFilters(EditTextInputFilter.emojiFilters);
		addEdit.setFilters(EditTextInputFilter.emojiFilters);
		detailAddressEdit.setFilters(EditTextInputFilter.emojiFilters);
		
		initData();
		initClick();
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// The "type" extra must be present, since equals is called on it; "add" leaves the fields
		// empty and "edit" fills name, phone and detail, but not addEdit.
		if(getIntent().getStringExtra("type").equals("add")){
		}else if(getIntent().getStringExtra("type").equals("edit")){
			receiverEdit.setText(getIntent().getStringExtra("name"));
			phoneEdit.setText(getIntent().getStringExtra("phone"));
			detailAddressEdit.setText(getIntent().getStringExtra("address"));
		}
	}
	
	private void initClick(){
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
	
	private void saveAndUse(){
		receiver = receiverEdit.getEditableText().toString();
		phone = phoneEdit.getEditableText().toString();
		// address is always this fixed region string, so addEdit's text is never read.
		address = "湖北省 孝感市 ";
		detailAddress = detailAddressEdit.getEditableText().toString();
		
		// Checks run in order and stop at the first failure, showing one toast: empty name, then
		// phone per CheckPhoneNum (called once per result code), then empty detail.
		if(MyTextUtils.isEmpty(receiver)){
			Toast.makeText(this, getResources().getString(R.string.receiverNull), Toast.LENGTH_SHORT).show();
		}else if(CheckPhoneNum.checkPhoneNum(phone) == Constants.PHONE_NUM_NULL){
			Toast.makeText(this, getResources().getString(R.string.phoneNull), Toast.LENGTH_SHORT).show();
		}else if(CheckPhoneNum.checkPhoneNum(phone) == Constants.PHONE_NUM_ERROR){
			Toast.makeText(this, getResources().getString(R.string.phoneError), Toast.LENGTH_SHORT).show();
		}else if(MyTextUtils.isEmpty(detailAddress)){
			Toast.makeText(this, getResources().getString(R.string.detailAddressNull), Toast.LENGTH_SHORT).show();
		}else{
			submitNewAddress();
		}
	}

	private void submitNewAddress(){
		HttpUtils httpUtils = new HttpUtils();
		
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberid", UsersConfig.getMemberId(this));
		// Both "add" and "edit" send the same updateAddress request, with whatever "addressid"
		// extra the Intent carries.
		params.addQueryStringParameter("addressid", getIntent().getStringExtra("addressid"));
		params.addQueryStringParameter("receiverName", receiver);
		params.addQueryStringParameter("receiverPhone", phone);
		// The server receives one string: the region prefix, which already ends with a space,
		// followed directly by the typed detail.
		params.addQueryStringParameter("receiverAddress", address+detailAddress);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/updateAddress", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				MyToast.showToastInfo(EditAddressActivity.this, "网络未连接\n地址修改失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					
					String status = obj.getString("status");
					// Result code 201 reaches the starting activity only on status "0"; any other
					// status and any exception show the same toast as a network failure, and the
					// form stays open for another try.
					if(status != null && status.equals("0")){
						MyToast.showToastInfo(EditAddressActivity.this, "地址修改成功");
						setResult(201);
						finish();
					}else{
						MyToast.showToastInfo(EditAddressActivity.this, "网络未连接\n地址修改失败");
					}
				} catch (Exception e) {
					MyToast.showToastInfo(EditAddressActivity.this, "网络未连接\n地址修改失败");
				}
			}
		});
	}
	
	
}
