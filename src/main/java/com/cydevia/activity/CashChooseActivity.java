/*
 * Lets the user choose one of two withdrawal screens and passes its own "balance" extra on
 * unchanged. Both screens are started for a result. A result code of 1 from either one closes this
 * screen too and hands 1 back to its own caller.
 */
package com.cydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;

public class CashChooseActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout zfb;
    private RelativeLayout yl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initTopTitle() {
        super.initTopTitle();
        title_text.setText("提现方式");
    }

    private void initView() {
        setContentView(R.layout.activity_cashchoose);
        initTopTitle();
        zfb = (RelativeLayout) findViewById(R.id.zfb);
        yl = (RelativeLayout) findViewById(R.id.yl);
        zfb.setOnClickListener(this);
        yl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zfb:
                Intent intent1 = new Intent(CashChooseActivity.this, CashByZfbActivity.class);
                // A missing extra passes 0 on, which makes the next screen refuse every amount of
                // 100 or more.
                intent1.putExtra("balance", getIntent().getFloatExtra("balance", 0));
                // Both screens use request code 0, and onActivityResult reacts only to the result
                // code, so the two cannot be told apart.
                startActivityForResult(intent1, 0);
                break;
            case R.id.yl:
                Intent intent2 = new Intent(CashChooseActivity.this, CashByYlActivity.class);
                intent2.putExtra("balance", getIntent().getFloatExtra("balance", 0));
                startActivityForResult(intent2, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1 is passed on. Going back returns another code, so this screen stays open for a
        // new choice.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

}
