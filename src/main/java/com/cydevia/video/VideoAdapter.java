/*
 * RecyclerView adapter for the farm video cards. It reads three lists that share the same index:
 * video URLs, titles and cover image paths. The URL list decides the item count. Each bound card
 * loads its cover through BitmapUtils, shows its title, and on click opens FullVideoActivity with
 * that card's URL in a VideoBean.
 */
package com.cydevia.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.cydevia.R;
import com.cydevia.config.URLs;
import com.cydevia.farmvedio.FullVideoActivity;
import com.cydevia.farmvedio.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 农场视频列表：每个视频一张卡片（封面、标题），点击全屏播放
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

	private Context mContext;
	/**
	 * The titles and covers lists must have at least as many entries as urls, because each of them
	 * is read at every position that urls allows.
	 */
	private List<String> urls;
	private ArrayList<String> titles;
	private ArrayList<String> covers;
	private BitmapUtils bitmapUtils;

	public VideoAdapter(Context context, List<String> urls, ArrayList<String> titles, ArrayList<String> covers) {
		this.mContext = context;
		this.urls = urls;
		this.titles = titles;
		this.covers = covers;
		// One loader is shared by all cards, using the same drawable while loading and on failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
		bitmapUtils.configDefaultLoadingImage(R.drawable.loading_error);
	}

	@Override
	public int getItemCount() {
		// Only the URL list sets the count; a shorter title or cover list throws when a card at a
		// later position is bound.
		return urls.size();
	}

	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
		return new VideoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(VideoViewHolder holder, final int position) {
		// A cover path is joined to URL_IMG to build the full image address.
		bitmapUtils.display(holder.cover, URLs.URL_IMG + covers.get(position));
		holder.title.setText(titles.get(position));
		// A new listener is set at every bind, so a recycled card opens the video for its current
		// position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FullVideoActivity.class);
				intent.putExtra("video", new VideoBean(urls.get(position)));
				// The position extra is always 0, whichever card was clicked.
				intent.putExtra("position", 0);
				mContext.startActivity(intent);
			}
		});
	}

	class VideoViewHolder extends RecyclerView.ViewHolder {
		ImageView cover;
		TextView title;

		public VideoViewHolder(View itemView) {
			super(itemView);
			cover = (ImageView) itemView.findViewById(R.id.video_cover);
			title = (TextView) itemView.findViewById(R.id.video_title);
		}
	}
}
