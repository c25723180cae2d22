/*
 * The SMS step before a withdrawal is submitted. A code is made on the device, sent to the stored
 * phone through GetVerificationCode, and kept here. Success and failure come back through
 * getSMSSuccess and getSMSFail. On success a worker thread counts 120 seconds and posts each tick
 * to a main-thread handler that updates the button. Confirm submits through the WithDrawLogs
 * method that matches "type", but only while that countdown runs and only when the input equals
 * the kept code.
 */
package com.cydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.http.GetVerificationCode;
import com.cydevia.http.WithDrawLogs;
import com.cydevia.utils.CreateRandom;
import com.cydevia.utils.PhoneHide;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.MiddleShowToast;

public class CashConfirmActivity extends BaseActivity implements GetVerificationCode.GetVerificationCodeInterface, View.OnClickListener {

    private Button btn;
    private TextView phone;
    private TextView confirm;
    /**
     * True from a successful send until the countdown ends, so a correct code typed after the
     * timeout is refused.
     */
    private boolean isGetCode;
    private String VerificationCode;
    /**
     * Each request overwrites it, so only the newest code is accepted.
     */
    private String createRandom = "0";
    /**
     * Seconds left in the countdown. The worker thread writes it and the handler reads it on the
     * main thread.
     */
    private int i;
    private String type;
    private CustomEditText yzm;
    private String name;
    private String cardid;
    private String account;
    private String money;
    private String bank;
    private String branchbank;

    /**
     * Built during construction on the main thread, so handleMessage can touch views. Message 1
     * shows the seconds left and message 2 resets the button and the flag.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                btn.setText(i + "s");
            } else if (msg.what == 2) {
                btn.setText("获取验证码");
                btn.setClickable(true);
                isGetCode = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initTopTitle() {
        super.initTopTitle();
        title_text.setText("短信验证");
    }

    private void initView() {
        // Called before any view is set up, so type and the details are in place before a click
        // can use them.
        getIntentData();
        setContentView(R.layout.activity_cashconfirm);
        initTopTitle();
        btn = (Button) findViewById(R.id.btn);
        phone = (TextView) findViewById(R.id.phone);
        yzm = (CustomEditText) findViewById(R.id.yzm);
        confirm = (TextView) findViewById(R.id.confirm);
        phone.setText(PhoneHide.phoneHide(UsersConfig.getPhoneNum(this)));
        // The first code is requested as soon as the screen opens.
        getVerificationCode();
        btn.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void getIntentData() {
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        cardid = getIntent().getStringExtra("cardid");
        account = getIntent().getStringExtra("account");
        money = getIntent().getStringExtra("money");
        // "type" must be present, because equals on a missing extra throws. Bank and branch are
        // read only for "yl".
        if (type.equals("yl")) {
            bank = getIntent().getStringExtra("bank");
            branchbank = getIntent().getStringExtra("branchbank");
        }
    }

    /*
       * 获取验证码
       * */
    private void getVerificationCode() {
        // Stays disabled until the callback, which starts the countdown or re-enables the button.
        btn.setClickable(false);
        createRandom = CreateRandom.createRandom();
        GetVerificationCode.getVerificationCode(this, UsersConfig.getPhoneNum(this), createRandom, this);
    }

    /*
       * 获取成功后
       * */
    @Override
    public void getSMSSuccess() {
        // Starts the countdown that makes the code valid.
        getCode();
    }

    protected void getCode() {
        isGetCode = true;
        btn.setClickable(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Posts a tick and then sleeps one second each time, so the button shows "120s"
                // down to "1s" over about two minutes before message 2 resets it.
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

    /*
       * 获取失败后
       * */
    @Override
    public void getSMSFail() {
        // After a failed send only the button comes back; isGetCode stays false, so no code is
        // accepted.
        btn.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            VerificationCode = yzm.getText().toString();
            if (TextUtils.isEmpty(VerificationCode)) {
                MiddleShowToast.showToastInfo(this, "请输入验证码");
            } else if (isGetCode && createRandom.equals(VerificationCode)) {
                // "yl" also sends bank and branch; "zfb" sends neither. Any other type submits
                // nothing.
                if (type.equals("yl")) {
                    WithDrawLogs.withDrawLogsByYL(UsersConfig.getMemberId(this), this, name, cardid, account, money, bank, branchbank);
                } else if (type.equals("zfb")) {
                    WithDrawLogs.withDrawLogsByZfb(UsersConfig.getMemberId(this), this, name, cardid, account, money);
                }
            } else {
                MiddleShowToast.showToastInfo(this, "验证码不正确");
            }
        } else if (v.getId() == R.id.btn) {
            // Asking again makes a new code, and the old one stops matching.
            getVerificationCode();
        }
    }
}
