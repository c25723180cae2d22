/*
 * Shows the sale screen with a pull-to-refresh layout whose refresh is only simulated. onRefresh
 * turns the spinner on, shows a toast at once and posts a message with what 0. The handler stops
 * the spinner when that message arrives five seconds later.
 */
package com.cydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;

public class SaleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private Message msg;
    /**
     * It is built with no Looper argument, so it binds to the thread that creates the activity,
     * the main thread, and handleMessage may touch the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.green);
        swipeRefreshLayout.setColorSchemeResources(R.color.white);
        swipeRefreshLayout.setProgressViewEndTarget(true,100);
        swipeRefreshLayout.setDistanceToTriggerSync(100);
        swipeRefreshLayout.setProgressViewEndTarget(false,400);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        msg = new Message();
        msg.what = 0;
        // The delay is 5000 ms, while the toast below appears immediately rather than when the
        // spinner stops.
        handler.sendMessageDelayed(msg,5000);
        Toast.makeText(this,"刷新成功",Toast.LENGTH_SHORT).show();
    }
}
