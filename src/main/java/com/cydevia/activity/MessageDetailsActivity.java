/*
 * Shows one message's details: on create it sets the layout, binds four text views and the header,
 * then fetches the message by the launching intent's "id" extra with an HTTP GET. The callback
 * fills four string fields from the JSON reply and switches between the "normal" panel and the
 * "nonet" panel. initLoadingView hides both panels while a request is in flight. The refresh
 * button on the no-network panel reruns initData.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsActivity extends BaseActivity {
	
	private Activity mActivity;
	private TextView title,content,time,publisher;
	/**
	 * Set only by a successful reply, just before initNormalView copies them into the views.
	 */
	private String Title,Content,Time,Publisher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous request callback can hand this activity to MyToast.
		mActivity=this;
		initView();
		initData();
		
	}
	
	private void initView()
	{
		setContentView(R.layout.activity_messagedetails);
		title=(TextView) findViewById(R.id.title);
		content=(TextView) findViewById(R.id.content);
		time=(TextView) findViewById(R.id.time);
		publisher=(TextView) findViewById(R.id.author);
		
		initTopTitle();
	}
	
	@Override
	public void initLoadingView() {
		findViewById(R.id.nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.normal).setVisibility(View.INVISIBLE);
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("消息中心");
	}
	
	protected void initNormalView()
	{
		title.setText(Title);
		content.setText(Content);
		time.setText(Time);
		publisher.setText(Publisher);
		findViewById(R.id.nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.normal).setVisibility(View.VISIBLE);
		
	}

	@Override
	public void initNoNetView() {
		findViewById(R.id.nonet).setVisibility(View.VISIBLE);
		findViewById(R.id.normal).setVisibility(View.INVISIBLE);
		// Each call attaches a fresh listener to the refresh button, replacing the earlier one, so
		// repeated failures do not stack listeners.
		findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	@Override
	public void initData() {
		initLoadingView();
		HttpUtils http = new HttpUtils();
		// A cache expiry of zero makes each retry send a new GET rather than reuse an earlier
		// reply.
		http.configCurrentHttpCacheExpiry(0);// 设置缓存时间
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("messageId", getIntent().getStringExtra("id"));
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/api/v1/messageDetails",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						initNoNetView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject json = new JSONObject(response.result);
							String status = json.getString("status");
							// Status "0" means success; any other value shows the no-network panel
							// and toasts the reply's "error" text.
							if (status != null && status.equals("0")) {
								Title = json.getString("messageTitle");
								Content = json.getString("messageContent");
								Time = json.getString("createTime");
								Publisher = json.getString("publisher");
								
								initNormalView();

							} else {
								initNoNetView();
								MyToast.showGreenToastInfo(mActivity, json.getString("error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.showGreenToastInfo(mActivity, e.toString());
							initNoNetView();
						}
					}
		});
	}
}
