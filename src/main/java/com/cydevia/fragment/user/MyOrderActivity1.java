/*
 * Shows the user's orders as swipeable pages from OrderPagerAdapter, with a MyIndicator tab strip
 * bound to the same ViewPager. The first page shown comes from the "orderState" intent extra.
 * Results from screens started by this activity move the pager to a given page. Leaving through
 * the title-bar arrow or the back key finishes the activity and calls JumpToMain with 3.
 */
package com.cydevia.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.adapter.OrderPagerAdapter;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.Constants;
import com.cydevia.utils.JumpToMain;
import com.cydevia.widget.MyIndicator;

public class MyOrderActivity1 extends BaseActivity {
    private MyIndicator tabOrder;
    private Activity mActivity = this;
    private ViewPager viewPager;
    /**
     * Page index used when a refreshMyOrder result comes back; it starts at -1.
     */
    private int tabState = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initClick();
    }

    private void initClick() {



    }

    @Override
    public void initTopTitle() {

        top_left_img = (ImageView) findViewById(R.id.top_left_img);

        title_text = (TextView) findViewById(R.id.title_text);

        title_text.setText("我的订单");

        top_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Used by both the title-bar arrow and the back key: it finishes this screen and hands control
     * to JumpToMain with index 3.
     */
    private void onBack() {
        finish();
        JumpToMain.jumpToMain(mActivity, 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs onBack, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setContentView(R.layout.activity_myorder1);
        initTopTitle();
        initViewPager();
        // Has to run after initViewPager, because viewPager is null until then. With no
        // "orderState" extra, page 0 is shown.
        viewPager.setCurrentItem(this.getIntent().getIntExtra("orderState",0));
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabOrder = (MyIndicator) findViewById(R.id.tab_order);
        OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(mActivity, getSupportFragmentManager());
        viewPager.setAdapter(orderPagerAdapter);
        tabOrder.setViewPager(viewPager);

        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild those fragments.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 returns to page 0 whatever the resultCode; a finished evaluation jumps to
        // page 4.
        if (requestCode == 0) {
            viewPager.setCurrentItem(0);
        }
        if (requestCode == Constants.EVALUATE && resultCode == Constants.completeEva) {
            viewPager.setCurrentItem(4);
        }
        if (requestCode == Constants.refreshMyOrder && resultCode == Constants.refreshMyOrder) {
            viewPager.setCurrentItem(tabState);
        }
    }
}
