/*
 * Plays a video full-screen in landscape and returns the playback position to its caller. It reads
 * a VideoBean and a start position from the intent and plays them through VideoSuperPlayer with
 * its own MediaPlayer. Closing, the full-screen toggle, the end of playback and Back all set
 * RESULT_OK with the current position and finish. The player is paused in onPause and released in
 * onDestroy after the view is detached from it.
 */
package com.cydevia.farmvedio;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;

/**
 * 全屏播放：从extra position处播放extra video，返回时带回当前播放位置position
 */
public class FullVideoActivity extends BaseActivity {

	private VideoSuperPlayer mVideo;
	private MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_fullvideo);
		mVideo = (VideoSuperPlayer) findViewById(R.id.fullvideo_player);
		mVideo.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
			@Override
			public void onCloseVideo() {
				backWithPosition();
			}

			@Override
			public void onSwitchPageType() {
				backWithPosition();
			}

			@Override
			public void onPlayFinish() {
				backWithPosition();
			}
		});
		VideoBean video = (VideoBean) getIntent().getSerializableExtra("video");
		// A private MediaPlayer, not the shared one in MediaHelp, so releasing it here does not
		// affect other screens.
		mPlayer = new MediaPlayer();
		mVideo.loadAndPlay(mPlayer, video.getUrl(), getIntent().getIntExtra("position", 0), true, null);
	}

	// 带回当前播放位置
	private void backWithPosition() {
		Intent data = new Intent();
		data.putExtra("position", mVideo.getCurrentPosition());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		backWithPosition();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	@Override
	public void onDestroy() {
		// Detaching the view first means later surface callbacks find no player and don't touch
		// the released one.
		mVideo.close();
		mPlayer.release();
		super.onDestroy();
	}
}
