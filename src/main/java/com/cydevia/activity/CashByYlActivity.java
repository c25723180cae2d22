/*
 * Collects bank-card withdrawal details, checks them in a fixed order and, when all checks pass,
 * hands them to CashConfirmActivity with type "yl". The balance passed in by the caller caps the
 * amount and is shown as the maximum. Each failed check shows one toast and stops, so the confirm
 * button only validates and navigates. A separate dialog path submits the stored fields through
 * WithDrawLogs.withDrawLogsByYL.
 */
package com.cydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.http.WithDrawLogs;
import com.cydevia.utils.CheckPhoneNum;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.SelfDialog;

public class CashByYlActivity extends BaseActivity implements View.OnClickListener {

	private CustomEditText accountEdit,nameEdit,cardidEdit,moneyEdit,bankEdit,branchbankEdit;
	private TextView cashMax,confirm;
	/**
	 * Defaults to 0 when the extra is absent, which makes every amount of 100 or more fail the
	 * upper-bound check.
	 */
	private float balance;
	private String account;
	private String name;
	private String cardid;
	private String money;
	private String bank;
	private String branchbank;
	private SelfDialog selfDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("银联提现");
	}

	private void initView() {
		// The layout must be set before initTopTitle and the findViewById calls, which look up
		// views in it.
		setContentView(R.layout.activity_cashbyyl);
		initTopTitle();
		cashMax = (TextView) findViewById(R.id.cashMax);
		confirm = (TextView) findViewById(R.id.confirm);
		accountEdit = (CustomEditText) findViewById(R.id.account);
		nameEdit=(CustomEditText)findViewById(R.id.name);
		cardidEdit=(CustomEditText)findViewById(R.id.cardid);
		moneyEdit=(CustomEditText)findViewById(R.id.money);
		bankEdit=(CustomEditText)findViewById(R.id.bankName);
		branchbankEdit=(CustomEditText)findViewById(R.id.branchbank);
		balance = getIntent().getFloatExtra("balance", 0);
		cashMax.setText(String.valueOf(balance) + "元");
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm: {
			cashConfirm();
			break;
		}
		}
	}

	/**
	 * Reads all fields into the member strings first, so a later toCash call uses the same values.
	 */
	private void cashConfirm() {
		account = accountEdit.getEditableText().toString();
		name=nameEdit.getEditableText().toString();
		cardid=cardidEdit.getEditableText().toString();
		money=moneyEdit.getEditableText().toString();
		bank=bankEdit.getEditableText().toString();
		branchbank=branchbankEdit.getEditableText().toString();
		if(TextUtils.isEmpty(account)){
			MiddleShowToast.showToastInfo(this,"银行卡账号不能为空");
		}else if(!CheckPhoneNum.checkBankCard(account)){
			MiddleShowToast.showToastInfo(this,"您输入的银行卡账号不正确");
		}else if(TextUtils.isEmpty(name)){
			MiddleShowToast.showToastInfo(this,"收款人姓名不能为空");
		}else if(!CheckPhoneNum.isNameValid(name)){
			MiddleShowToast.showToastInfo(this,"请输入正确的收款人姓名");
		}else if(CheckPhoneNum.checkCard(cardid, this)==1){
			MiddleShowToast.showToastInfo(this,"收款人身份证不能为空");
		}else if(CheckPhoneNum.checkCard(cardid, this)==2){
			MiddleShowToast.showToastInfo(this,"请输入正确的收款人身份证号");
		}else if(TextUtils.isEmpty(bank)){
			MiddleShowToast.showToastInfo(this,"请输入银行名称");
		}else if(TextUtils.isEmpty(branchbank)){
			MiddleShowToast.showToastInfo(this,"请输入所属支行名称");
		}else if(TextUtils.isEmpty(money) || money.equals(".")){
			MiddleShowToast.showToastInfo(this,"请输入提现金额");
		}else if(Float.parseFloat(money)<100){
			MiddleShowToast.showToastInfo(this,"提现金额不能小于100元");
		}else if(Float.parseFloat(money)>balance){
			MiddleShowToast.showToastInfo(this,"提现金额超出最大额度");
		}else {
				// The raw strings are forwarded, so the confirmation screen receives the amount
				// exactly as typed.
				Intent intent=new Intent(this,CashConfirmActivity.class);
				intent.putExtra("type", "yl");
				intent.putExtra("name", name);
				intent.putExtra("cardid", cardid);
				intent.putExtra("account", account);
				intent.putExtra("money", money);
				intent.putExtra("bank", bank);
				intent.putExtra("branchbank", branchbank);
				startActivity(intent);
		}
	}
	
	/**
	 * Asks the user to confirm the entered details; only the yes button calls toCash, and both
	 * buttons close the dialog.
	 */
	private void confirm() {
		selfDialog = new SelfDialog(this);
		selfDialog.setTitle("提示");
		selfDialog.setMessage("您确认输入信息无误？");
		selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
					@Override
					public void onYesClick() {
						selfDialog.dismiss();
						toCash();
					}
				});
		selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
					@Override
					public void onNoClick() {
						selfDialog.dismiss();
					}
				});
		selfDialog.show();
	}
	
	/**
	 * Sends the fields stored by the last cashConfirm call together with the member id from
	 * UsersConfig.
	 */
	private void toCash(){
		WithDrawLogs.withDrawLogsByYL(UsersConfig.getMemberId(this), this, name, cardid, account, money, bank, branchbank);
	}	
}
