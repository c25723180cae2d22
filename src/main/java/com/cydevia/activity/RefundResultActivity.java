/*
 * Shows a refund details screen with two contact routes: an in-app chat opened through StartIM, or
 * the phone dialer with a fixed service number. The order state arrives as the orderstate intent
 * extra.
 */
package com.cydevia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.im.StartIM;

public class RefundResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView customer_service, dial;
	private TextView resultState, content;
	private String orderstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_refundresult);
		orderstate = getIntent().getStringExtra("orderstate");
		initTopTitle();
		initFindView();
		initClick();
	}

	private void initClick() {
		customer_service.setOnClickListener(this);
		dial.setOnClickListener(this);
	}

	private void initFindView() {
		customer_service = (TextView) findViewById(R.id.customer_service);
		dial = (TextView) findViewById(R.id.dial);
		resultState = (TextView) findViewById(R.id.resultState);
		content = (TextView) findViewById(R.id.content);
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("退款详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_service:
			StartIM.startIM(RefundResultActivity.this);
			break;
		case R.id.dial:
			// ACTION_DIAL only opens the dialer with the number filled in. The user still has to
			// place the call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4000000000");
			intent.setData(data);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
