/*
 * Collects the account, payee name, ID number and amount for a withdrawal, using the float extra
 * "balance" as the upper limit and showing it as text. A tap on confirm checks the fields in a
 * fixed order, and the first failed check shows a toast and stops. When every check passes, the
 * raw strings go to CashConfirmActivity with type "zfb", and that screen does the SMS check and
 * the submission. A separate dialog path, confirm() then toCash(), submits straight through
 * WithDrawLogs with the values cashConfirm last stored.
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
import com.cydevia.utils.CheckCard;
import com.cydevia.utils.CheckPhoneNum;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.SelfDialog;

public class CashByZfbActivity extends BaseActivity implements View.OnClickListener {

    private TextView cashMax;
    private TextView confirm;
    private CustomEditText accountEdit;
    private CustomEditText nameEdit;
    private CustomEditText cardidEdit;
    private CustomEditText moneyEdit;
    /**
     * Upper limit for the requested amount. It comes from the "balance" extra and defaults to 0,
     * and then every amount of 100 or more fails the limit check.
     */
    private float balance;
    private String account;
    private String name;
    private String cardid;
    private String money;
    private SelfDialog selfDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initTopTitle() {
        super.initTopTitle();
        title_text.setText("支付宝提现");
    }

    private void initView() {
        setContentView(R.layout.activity_cashbyzfb);
        initTopTitle();
        cashMax = (TextView) findViewById(R.id.cashMax);
        confirm = (TextView) findViewById(R.id.confirm);
        accountEdit = (CustomEditText) findViewById(R.id.account);
        nameEdit = (CustomEditText) findViewById(R.id.name);
        cardidEdit = (CustomEditText) findViewById(R.id.cardid);
        moneyEdit = (CustomEditText) findViewById(R.id.money);
        balance = getIntent().getFloatExtra("balance", 0);
        // Float concatenation prints a decimal part, so a balance of 250 shows as "250.0元".
        cashMax.setText(balance + "元");
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            cashConfirm();
        }
    }

    /**
     * Each else-if runs only when the checks above it passed, so an empty field is always caught
     * before its format validator sees it. The fields are stored in members so the dialog path can
     * reuse them.
     */
    private void cashConfirm() {
        account = accountEdit.getEditableText().toString();
        name = nameEdit.getEditableText().toString();
        cardid = cardidEdit.getEditableText().toString();
        money = moneyEdit.getEditableText().toString();
        if (TextUtils.isEmpty(account)) {
            MiddleShowToast.showToastInfo(this, "支付宝账号不能为空");
        } else if (CheckPhoneNum.checkZfb(account) == 2) {
            MiddleShowToast.showToastInfo(this, "您输入的支付宝账号不正确");
        } else if (TextUtils.isEmpty(name)) {
            MiddleShowToast.showToastInfo(this, "收款人姓名不能为空");
        } else if (!CheckPhoneNum.isNameValid(name)) {
            MiddleShowToast.showToastInfo(this, "请输入正确的收款人姓名");
        } else if (TextUtils.isEmpty(cardid)) {
            MiddleShowToast.showToastInfo(this, "收款人身份证不能为空");
        } else if (!CheckCard.checkIDCard(cardid, this)) {
            MiddleShowToast.showToastInfo(this, "请输入正确的收款人身份证号");
        } else if (TextUtils.isEmpty(money) || money.equals(".")) {
            MiddleShowToast.showToastInfo(this, "请输入提现金额");
        } else if (Float.parseFloat(money) < 100) {
            MiddleShowToast.showToastInfo(this, "提现金额不能小于100元");
        } else if (Float.parseFloat(money) > balance) {
            MiddleShowToast.showToastInfo(this, "提现金额超出最大额度");
        } else {
            // The amount is passed on as the text the user typed, not the parsed float.
            Intent intent = new Intent(CashByZfbActivity.this, CashConfirmActivity.class);
            // CashConfirmActivity picks its submit call from "type" and reads bank extras only
            // when it is "yl".
            intent.putExtra("type", "zfb");
            intent.putExtra("name", name);
            intent.putExtra("cardid", cardid);
            intent.putExtra("account", account);
            intent.putExtra("money", money);
            startActivity(intent);
        }
    }

    /**
     * Builds a yes/no dialog. "确定" dismisses it and then submits; "取消" only dismisses it.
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
     * Sends the values stored by the last cashConfirm run, so cashConfirm must have filled them
     * first.
     */
    private void toCash() {
        WithDrawLogs.withDrawLogsByZfb(UsersConfig.getMemberId(this), this, name, cardid, account, money);
    }
}
