/*
 * Custom RelativeLayout that draws a MediaPlayer onto a SurfaceView and overlays close and
 * full-screen buttons built in code. loadAndPlay takes a caller-owned player, prepares it
 * asynchronously and starts from the requested position. The surface callbacks attach or detach
 * the display whenever the surface appears or goes, so loading works whether the surface exists
 * yet or not. Button taps, completion and load errors are reported through VideoPlayCallbackImpl,
 * and close() drops the player reference without releasing it.
 */
package com.cydevia.farmvedio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * 视频播放控件：画面、关闭按钮和全屏按钮，点击画面暂停/继续
 */
public class VideoSuperPlayer extends RelativeLayout implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder; // 画面未创建时为null
	private MediaPlayer mPlayer;
	private VideoPlayCallbackImpl videoPlayCallback;
	/**
	 * Set only in onPrepared; it guards tap start/pause and getCurrentPosition, which are not
	 * valid on an unprepared player.
	 */
	private boolean isPrepared;
	/**
	 * Requested start in milliseconds, reported as the position until the player is prepared.
	 */
	private int startPosition;

	/**
	 * Events sent to the hosting screen; each is skipped when no callback has been set.
	 */
	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff000000);
		SurfaceView surfaceView = new SurfaceView(context);
		LayoutParams surfaceLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		surfaceLp.addRule(CENTER_IN_PARENT);
		addView(surfaceView, surfaceLp);
		// Registering the callback lets the view learn when the surface exists, since a
		// MediaPlayer can only draw onto a created surface.
		surfaceView.getHolder().addCallback(this);
		surfaceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before preparation are ignored, as start and pause are not valid while the
				// player is still preparing.
				if (mPlayer != null && isPrepared) {
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
					} else {
						mPlayer.start();
					}
				}
			}
		});

		ImageView closeBtn = new ImageView(context);
		closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		LayoutParams closeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeLp.addRule(ALIGN_PARENT_TOP);
		closeLp.addRule(ALIGN_PARENT_RIGHT);
		addView(closeBtn, closeLp);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoPlayCallback != null) {
					videoPlayCallback.onCloseVideo();
				}
			}
		});

		ImageView fullBtn = new ImageView(context);
		fullBtn.setImageResource(android.R.drawable.ic_menu_crop);
		LayoutParams fullLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fullLp.addRule(ALIGN_PARENT_BOTTOM);
		fullLp.addRule(ALIGN_PARENT_RIGHT);
		addView(fullBtn, fullLp);
		fullBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoPlayCallback != null) {
					videoPlayCallback.onSwitchPageType();
				}
			}
		});
	}

	/**
	 * 用player播放url，准备好后从pos（毫秒）开始。isFullScreen和cover（封面图名）不影响播放。
	 */
	public void loadAndPlay(MediaPlayer player, String url, final int pos, boolean isFullScreen, String cover) {
		// Stored before reset so surfaceCreated can attach the display even if the surface arrives
		// after this call.
		mPlayer = player;
		isPrepared = false;
		startPosition = pos;
		try {
			// reset returns the player to the idle state, so setDataSource is valid even when the
			// player was used for an earlier video.
			player.reset();
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					isPrepared = true;
					// A pos of 0 skips the seek; for example, a pos of 45000 seeks to 45 seconds
					// before starting.
					if (pos > 0) {
						mp.seekTo(pos);
					}
					mp.start();
				}
			});
			// 出错时MediaPlayer也会回调onCompletion，当作播放结束
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (videoPlayCallback != null) {
						videoPlayCallback.onPlayFinish();
					}
				}
			});
			// If the surface isn't ready yet, surfaceCreated attaches it later through setDisplay.
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder);
			}
			// Asynchronous preparation doesn't block the UI thread; onPrepared then seeks and
			// starts playback.
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			if (videoPlayCallback != null) {
				videoPlayCallback.onPlayFinish();
			}
		}
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
		this.videoPlayCallback = videoPlayCallback;
	}

	/** 当前播放位置（毫秒），未准备好时为起始位置 */
	public int getCurrentPosition() {
		// Avoids reading the position from an unprepared player; right after loadAndPlay with pos
		// 30000 this returns 30000.
		if (mPlayer != null && isPrepared) {
			return mPlayer.getCurrentPosition();
		}
		return startPosition;
	}

	/** 与播放器脱离，播放器由调用方释放 */
	public void close() {
		// Afterwards taps and surface changes no longer touch the player, and getCurrentPosition
		// falls back to startPosition.
		mPlayer = null;
		isPrepared = false;
	}

	/**
	 * Shared by both surface callbacks; an IllegalStateException means the player can no longer
	 * take a display, so the reference is dropped to stop further calls.
	 */
	private void setDisplay(SurfaceHolder holder) {
		if (mPlayer != null) {
			try {
				mPlayer.setDisplay(holder);
			} catch (IllegalStateException e) {
				// 播放器已被释放
				mPlayer = null;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// Attaches the new surface to a player that was loaded before the surface existed.
		setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder and the display keeps the player from rendering to a destroyed
		// surface; a later loadAndPlay then waits for surfaceCreated.
		surfaceHolder = null;
		setDisplay(null);
	}
}
