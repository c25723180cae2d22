/*
 * Shows a list of images loaded from the image-show endpoint and sizes each one to a fixed aspect
 * ratio once its width is known. An image whose name contains "sxyn" opens the product details
 * screen for the id embedded in that name.
 */
package com.cydevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.cydevia.R;
import com.cydevia.activity.ProDetailsActivity;

import java.util.ArrayList;

/**
 * 产品图片和文字描述Adapter
 * 
 */

public class PicAndTextAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<String> gList;
	public BitmapUtils bUtils;

	public PicAndTextAdapter(Activity mActivity, ArrayList<String> graphicDetails) {
		bUtils = new BitmapUtils(mActivity);
		this.mActivity = mActivity;
		this.gList = graphicDetails;

	}
	
	@Override
	public int getCount() {
		Log.d("bug","图片数量:"+gList.size());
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
	public View getView(final int position, View v, ViewGroup parent) {
		final PicAndTextViewHolder holder;
		// Rows are recycled through a view holder stored as the view's tag.
		if (v == null) {
			v = View.inflate(mActivity, R.layout.item_graphic, null);
			holder = new PicAndTextViewHolder();
			holder.img = (ImageView) v.findViewById(R.id.img);

			v.setTag(holder);
		} else {
			holder = (PicAndTextViewHolder) v.getTag();
		}
		// The width is known only after layout, so the height is set in a one-shot layout listener
		// that removes itself; a new listener is registered on each bind.
		holder.img.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
						// Height is the width divided by 1.46, truncated: an image 730 px wide
						// gets 500 px.
						lp.height = (int) ((holder.img.getWidth()) / 1.46);
						holder.img.setLayoutParams(lp);
						holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
						float scale = (float) holder.img.getWidth()/lp.height;
						Log.d("bug","比例为:"+scale+"高为:"+lp.height+"宽为:"+holder.img.getWidth());
						holder.img.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		// 图片名中带有商品id时，点击跳转到商品详情
		if(gList.get(position).contains("sxyn")){
			holder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Splitting on "sxyn" or on a dot makes the id the second piece; for example,
					// "abcsxyn123.jpg" gives "abc", "123" and "jpg", so the id is "123".
					String productionid = gList.get(position).split("sxyn|\\.")[1];
					Intent intent = new Intent(mActivity,ProDetailsActivity.class);
					intent.putExtra("productid", productionid);
					mActivity.startActivity(intent);
				}
			});
		} else {
			// Cleared so that a recycled row does not keep the previous item's click target.
			holder.img.setOnClickListener(null);
		}
		bUtils.display(holder.img, "http://api.farmshop.example/api/v1/imageShow/" + gList.get(position));
		return v;
	}

	public class PicAndTextViewHolder {
		ImageView img;
	}

}
