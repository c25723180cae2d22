/*
 * Shows a caller-supplied list of evaluations and switches between an empty panel and a filled
 * list. initView must run first, because it inflates tabView, finds the ListView and builds the
 * image options that the later steps use. initData picks the panel by list size. For a non-empty
 * list, initNormalView sets the adapter and fixes the ListView height to the sum of its rows. The
 * adapter binds each Evaluate's login name, content and images into reused row views.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lynnchurch.albumgridview.AlbumGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydevia.R;
import com.cydevia.base.BaseFragment;
import com.cydevia.data.Evaluate;
import com.cydevia.utils.DpToPx;
import com.cydevia.utils.PhoneHide;
import com.cydevia.widget.RoundImageView;

import java.util.ArrayList;

public class CommentFragment extends BaseFragment {
				private DisplayImageOptions options;
				private Activity mActivity;
				private ListView listView;
				private ArrayList<Evaluate> list;
				
				public CommentFragment(Activity mActivity,
						ArrayList<Evaluate> list) {
					super(mActivity);
					this.mActivity = mActivity;
					// The list is kept by reference and read on every adapter call; a null list
					// makes initData throw at size().
					this.list = list;
				}

				@Override
				public void initView() {
					tabView = View.inflate(mActivity, R.layout.tabfragment_comment, null);
					listView = (ListView) tabView.findViewById(R.id.comment_listView);
					// The no_photo drawable is shown while an image loads, when it fails and for
					// an empty URI, and loaded images are cached both in memory and on disk.
					options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.no_photo) // resource or drawable
					.showImageOnFail(R.drawable.no_photo) // resource or drawable
					.showImageOnLoading(R.drawable.no_photo)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
				}

				@Override
				public void initData() {
						// An empty list shows only EvaNodata, and any other size shows
						// EvaNomalView and fills it.
						if (list.size() == 0) {
							tabView.findViewById(R.id.EvaNodata).setVisibility(View.VISIBLE);
							tabView.findViewById(R.id.EvaNomalView).setVisibility(View.INVISIBLE);
						} else {
							tabView.findViewById(R.id.EvaNodata).setVisibility(View.INVISIBLE);
							tabView.findViewById(R.id.EvaNomalView).setVisibility(View.VISIBLE);
							initNormalView();
						}
				}
				
				public void initNormalView() {
					CommentsAdapter cAdapter = new CommentsAdapter();
					listView.setAdapter(cAdapter);
					// 按所有条目的高度之和设置列表高度
					int totalHeitht = 0;
			        for (int i = 0; i < list.size(); i++) {
			            View listItem = cAdapter.getView(i, null, listView);
			            listItem.measure(0,0);
			            int itemHeight = listItem.getMeasuredHeight();
			            totalHeitht += itemHeight;
			        }
			        ViewGroup.LayoutParams params = listView.getLayoutParams();
			        params.height = totalHeitht;
			        listView.setLayoutParams(params);
				}

				class CommentsAdapter extends BaseAdapter {
					@Override
					public int getCount() {
						return list.size();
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
					public View getView(int position, View convertView, ViewGroup parent) {
						// When a convertView is given, it is reused along with its tagged holder;
						// only a null convertView causes a new row to be inflated.
						View v = convertView;
						EvaViewHolder holder;
						
						if (convertView == null) {
							v = View.inflate(mActivity, R.layout.item_comment1, null);
							holder = new EvaViewHolder();
							holder.userIcon = (RoundImageView) v.findViewById(R.id.user_icon);
							holder.userName = (TextView) v.findViewById(R.id.user_phone);
							holder.comments = (TextView) v.findViewById(R.id.evaContent);
							holder.gridView = (AlbumGridView) v.findViewById(R.id.gridview);
							v.setTag(holder);
						} else {
							holder = (EvaViewHolder)v.getTag();
						}
						holder.userName.setText(PhoneHide.phoneHide(list.get(position).getLoginname()));
						if (holder.foodRatingBar != null) {
							holder.foodRatingBar.setRating(Float.parseFloat(list.get(position).getScore()));
						}
						holder.comments.setText(list.get(position).getContent());
						// An empty imgurl hides the grid, and a null one throws at equals.
						// Otherwise the stored evaluate prefix is removed, the rest is split on
						// commas and each part gets the image-show prefix back. For example,
						// "a.jpg,b.jpg" gives two URLs and two columns.
						if (!list.get(position).getImgurl().equals("")) {
							String[] imgs = list.get(position).getImgurl().replace("http://api.farmshop.example/api/v1/imageShow//evaluate", "").split(",");
							ArrayList<String> imageUrls = new ArrayList<String>();
							for (int i = 0; i < imgs.length; i++) {
								imageUrls.add("http://api.farmshop.example/api/v1/imageShow/" + imgs[i]);
							}
							holder.gridView.setVisibility(View.VISIBLE);
							// One column per image keeps every image on a single row.
							holder.gridView.setNumColumns(imgs.length);
							// The same options and the same URL list are used for both the large
							// images and the thumbnails.
							holder.gridView.setDisplayImageOptions(options, options);
					        holder.gridView.addLargeImages(imageUrls);
					        holder.gridView.addThumbnails(imageUrls);
					        DpToPx.dip2px(mActivity, 30);
					        // The cast requires the grid's parent to be a LinearLayout; any other
					        // parent gives a different LayoutParams type and the cast throws.
					        android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
							//		列表宽度 = 每张图片宽度 × 图片数
					        lp.width = DpToPx.dip2px(mActivity, 30)*(imageUrls.size());
					        holder.gridView.setLayoutParams(lp);
						} else {
							holder.gridView.setVisibility(View.GONE);
						}
						return v;
					}

					/**
					 * Holds a row's views so that each inflated row is looked up only once;
					 * getView writes text only to userName and comments and binds images only to
					 * gridView.
					 */
					class EvaViewHolder {
						RoundImageView userIcon;
						TextView userName;
						TextView comments;
						RatingBar foodRatingBar;
						LinearLayout evaImgs;
						AlbumGridView gridView;
					}
				}
			}
