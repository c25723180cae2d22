/*
 * Finds the SwipeRefreshLayout with id swipe in tabView, colors it, and on each pull starts the
 * spinner and calls initData. The spinner keeps running until refreshFinished sends a what-0
 * message. refreshHandler turns that message into setRefreshing(false) on the thread that built
 * the fragment.
 */
package com.cydevia.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.cydevia.R;

/**
 * @ClassName: RefreshBaseFragment
 * @Description: 统一处理Fragment中下拉刷新中的小圆点效果控制类   
 */
public class RefreshBaseFragment extends BaseFragment {
	public SwipeRefreshLayout swipeRefreshLayout;
	public boolean isRefresh=false;	

	public RefreshBaseFragment(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void init() {
		super.init();
		swipeRefreshLayout = (SwipeRefreshLayout) tabView.findViewById(R.id.swipe);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.green);
		swipeRefreshLayout.setColorSchemeResources(R.color.white);
		swipeRefreshLayout.setProgressViewEndTarget(true,100);
		swipeRefreshLayout.setDistanceToTriggerSync(100);
		swipeRefreshLayout.setProgressViewEndTarget(false,400);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Shows the spinner at once; an initData that loads in the background has to call
				// refreshFinished when done, or the spinner never stops.
				swipeRefreshLayout.setRefreshing(true);
				isRefresh=true;
				initData();
				isRefresh=false;
			}
		});
 	}
	
	//这里去初始化数据
	@Override
	public void initData() {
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
