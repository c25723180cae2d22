/*
 * Shows a product's graphic details as a list of images, one per string in the given list,
 * together with an introduction text. The host calls initView to inflate the layout and find the
 * views, then initData to bind the adapter and text, so initView must run first. Each row loads
 * its image from a server path built from its list entry and sizes itself to a fixed
 * width-to-height ratio once laid out. The first row also stretches the list to fit every row.
 * Entries containing "sxyn" become clickable links to a product details screen.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.cydevia.R;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.base.BaseFragment;

import java.util.ArrayList;

public class GraphicAndTextFragment extends BaseFragment {

	private ListView listView;
	/**
	 * Image file names, one per row; the constructor stores the caller's list reference, so the
	 * row count follows that list.
	 */
	private ArrayList<String> gList;
	private TextView pacNoticeText;
	private String packageintroduction;

	/**
	 * 默认构造函数,需要传入参数
	 */
	public GraphicAndTextFragment(Activity mActivity, ArrayList<String> graphicDetails,String packageintroduction) {
		super(mActivity);
		this.gList =graphicDetails;
		this.packageintroduction = packageintroduction;
	}
	
	@Override
	public void initView() {
		tabView = View.inflate(mActivity, R.layout.tabfragment_details, null);
		listView = (ListView) tabView.findViewById(R.id.details_listView);
		pacNoticeText = (TextView) tabView.findViewById(R.id.pacNoticeText);
	}

	@Override
	public void initData() {
		DetailsAdapter dAdapter = new DetailsAdapter();
		listView.setAdapter(dAdapter);
		pacNoticeText.setText(packageintroduction);
	}

	public class DetailsAdapter extends BaseAdapter {

		/**
		 * One image loader is shared by all rows of this adapter.
		 */
		BitmapUtils bUtils = new BitmapUtils(mActivity);

		@Override
		public int getCount() {
			Log.d("bug", "图片数量:" + gList.size());
			return gList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			GraphicAndTextViewHolder holder = null;
			
			if (convertView == null) {
				// Rows are recycled: a new row is inflated and its holder stored as the tag only
				// when no old view is passed in.
				v = View.inflate(mActivity, R.layout.item_graphic,null);
				holder = new GraphicAndTextViewHolder();
				holder.img = (ImageView) v.findViewById(R.id.img);
				v.setTag(holder);
			} else {
				holder = (GraphicAndTextViewHolder) v.getTag();
			}
			final GraphicAndTextViewHolder holderRef = holder;
			//图片自适应的方法
			//监听图片的宽度变化，然后调整图片的缩放类型和图片高度
			holder.img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderRef.img.getLayoutParams();
					// Keeps a 1.46 width-to-height ratio; for example, a width of 730 pixels gives
					// a height of 500.
					layoutParams.height = (int) (holderRef.img.getWidth() / 1.46);
					holderRef.img.setLayoutParams(layoutParams);
					holderRef.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					float b = (float)holderRef.img.getWidth() / layoutParams.height;
					Log.d("bug","比例为:"+b+"高为:"+layoutParams.height+"宽为:"+holderRef.img.getWidth());
					// Removing the listener makes it run once; otherwise the height change above
					// would trigger another layout and call it again.
					holderRef.img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					//设置listview的高度，达到禁止滑动的效果
					if(position == 0){
						// Assumes every row has the first row's height. For example, 500 × 4
						// images = 2000, so the list is tall enough to show all rows at once.
						int totalHeitht = layoutParams.height*gList.size();
						ViewGroup.LayoutParams params = listView.getLayoutParams();
						params.height = totalHeitht;
						listView.setLayoutParams(params);
					}
				}
				
			});
			//开始显示图片加载图片
			if(gList.get(position).contains("sxyn")){
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Splits on "sxyn" or a dot. For example, "asxyn42.jpg" gives "a", "42"
						// and "jpg", and the second piece is sent as the product id.
						String[] stringSplit = gList.get(position).split("sxyn|\\.");
						String productionid = stringSplit[1];
						Intent intent = new Intent(mActivity,ProDetailsActivity.class);
						intent.putExtra("productid", productionid);
						mActivity.startActivity(intent);
					}
				});
			} else {
				// Clearing the listener stops a recycled row from keeping a link that belonged to
				// another entry.
				holder.img.setOnClickListener(null);
			}
			bUtils.display(holder.img,"http://api.shop.example/api/v1/imageShow/"+gList.get(position));
			return v;
		}

	}

	public class GraphicAndTextViewHolder {
		ImageView img;
	}

}
