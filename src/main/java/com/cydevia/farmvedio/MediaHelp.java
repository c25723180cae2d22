/*
 * Keeps one lazily created MediaPlayer in static state; resume only restarts playback that pause
 * itself stopped, not playback stopped elsewhere.
 */
package com.cydevia.farmvedio;

import android.media.MediaPlayer;

/**
 * 全局唯一的播放器：页面暂停时暂停，页面恢复时继续，页面销毁时释放
 */
public class MediaHelp {

	private static MediaPlayer mPlayer;
	private static boolean isPause = false; // 是否由pause()暂停

	public static MediaPlayer getInstance() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// Cleared so a later resume doesn't start a newly created player that pause never stopped.
		isPause = false;
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	public static void resume() {
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}
}
