/*
 * Shows a looping image banner. setAdapter copies each ad's image id into a list, and a ViewPager
 * with a huge page count maps each page to an image by modulo. A row of dots, with a sliding
 * selected dot, marks the current image. A Handler advances one page every 5000 ms and re-posts
 * itself, while touch, attach and detach remove or restart that message. A short tap with no
 * movement opens a screen chosen by the ad's type fields.
 */
package com.cydevia.widget;

import android.content.Context;
import android.content.Intent;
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
import com.cydevia.activity.ActivityPacActivity;
import com.cydevia.activity.AdActivity;
import com.cydevia.activity.PacDetailsActivity;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.data.AdsData;

import java.util.ArrayList;

public class HomeCarouselView extends RelativeLayout {
	private View view;
	private ViewPager viewPager;
	private LinearLayout indicator;// 轮播指示器
	private ImageView selected_point;// 选中的指示器
	private int pointsBetweenWidth;// 指示器直接的间隔
	/**
	 * Page count given to the pager; pages wrap to images by position % showCount, so swiping
	 * seldom reaches either end.
	 */
	private int totalCount = Integer.MAX_VALUE;
	private Handler handler;
	private BitmapUtils bUtils;
	private Adapter adapter;
	private boolean isClick = false;
	private long time = 0;
	private int startX = 0;
	private int endX = 0;
	private int showCount;
	private ArrayList<String> imgList;
	private Context context;
	/**
	 * Index into the adapter list of the last selected page; a tap reads it to pick which ad to
	 * open.
	 */
	private int positionIndex;

	public HomeCarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public HomeCarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HomeCarouselView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// viewPager and indicator are set only here, so setAdapter must come after inflation has
		// finished.
		view = LayoutInflater.from(context).inflate(R.layout.carouseview, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicator = (LinearLayout) view.findViewById(R.id.indicator);
		addView(view);
	}

	/**
	 * Off the window the auto-advance stops; back on it, it starts again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first leaves a single pending advance message when attach follows a detach or a
		// press.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(0, 5000);
		}
	}

	/**
	 * @param adapter
	 *            要设置的 adapter
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			init();
		}
	}

	public interface Adapter {
		ArrayList<AdsData> getList();

		boolean isEmpty();
	}

	private void init() {
		// Clearing the pager and the dots first lets setAdapter be called again without stacking
		// old dots.
		viewPager.setAdapter(null);
		indicator.removeAllViews();
		if (!adapter.isEmpty()) {
			imgList = new ArrayList<String>();
			for (int i = 0; i < adapter.getList().size(); i++) {
				imgList.add(adapter.getList().get(i).getImgurl());
			}
			showCount = imgList.size();
			viewPager.setAdapter(new CarouseViewPagerAdapter());
			// 500 - 500 % showCount is a multiple of showCount, so the first page shows image 0
			// and there is room to swipe back; with 3 images it is 498.
			viewPager.setCurrentItem(500 - 500 % showCount);// 默认把页面设置一个很大的值，这样一卡一卡就不会出现往回滑动的情况
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// The selected dot moves by image index times dot spacing; with a 43 px
					// spacing, image 2 gets an 86 px margin. Until layout measures the spacing it
					// is 0, and the dot stays in the first place.
					float len = position % showCount * pointsBetweenWidth;
					RelativeLayout.LayoutParams lp = (LayoutParams) selected_point.getLayoutParams();
					lp.leftMargin = (int) len;
					selected_point.setLayoutParams(lp);
					positionIndex = position % showCount;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// The listener returns false, so the pager still gets every event and swipes keep
			// working.
			viewPager.setOnTouchListener(new CarouseViewOnTouchListener());
			// 启动滑动事件
			initIndicator();
			// Only the first non-empty adapter creates the handler; later calls reuse it and its
			// pending message.
			if (handler == null) {
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						int currentItem = viewPager.getCurrentItem();
						if (currentItem < totalCount - 1) {
							currentItem++;
						} else {
							// At the last page it jumps to the multiple of showCount just below
							// the middle, which again shows image 0; with 4 images that is
							// 1073741820.
							currentItem = totalCount / 2 - totalCount / 2 % showCount;
						}
						viewPager.setCurrentItem(currentItem);

						// Re-posting keeps the loop running; a press or detaching removes the
						// pending message, and release, cancel or attaching posts it again.
						handler.sendEmptyMessageDelayed(0, 5000);
					}
				};
				handler.sendEmptyMessageDelayed(0, 5000);
			}
		}
	}

	/**
	 * 初始化指示器
	 * 
	 */
	private void initIndicator() {// 初始化轮播指示器
		for (int i = 0; i < showCount; i++) {
			ImageView point = new ImageView(context);
			point.setImageResource(R.drawable.banner_dot2);
			// Each dot is 18 by 18 px, with 25 px before every dot but the first, so neighbouring
			// dots start 43 px apart.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(18, 18);
			if (i > 0) {
				lp.leftMargin = 25;
			}
			point.setLayoutParams(lp);
			indicator.addView(point);
		}
		selected_point = (ImageView) view.findViewById(R.id.selected_point);
		selected_point.setLayoutParams(new RelativeLayout.LayoutParams(18, 18));
		// A single image needs no selection mark, so the selected dot is hidden.
		if (showCount > 1) {
			selected_point.setVisibility(VISIBLE);
		} else {
			selected_point.setVisibility(INVISIBLE);
		}
		// Dot positions exist only after layout, so the spacing is read in the first layout pass
		// and the listener then removes itself.
		indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 只有一个指示器时没有间隔
				if (indicator.getChildCount() > 1) {
					pointsBetweenWidth = indicator.getChildAt(1).getLeft() - indicator.getChildAt(0).getLeft();
				}
				indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	class CarouseViewPagerAdapter extends PagerAdapter {
		CarouseViewPagerAdapter() {
			// Each new pager adapter builds a new BitmapUtils that shows one placeholder while
			// loading and on failure.
			bUtils = new BitmapUtils(context);
			bUtils.configDefaultLoadingImage(R.drawable.loading_error1);
			bUtils.configDefaultLoadFailedImage(R.drawable.loading_error1);
		}

		@Override
		public int getCount() {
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
			// Position is reduced modulo the list size, so page 7 with 3 images shows image 1.
			String url = "http://api.farmapp.example/api/v1/imageShow/" + imgList.get(position % imgList.size());
			bUtils.display(imag, url);
			container.addView(imag);
			return imag;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播控件的监听事件
	 * 
	 */
	class CarouseViewOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// 把图片滚动部分的触屏事件进行拦截
			case MotionEvent.ACTION_DOWN:
				// Down marks a possible tap, records where and when it began, and stops
				// auto-advance while the finger is down.
				isClick = true;
				startX = (int) event.getX();
				time = System.currentTimeMillis();
				handler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_MOVE:
				endX = (int) event.getX();
				// Any horizontal shift, even one pixel, turns the gesture into a swipe.
				if (Math.abs(endX - startX) > 0) {
					isClick = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				handler.sendEmptyMessageDelayed(0, 5000);
				break;
			case MotionEvent.ACTION_UP:
				// A tap counts only if nothing moved, it lasted under 1000 ms and fromType is "0";
				// advttype then picks the screen, and values other than "0" to "3" open nothing.
				if (isClick && (System.currentTimeMillis() - time) < 1000 && adapter.getList().get(positionIndex).getFromType().equals("0")) {// 1000毫秒
					if (adapter.getList().get(positionIndex).getAdvttype().equals("0")) {// 文摘
						Intent intent = new Intent(context, AdActivity.class);
						intent.putExtra("advtitle", adapter.getList().get(positionIndex).getAdvtitle());
						intent.putExtra("advcontent", adapter.getList().get(positionIndex).getAdvcontent());
						context.startActivity(intent);
					} else if (adapter.getList().get(positionIndex).getAdvttype().equals("2")) {// 助农商城
						Intent intent = new Intent(context, PacDetailsActivity.class);
						intent.putExtra("packageid", adapter.getList().get(positionIndex).getInfoid());
						context.startActivity(intent);
					} else if (adapter.getList().get(positionIndex).getAdvttype().equals("1")) {// 农副产品
						Intent intent = new Intent(context, ProDetailsActivity.class);
						intent.putExtra("productid", adapter.getList().get(positionIndex).getInfoid());
						context.startActivity(intent);
					} else if (adapter.getList().get(positionIndex).getAdvttype().equals("3")) {// 活动
						Intent intent = new Intent(context, ActivityPacActivity.class);
						context.startActivity(intent);
					}
				}
				// Release re-posts the advance message whether or not a screen was opened.
				handler.sendEmptyMessageDelayed(0, 5000);
				break;
			default:
				break;
			}
			return false;
		}
	}
}
