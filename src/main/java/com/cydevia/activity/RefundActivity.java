/*
 * Collects a refund request for an order and submits it through Refund.refund. The request holds
 * whether the goods were received, a reason from a spinner, a written explanation and optional
 * images. Choosing received or not received sets state to "0" or "1" and swaps the spinner to the
 * matching reason list. Without images the request is sent at once with a generated id. With
 * images, the base class uploads them first, and uploadImgComplete then submits with resultId and
 * the comma-joined image URLs.
 */
package com.cydevia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.base.BaseUpLoadImgActivity;
import com.cydevia.http.Refund;
import com.cydevia.utils.CreateRandom;
import com.cydevia.widget.MiddleShowToast;

import java.util.ArrayList;

public class RefundActivity extends BaseUpLoadImgActivity implements View.OnClickListener {
	private TextView received, unreceived, submit;
	private Spinner spinner;
	private EditText refundExplain;
	private ArrayList<String> receiveList, unreceiveList;
	/**
	 * state is "0" for received and "1" for not received. reason holds the text of the selected
	 * spinner entry, including its numeric prefix.
	 */
	private String orderId, refundId, reason, state, explain, imgUrls;
	private ArrayAdapter<String> receiveAdapter, unreceiveAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// orderId is read from the intent here and used only when the request is submitted.
		orderId = getIntent().getStringExtra("orderid");
	}

	@Override
	public void initView() {
		// setContentView must come before initFindView's lookups. initFindView must come before
		// initState, which uses the views and receiveAdapter.
		super.initView();
		setContentView(R.layout.activity_refund1);
		initTopTitle();
		initFindView();
		initState();
		initClick();
	}

	/**
	 * Also handles the received button. It resets state to "0", highlights that choice, and points
	 * the spinner and its listener at receiveList.
	 */
	private void initState() {
		state = "0";
		received.setTextColor(getResources().getColor(R.color.green));
		unreceived.setTextColor(getResources().getColor(R.color.gray));
		received.setBackgroundResource(R.drawable.green_shape);
		unreceived.setBackgroundResource(R.drawable.black_shape1);
		spinner.setAdapter(receiveAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				reason = receiveList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				reason = receiveList.get(0);
			}
		});
	}

	private void initClick() {
		received.setOnClickListener(this);
		unreceived.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void initFindView() {
		received = (TextView) findViewById(R.id.received);
		unreceived = (TextView) findViewById(R.id.unreceived);
		spinner = (Spinner) findViewById(R.id.spinner);
		refundExplain = (EditText) findViewById(R.id.refundExplain);
		submit = (TextView) findViewById(R.id.submit);

		receiveList = new ArrayList<String>();
		receiveList.add("1.收到货品破损");
		receiveList.add("2.货品错发漏发");
		receiveList.add("3.收到货品与描述不符");
		receiveList.add("4.货品质量问题");
		receiveList.add("5.未按约定时间发货");
		unreceiveList = new ArrayList<String>();
		unreceiveList.add("1.不想要了");
		unreceiveList.add("2.下错单了");
		unreceiveList.add("3.未按照约定时间送货");
		unreceiveList.add("4.一直没收到货品");

		receiveAdapter = new ArrayAdapter<String>(this, R.layout.item_refund, receiveList);
		unreceiveAdapter = new ArrayAdapter<String>(this, R.layout.item_refund, unreceiveList);
		receiveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unreceiveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("退款申请");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:// 提交
			refund();
			break;
		case R.id.received:// 已收到货
			initState();
			break;
		case R.id.unreceived:// 未收到货
			// Mirrors initState for the not-received choice. The listener is replaced as well, so
			// reason is read from unreceiveList, whose entries differ from receiveList at the same
			// positions.
			state = "1";
			received.setTextColor(getResources().getColor(R.color.gray));
			unreceived.setTextColor(getResources().getColor(R.color.green));
			received.setBackgroundResource(R.drawable.black_shape1);
			unreceived.setBackgroundResource(R.drawable.green_shape);
			spinner.setAdapter(unreceiveAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					reason = unreceiveList.get(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					reason = unreceiveList.get(0);
				}
			});
			break;
		default:
			break;
		}
	}

	private void refund() {
		explain = refundExplain.getEditableText().toString();
		// Only the explanation is checked; the submission goes ahead with whatever reason the
		// spinner last reported.
		if (TextUtils.isEmpty(explain)) {
			MiddleShowToast.showToastInfo(mActivity, "请填写退款说明");
		} else {
			if (imgFileList.size() == 0) {
				// Without images the request id comes from CreateRandom, and the image field is
				// sent empty.
				String id = (CreateRandom.create32Random(false, 32));
				Refund.refund(RefundActivity.this, id, orderId, state, reason, explain, "");
			}else {
				// The result code is set before the upload starts. The request itself is sent
				// later from uploadImgComplete.
				setResult(1);
				upLoadImgs();
			}
			
		}
	}

	@Override
	public void uploadImgComplete() {
		// Joins the uploaded URLs with commas and drops the trailing one. For example, ["a","b"]
		// builds "a,b," and submits "a,b". With no URLs an empty string is sent.
		String submitImgUrl = "";
		if (imgUrlList.size() > 0) {
			StringBuffer imgUrl = new StringBuffer();
			for (int i = 0; i < imgUrlList.size(); i++) {
				imgUrl.append(imgUrlList.get(i) + ",");
			}
			submitImgUrl = imgUrl.substring(0, imgUrl.length() - 1);
		}
		Refund.refund(RefundActivity.this, resultId, orderId, state, reason, explain, submitImgUrl);
	}
}
