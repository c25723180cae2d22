/*
 * Shows an endlessly looping image carousel: a ViewPager reports Integer.MAX_VALUE pages, maps
 * each page to a list entry by position % size, and loads that image through BitmapUtils, while a
 * selected dot slides over a row of indicator dots. onFinishInflate must run before setAdapter,
 * because it creates the pager and the indicator that init uses. setAdapter resets the pager,
 * rebuilds the dots and starts one Handler loop that moves forward one page every 3000 ms. Touches
 * stop the loop on down and restart it on up or cancel, and detaching from and reattaching to the
 * window does the same. The dot spacing is measured once after layout and shared with the page
 * listener through a field.
 */
package com.cydevia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.cydevia.R;

import java.util.ArrayList;

public class CarouselView extends RelativeLayout {

    private ViewPager viewPager; // viewPager
    private Adapter adapter;// 实例化后的adapter
    private LinearLayout indicator;
    private View view;
    /**
     * The page count given to the pager; at Integer.MAX_VALUE the user can swipe in either
     * direction for a very long time from the start page.
     */
    private int totalCount;// 设置viewPager的总数
    /**
     * Number of real images, used as the modulus wherever a page is mapped to an image; only init
     * sets it, and only when the adapter is not empty.
     */
    private int showCount;// 最终显示的数量
    private BitmapUtils bUtils;
    private Handler handler;
    private boolean isClick;
    private long time;
    private int startX;
    private int endX;
    private ImageView selected_point;
    /**
     * Pixel distance between the left edges of the first two dots; it stays 0 until measured, or
     * with a single dot, so the selected dot then stays at left margin 0.
     */
    private int pointsBetweenWidth;
    private ArrayList<String> imgList;
    private Context context;

    public CarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors set the same starting state; the pager itself is built later, in
        // onFinishInflate.
        totalCount = Integer.MAX_VALUE;// 无限大；
        isClick = false;
        startX = 0;
        endX = 0;
        time = 0;
        this.context = context;
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        totalCount = Integer.MAX_VALUE;// 无限大；
        isClick = false;
        startX = 0;
        endX = 0;
        time = 0;
        this.context = context;
    }

    public CarouselView(Context context) {
        super(context);
        totalCount = Integer.MAX_VALUE;// 无限大；
        isClick = false;
        startX = 0;
        endX = 0;
        time = 0;
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with a null root drops the layout params of the carouseview root, so addView
        // gives it default params.
        view = LayoutInflater.from(context).inflate(R.layout.carouseview, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (LinearLayout) view.findViewById(R.id.indicator);// 绑定
        this.addView(view);
    }

    /**
     * Off the window the auto-advance stops; back on it, it starts again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // A null token removes every pending message, including ticks posted by the touch
            // listener.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Removing first leaves a single pending tick, so repeated attaches cannot make the
            // loop advance faster.
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * 接口
     */
    public interface Adapter {
        boolean isEmpty();

        ArrayList<String> getList();

    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // A null adapter is stored, but the current pages and timer are left as they were.
            init();
        }
    }

    /**
     * 初始化viewPager
     */
    private void init() {
        // Clearing the pager and the dots first lets setAdapter be called again without stacking a
        // second row of dots.
        viewPager.setAdapter(null);
        indicator.removeAllViews();
        if (adapter.isEmpty()) {

        } else {
            imgList = adapter.getList();
            showCount = imgList.size();
            viewPager.setAdapter(new CarouseViewPagerAdapter());
            // The start sits near page 1000 so the user can swipe backward; with 3 images, 500 % 3
            // = 2, so the start page is 998, which shows image 998 % 3 = 2.
            viewPager.setCurrentItem(1000 - 500 % showCount);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {// 将滑动到当前位置之间的距离求出
                    // Example: with 18 px dots and 25 px gaps in a horizontal row the spacing is
                    // 43, so page 1001 with 3 images gives 1001 % 3 = 2 and a left margin of 86.
                    float len = ((position % showCount) * pointsBetweenWidth);
                    // This cast works because initIndicator has already given selected_point
                    // RelativeLayout params.
                    RelativeLayout.LayoutParams lp = (LayoutParams) selected_point.getLayoutParams();
                    lp.leftMargin = (int) len;
                    selected_point.setLayoutParams(lp);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setOnTouchListener(new CarouseViewOnTouchListener());
            initIndicator();
            // The Handler is created only once, so a later setAdapter keeps the running loop
            // instead of starting a second one.
            if (handler == null) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        int currentItem = viewPager.getCurrentItem();
                        // On the last page the loop jumps to the middle, rounded down to a
                        // multiple of showCount; with 3 images, totalCount / 2 = 1073741823, which
                        // is divisible by 3, so it lands on image 0.
                        if (currentItem < totalCount - 1) {
                            currentItem++;
                        } else {
                            currentItem = totalCount / 2 - totalCount / 2 % showCount;
                        }
                        viewPager.setCurrentItem(currentItem);
                        // Re-posts itself, so the loop runs until a touch or detaching removes
                        // all messages.
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    /**
     * 设置指示器
     */
    private void initIndicator() {
        // One 18x18 px dot per image, with a 25 px left margin on every dot except the first.
        for (int i = 0; i < showCount; i++) {
            ImageView point = new ImageView(context);
            point.setImageResource(R.drawable.banner_dot2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(18, 18);
            if (i > 0) {
                lp.leftMargin = 25;
            }
            point.setLayoutParams(lp);
            indicator.addView(point);
        }
        // The moving dot comes from the inflated layout rather than being created here, and it is
        // drawn over the row of dots.
        selected_point = (ImageView) view.findViewById(R.id.selected_point);
        selected_point.setLayoutParams(new RelativeLayout.LayoutParams(18, 18));
        // With one image there is nothing to move between, so the moving dot is hidden.
        if (showCount > 1) {
            selected_point.setVisibility(View.VISIBLE);
        } else {
            selected_point.setVisibility(View.INVISIBLE);
        }

        // Child positions are only known after layout, so the spacing is read in a global layout
        // callback, which removes itself to run just once per init.
        indicator.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 只有一个点时没有间距可量
                        if (indicator.getChildCount() > 1) {
                            pointsBetweenWidth = indicator.getChildAt(1).getLeft() - indicator.getChildAt(0).getLeft();
                        }
                        indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    class CarouseViewPagerAdapter extends PagerAdapter {

        CarouseViewPagerAdapter() {
            // Each new pager adapter replaces the shared BitmapUtils, and the same placeholder is
            // shown while an image loads and when it fails.
            bUtils = new BitmapUtils(context);
            bUtils.configDefaultLoadingImage(R.drawable.loading_error1);
            bUtils.configDefaultLoadFailedImage(R.drawable.loading_error1);
        }

        @Override
        public int getCount() {
            // The huge count is what makes the carousel look endless; real content repeats every
            // showCount pages.
            return totalCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imag = new ImageView(context);
            imag.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position % size turns the virtual page into a list index, and that entry is appended
            // to a fixed base address as the image path.
            String url = "http://api.carousel.example/api/v1/imageShow/" + imgList.get(position % imgList.size());
            bUtils.display(imag, url);
            container.addView(imag);
            return imag;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built fresh in instantiateItem and removed here, so only the pages near
            // the current one stay in the container.
            container.removeView((View) object);
        }
    }

    class CarouseViewOnTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press may be a tap, so the x and the time are recorded, and all pending
                    // ticks are cancelled so the page does not move under the finger.
                    isClick = true;
                    startX = (int) event.getX();
                    time = System.currentTimeMillis();
                    handler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_MOVE:

                    endX = (int) event.getX();
                    // Any change of at least one whole pixel turns the gesture into a drag.
                    if (Math.abs(endX - startX) > 0) {
                        isClick = false;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (isClick) {
                        if ((System.currentTimeMillis() - time) < 500) {
                        }
                    }
                    // Auto-advance resumes 3000 ms after the finger lifts, just as it does after a
                    // cancel.
                    handler.sendEmptyMessageDelayed(0, 3000);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    handler.sendEmptyMessageDelayed(0, 3000);
                    break;
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            return false;
        }
    }

}
