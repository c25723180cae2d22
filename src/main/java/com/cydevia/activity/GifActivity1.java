/*
 * Shows a server-configured start image with a countdown, then moves on to MainActivity. initData
 * fetches the page settings; on status "0", initViewNormal loads the image and starts a worker
 * thread that posts each tick to the main-thread handler and opens MainActivity at the last
 * second. Any failure, or no page to show, goes straight to MainActivity. Tapping the image opens
 * a package, product or web page according to goType, while the counter, the skip link or Back set
 * time to -1 to end the countdown and leave.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GifActivity1 extends BaseActivity implements View.OnClickListener{
	private ImageView img;
	private String pageImgurl;
	private String goodsId;
	private String pageTitle;
	private String goType;
	/**
	 * Countdown length in seconds from the server; the worker copies it into time.
	 */
	private int    secondstime;
	private Activity mActivity=this;
	private TextView jump;
	private TextView seconds;
	private Thread thread;
	/**
	 * Shared by the worker and the main thread; setting it to -1 makes the loop condition fail
	 * after the current sleep.
	 */
	private int time;
	private Message msg;
	/**
	 * Runs on the main thread and shows the current time in the counter, since the worker may not
	 * touch views itself.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:seconds.setText(time + "");
			break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif1);
		initData();
		// These lookups run before the asynchronous request calls back, so initViewNormal finds
		// them set.
		seconds = (TextView) findViewById(R.id.seconds);
		jump = (TextView) findViewById(R.id.jump);
		img = (ImageView) findViewById(R.id.gif1);
	}
	
	/**
	 * 加载正常视图，初始化视图
	 */
	private void initViewNormal() {
		baseUtils.display(img, "http://api.farm.example/api/v1/imageShow/"+pageImgurl);
		baseUtils.configDefaultLoadingImage(R.drawable.loading_error);
		
		jump.setOnClickListener(this);
		img.setOnClickListener(this);
		seconds.setOnClickListener(this);
		seconds.setText(time + "");
		thread = new Thread(new Runnable() {	
			@Override
			public void run() {
				// 倒计时
				time = secondstime;
				// With 3 seconds, the counter shows 3, 2 and 1; on the tick showing 1 the worker
				// opens MainActivity and finishes, then sleeps, decrements to 0 and exits.
				while (time > 0) {
					handler.sendEmptyMessage(1);
					if (time<=1) {
						mActivity.startActivity(new Intent(mActivity,MainActivity.class));
						finish();
					}
					try {
						Thread.sleep(1000);   //一秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time--;
				}
			}
		});
		thread.start();
	}
	/**
	 * 加载数据，解析数据，初始化视图
	 */
	@Override
	protected void initData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farm.example/api/v1/showStartPage", new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new  JSONObject(responseInfo.result);
					String status = obj.getString("status");
					if (status!=null&&status.equals("0")) {
						JSONObject jsonObj = obj.getJSONObject("tabStartPage");
						pageImgurl=jsonObj.getString("pageImgurl");
						goType=jsonObj.getString("goType");
						// A non-numeric value throws NumberFormatException, caught below, before
						// initViewNormal runs.
						secondstime=Integer.parseInt(jsonObj.getString("seconds"));
						goodsId=jsonObj.getString("goodsId");
						// pageTitle is read only for goType "2", the web-page target.
						if (goType.equals("2")) {
							pageTitle=jsonObj.getString("pageTitle");
						}
						initViewNormal();
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
				// No start page to show: straight on to the main screen
				if (thread == null) {
					mActivity.startActivity(new Intent(mActivity,MainActivity.class));
					finish();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A request failure skips the start page entirely.
				startActivity(new Intent(mActivity,MainActivity.class));
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than Back keep their default handling.
		if (keyCode!=KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Ends the countdown loop so the worker does not open MainActivity after the user leaves
		// with Back.
		time=-1;
		finish();
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// goType "0" opens a package and "1" a product, both with the id prefixed by
		// "readSeconds,"; "2" opens a web page with goodsId as its URL; any other value only
		// finishes.
		case R.id.gif1:time=-1;
			if (goType.equals("0")) {
				Intent intent = new Intent(this,PacDetailsActivity.class);	
				intent.putExtra("packageid", "readSeconds,"+goodsId);
				startActivity(intent);
			}else if (goType.equals("1")) {
				Intent intent = new Intent(this, ProDetailsActivity.class);
				intent.putExtra("productid", "readSeconds,"+goodsId);
				startActivity(intent);
			}else if (goType.equals("2")) {
				Intent intent = new Intent(mActivity, ActivityH5.class);
				intent.putExtra("url", goodsId);
				intent.putExtra("title", pageTitle);
				startActivity(intent);
			}
			finish();
			break;
		// The counter and the skip link both end the countdown and go straight to MainActivity.
		case R.id.seconds:time=-1;
			startActivity(new Intent(this,MainActivity.class));
			finish();
			break;
		case R.id.jump:time=-1;
			startActivity(new Intent(this,MainActivity.class));
			finish();
			break;
		}
	}
}
