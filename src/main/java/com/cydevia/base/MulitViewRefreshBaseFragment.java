/*
 * Finds a MulitViewSwipeRefreshLayout in tabView, styles its spinner and links each pull to
 * initData. A pull starts the spinner and sets isRefresh only while initData runs. The spinner
 * keeps turning until refreshFinished sends a message. refreshHandler then stops the spinner on
 * the thread that constructed this fragment.
 */
package com.cydevia.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.cydevia.R;
import com.cydevia.widget.MulitViewSwipeRefreshLayout;

/**
 * @ClassName: MulitViewRefreshBaseFragment
 * @Description: 支持适配ScrollView和ListView同时存在的滑动冲突问题的统一处理类(支持SwipeRefreshLayout的自动加载,下拉刷新)   
 */
public class MulitViewRefreshBaseFragment extends BaseFragment {
	public MulitViewSwipeRefreshLayout swipeRefreshLayout;
	/**
	 * True only during the synchronous initData call inside onRefresh; anything that finishes
	 * later sees false again.
	 */
	public boolean isRefresh=false;	

	public MulitViewRefreshBaseFragment(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void init() {
		super.init();
		// tabView must hold a MulitViewSwipeRefreshLayout with id swipe; otherwise the cast throws
		// or the field stays null and the next call fails.
		swipeRefreshLayout = (MulitViewSwipeRefreshLayout) tabView
				.findViewById(R.id.swipe);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.green);
		swipeRefreshLayout.setColorSchemeResources(R.color.white);
		swipeRefreshLayout.setProgressViewEndTarget(true,100);
		swipeRefreshLayout.setDistanceToTriggerSync(100);
		swipeRefreshLayout.setProgressViewEndTarget(false,400);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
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
  			// This reads the refreshMsg field, not msg, so once refreshFinished has run, each
  			// delivered message stops the spinner.
  			if (refreshMsg.what == 0) {
  				swipeRefreshLayout.setRefreshing(false);
  			}
  		}
  	};

}
