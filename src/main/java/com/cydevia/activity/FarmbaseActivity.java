/*
 * Shows the farm base page: initData fetches the base record named by the "baseId" intent extra,
 * and on status "0" stores the banner, video, detail pictures and icon, then calls initNormalView;
 * a failure or any other status shows the no-network panel, whose refresh button runs the fetch
 * again. initNormalView splits the comma-separated picture names into gList for DetailsAdapter,
 * whose first row measures the picture height and sizes the list and banner to match. The play
 * button starts inline video on the shared MediaHelp player, asking first in the mobile-data case,
 * and MyVideoPlayCallback closes it or opens FullVideoActivity. The activity forwards its pause,
 * resume and destroy events to MediaHelp.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.farmvedio.FullVideoActivity;
import com.cydevia.farmvedio.MediaHelp;
import com.cydevia.farmvedio.VideoBean;
import com.cydevia.farmvedio.VideoSuperPlayer;
import com.cydevia.utils.CheckNetwork;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.SelfDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基地介绍
 */
public class FarmbaseActivity extends BaseActivity {
	/**
	 * Set in initData's success callback before initNormalView reads it; it is an image name
	 * appended to the image-show endpoint.
	 */
	private String baseBannerUrl;
	/**
	 * Full video address, built from the server host plus the returned path; used for both
	 * VideoBean and loadAndPlay.
	 */
	private String baseVedio;
	/**
	 * Comma-separated picture names, split in initNormalView to fill gList.
	 */
	private String baseDetails;
	/**
	 * Image name for the icon view, also passed as the last argument to loadAndPlay.
	 */
	private String desc1;
	private ImageView icon,banner;
	private ListView listView;
	private RelativeLayout videoLayout;
	
	// 播放器相关
	private int indexPostion = -1;		// 当前点击的position
	private ImageView mPlayBtnView;
	private VideoSuperPlayer video;
	/**
	 * Built from baseVedio in initNormalView and passed to the play callback, which sends it to
	 * the full-screen page.
	 */
	private VideoBean videoBean;
	/**
	 * Gives anonymous listeners and inner classes a direct reference to the activity as a Context.
	 */
	private Activity mActivity = this;
	private boolean isPlaying;			//当前是否存在处于播放状态的视频
	/**
	 * Held in a field so its own button listeners can dismiss it.
	 */
	private SelfDialog gprsDialog;
	
	/**
	 * Picture names backing DetailsAdapter; getCount and getView read it, so the adapter is only
	 * set after the list is filled.
	 */
	private ArrayList<String> gList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because the loading, normal and no-network views all rely on
		// the layout it sets.
		initView();
		initData();
	}
	/**
	 * 初始化标题
	 */
	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("基地介绍");
	}
	
	/**
	 * 初始化页面
	 */
	private void initView() {
		setContentView(R.layout.activity_farmbase);
		banner=(ImageView) findViewById(R.id.banner);
		listView = (ListView) findViewById(R.id.farmbase_pics);
		video = (VideoSuperPlayer) findViewById(R.id.video);
		mPlayBtnView = (ImageView) findViewById(R.id.play_btn);
		icon=(ImageView) findViewById(R.id.icon);
		videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
		initTopTitle();
	}

	/**
	 * 加载中
	 */
	@Override
	public void initLoadingView() {
		// The dialog stays up until initNormalView or initNoNetView dismisses it; both content
		// panels stay hidden meanwhile.
		dialog.show();
		findViewById(R.id.farmbase_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.farmbase_normal).setVisibility(View.INVISIBLE);
	}
	/**
	 * 无网络
	 */
	@Override
	public void initNoNetView() {
		dialog.dismiss();
		findViewById(R.id.farmbase_nonet).setVisibility(View.VISIBLE);
		findViewById(R.id.farmbase_normal).setVisibility(View.INVISIBLE);
		// Refresh reruns the whole fetch, which shows the loading state again.
		findViewById(R.id.nonet_refresh).setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initData();
			}
		});
	}
	// 处理当前播放位置,关闭页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continues the shared player at the position FullVideoActivity returns under "position",
		// or 0 if that extra is absent.
		MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
	}
	/**
	 * 正常加载视图
	 */
	protected void initNormalView() {
		dialog.dismiss();
		findViewById(R.id.farmbase_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.farmbase_normal).setVisibility(View.VISIBLE);
		videoBean = new VideoBean(baseVedio);
		
		baseUtils.display(banner, "http://api.farm.example/api/v1/imageShow/"+baseBannerUrl);
		baseUtils.display(icon, "http://api.farm.example/api/v1/imageShow/"+desc1);
		
		mPlayBtnView.setOnClickListener(new MyOnclick(mPlayBtnView,video));
		
		gList = new  ArrayList<String>();
		
		// For example, "a.jpg,b.jpg" gives two rows, and an empty string gives one row with an
		// empty name, since split keeps a lone empty token.
		String[] pics = baseDetails.split(",");
		for (int i = 0; i < pics.length; i++) {
			gList.add(pics[i]);
		}
		
		DetailsAdapter dAdapter = new DetailsAdapter();
		listView.setAdapter(dAdapter);
	}
	@Override
	public void onDestroy() {
		// Frees the shared player before the activity goes away.
		MediaHelp.release();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Playback resumes and pauses along with the activity.
		MediaHelp.resume();
		super.onResume();
	}
	@Override
	protected void onPause() {
		MediaHelp.pause();
		super.onPause();
	}
	/**
	 * 加载数据，初始化视图
	 */
	@Override
	protected void initData() {
		initLoadingView();
		HttpUtils httpUtils = new  HttpUtils();
		// An expiry of 0 ms means no cached response is reused, so each fetch goes to the server.
		httpUtils.configCurrentHttpCacheExpiry(0*1000);
		RequestParams params = new  RequestParams("utf-8");
		params.addQueryStringParameter("baseId", getIntent().getStringExtra("baseId"));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farm.example/api/v1/farmBase"
				, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				MyToast.showToastInfo(mActivity, msg);
				initNoNetView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new  JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// Only status "0" counts as success; any other value, or a JSON error below,
					// shows the no-network panel.
					if (status!=null&&status.equals("0")) {
						JSONObject data = obj.getJSONObject("farmbase");
						baseBannerUrl = data.getString("baseBanner");
						baseVedio = "http://api.farm.example/"+data.getString("baseVedio");
						baseDetails = data.getString("baseDetails");
						desc1 = data.getString("desc1");
						// All four fields are set before initNormalView reads them.
						initNormalView();
					}else {
						initNoNetView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					initNoNetView();
					MyToast.showGreenToastInfo(mActivity, e.toString());
				}
			}
		});
	}
	/**
	 * One image row per gList entry; getItem and getItemId return placeholders, so rows carry no
	 * data of their own.
	 */
	public class DetailsAdapter extends BaseAdapter{
		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the tag holder, so the layout listener below is added
			// again on each bind.
			final GraphicAndTextViewHolder holder;
			View v = convertView;
			if (convertView==null) {
				v=View.inflate(mActivity, R.layout.item_graphic, null);
				holder = new  GraphicAndTextViewHolder();
				holder.img = (ImageView) v.findViewById(R.id.img);
				v.setTag(holder);
			}else {
				holder = (GraphicAndTextViewHolder) v.getTag();
			}
			// The height can only be derived once layout has given the image a width, so a
			// one-shot global layout listener computes it and then removes itself.
			holder.img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
					// Keeps a width-to-height ratio of 1.4382; for example, a 720 px wide image
					// gets 720/1.4382 ≈ 500.6, truncated to 500 px.
					lp.height = (int) (holder.img.getWidth()/1.4382);
					holder.img.setLayoutParams(lp);
					holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					float f = (float)holder.img.getWidth()/lp.height;
					holder.img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Only the first row resizes the outer views: the list is made tall enough for
					// every row at this height, for example 3 pictures × 500 = 1500 px, so all
					// rows are laid out without the list scrolling on its own.
					if(position==0){
						int totalHeitht = lp.height*gList.size();
						ViewGroup.LayoutParams params = listView.getLayoutParams();
						params.height = totalHeitht;
						listView.setLayoutParams(params);
						
						// The banner takes the same height as a picture row.
						LinearLayout.LayoutParams banner_lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
						banner_lp.height = lp.height;
						banner.setLayoutParams(banner_lp);
						
						LinearLayout.LayoutParams videoLayout_lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
						videoLayout_lp.height = lp.height;
						videoLayout.setLayoutParams(banner_lp);
					}
				}
			});
			// The image loads after the listener is attached, so the resize still runs on the next
			// layout pass.
			baseUtils.display(holder.img, "http://api.farm.example/api/v1/imageShow/"+gList.get(position));
			return v;
		}
		
	}
	public class GraphicAndTextViewHolder{
		ImageView img;
	}
	
	/**
	 * Starts inline playback when the play button is pressed.
	 */
	class MyOnclick implements View.OnClickListener {
		VideoSuperPlayer mSuperVideoPlayer;
		ImageView mPlayBtnView;
		public MyOnclick(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer) {
			this.mSuperVideoPlayer = mSuperVideoPlayer;
			this.mPlayBtnView = mPlayBtnView;
		}
		@Override
		public void onClick(View v) {
			
			// If checkNetworkState fails, the click does nothing; otherwise isNetworkAvailable
			// chooses between playing at once and showing the mobile-data warning.
			if(CheckNetwork.checkNetworkState(mActivity)){
				if(CheckNetwork.isNetworkAvailable(mActivity)){
					// Releasing the shared player first stops any earlier playback before
					// baseVedio loads from position 0.
					MediaHelp.release();
					indexPostion = 0;
					isPlaying = true;
					this.mSuperVideoPlayer.setVisibility(View.VISIBLE);
					this.mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), baseVedio, 0, false,desc1);
					// The callback resets the play state when the video is closed or finishes.
					this.mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, this.mSuperVideoPlayer, videoBean));
				}
				else{
					gprsDialog = new SelfDialog(mActivity);
					gprsDialog.setTitle("流量提醒");
					gprsDialog.setMessage("正在使用移动网络，继续使用可能产生流量费用。");
					// The "no" slot carries the continue label, so this branch runs the same play
					// steps as the branch above.
					gprsDialog.setNoOnclickListener("继续使用",new SelfDialog.onNoOnclickListener() {
						
						@Override
						public void onNoClick() {
							gprsDialog.dismiss();
							MediaHelp.release();
							indexPostion = 0;
							isPlaying = true;
							mSuperVideoPlayer.setVisibility(View.VISIBLE);
							mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), baseVedio, 0, false,desc1);
							mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer, videoBean));
						}
					});
					// The "yes" slot carries the cancel label and only dismisses the dialog.
					gprsDialog.setYesOnclickListener("取消",new SelfDialog.onYesOnclickListener() {
						
						@Override
						public void onYesClick() {
							gprsDialog.dismiss();
						}
					});
					gprsDialog.show();
				}
			}
		}
	}
	class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
		ImageView mPlayBtnView;
		VideoSuperPlayer mSuperVideoPlayer;
		VideoBean info;
		public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, VideoBean info) {
			this.mPlayBtnView = mPlayBtnView;
			this.info = info;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
		}
		/**
		 * 关闭视频的回调
		 */
		@Override
		public void onCloseVideo() {
			closeVideo();
		}
		/**
		 * 切换全屏的回调，竖屏时打开全屏播放页
		 */
		@Override
		public void onSwitchPageType() {
			// Works only from portrait; the full-screen page receives the VideoBean and the
			// current position, and its result comes back through onActivityResult.
			if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				Intent intent = new Intent(new Intent(mActivity, FullVideoActivity.class));
				intent.putExtra("video", this.info);
				intent.putExtra("position", this.mSuperVideoPlayer.getCurrentPosition());
				startActivityForResult(intent, 1);
			}
		}
		/**
		 * 视频播放结束回调
		 */
		@Override
		public void onPlayFinish() {
			closeVideo();
		}
		
		/**
		 * Shared by close and finish: it clears the play state, releases the player, hides it and
		 * shows the play button again.
		 */
		private void closeVideo(){
			isPlaying = false;
			indexPostion = -1;
			this.mSuperVideoPlayer.close();
			MediaHelp.release();
			this.mPlayBtnView.setVisibility(View.VISIBLE);
			this.mSuperVideoPlayer.setVisibility(View.GONE);
		}
	}
}
