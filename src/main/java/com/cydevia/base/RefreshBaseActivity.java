/*
 * Finds and styles the activity's SwipeRefreshLayout and ties each pull to initData, but only
 * after initSwipeRefreshLayout has run. onCreate does not call that method, so a subclass calls it
 * after setContentView. refreshFinished later stops the spinner by sending a what-0 message,
 * handled on the thread that created the activity.
 */
package com.cydevia.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.cydevia.R;

/**
 * @ClassName: RefreshBaseActivity
 * @Description: 自动初始化数据的下拉刷新统一处理类
 * 该类是管理swipeRefreshLayout显示小圆点提示刷新效果的统一显示和停止方法
 */
public class RefreshBaseActivity extends BaseActivity {
	public SwipeRefreshLayout swipeRefreshLayout;
	public boolean isRefresh=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//有此swipeRefreshLayout的,布局的id必须为swipe
	public void initSwipeRefreshLayout() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.green);
		swipeRefreshLayout.setColorSchemeResources(R.color.white);
		// The later setProgressViewEndTarget(false,400) replaces this end target, so the spinner
		// comes to rest 400 px from the top.
		swipeRefreshLayout.setProgressViewEndTarget(true,100);
		swipeRefreshLayout.setDistanceToTriggerSync(100);
		swipeRefreshLayout.setProgressViewEndTarget(false,400);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(true);
				// The flag is raised just around initData and lowered as soon as it returns, even
				// if initData starts work that completes later.
				isRefresh=true;
				initData();
				isRefresh=false;
			}
		});
	}
	
    public void refreshFinished(){
    	refreshMsg=new Message();
  		refreshMsg.what = 0;
  		refreshHandler.sendMessage(refreshMsg);
    }
    public Message refreshMsg;
    public Handler refreshHandler = new Handler() {
  		@Override
  		public void handleMessage(Message msg) {
  			if (refreshMsg.what == 0) {
  				swipeRefreshLayout.setRefreshing(false);
  			}
  		}
  	};

}
