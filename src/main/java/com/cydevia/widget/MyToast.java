/*
 * Gives static helpers for a blocking loading dialog, short custom toasts and an endlessly
 * spinning animation. All three toast methods share one static Toast. Each call inflates a fresh
 * layout and sets it as that toast's view, then shows it at once. One Timer re-shows it every
 * millisecond, and a second Timer cancels both the toast and the repeater after 500 ms.
 */
package com.cydevia.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevia.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyToast {
	/**
	 * Shared across calls, so a new message replaces the view of the one still showing.
	 */
	public static Toast toast;

	// 显示加载中的弹出框; returned so the caller dismisses it when the work is done
	public static Dialog createLoadingDialog(Context context) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
		View v = View.inflate(context, R.layout.dialog_loading, null);
		// Not cancelable, so the back key does not close it; the caller must dismiss the returned
		// dialog.
		aBuilder.setCancelable(false);
		aBuilder.setView(v);
		Dialog aDialog = aBuilder.create();
		aDialog.show();
		return aDialog;
	}

	// 自定义Toast----------带图标
	public static void showToastInfo(Context context, String text, int image) {
		View toastView = View.inflate(context, R.layout.toast_view, null);
		TextView toastText = (TextView) toastView.findViewById(R.id.toastText);
		ImageView toastIcon = (ImageView) toastView.findViewById(R.id.toastIcon);
		toastText.setText(text);
		toastIcon.setImageResource(image);
		// Only the first call's Context creates the toast; later calls, whatever their Context,
		// only swap its view.
		if (toast == null) {
			toast = new Toast(context);
			toast.setView(toastView);
		} else {
			toast.setView(toastView);
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		final Timer timer = new Timer();// 实例化Timer类
		// No delay and a period of 1 ms: the toast is shown again and again from the timer thread
		// until timer1 stops it.
		timer.schedule(new TimerTask() {
			public void run() {
				toast.show();
			}
		}, 0, 1);

		// 0.5秒后自动取消timer
		Timer timer1 = new Timer();
		// At 500 ms both the toast and the repeating timer are cancelled, so the toast ends at
		// about half a second.
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		}, 500);
		toast.show();
	}

	// 自定义Toast----------无图标
	public static void showToastInfo(Context context, String text) {
		View toastView = View.inflate(context, R.layout.toast_view, null);
		TextView toastText = (TextView) toastView.findViewById(R.id.toastText);
		ImageView toastIcon = (ImageView) toastView.findViewById(R.id.toastIcon);
		// With the icon gone, the text is centred on its own.
		toastIcon.setVisibility(View.GONE);
		toastText.setGravity(Gravity.CENTER);
		toastText.setTop(0);
		toastText.setText(text);
		if (toast == null) {
			toast = new Toast(context);
			toast.setView(toastView);
		} else {
			toast.setView(toastView);
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		final Timer timer = new Timer();// 实例化Timer类
		timer.schedule(new TimerTask() {
			public void run() {
				toast.show();
			}
		}, 0, 1);

		// 0.5秒后自动取消timer
		Timer timer1 = new Timer();
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		}, 500);
		toast.show();
	}

	// 自定义Toast----------无图标
	public static void showGreenToastInfo(Context context, String text) {
		View toastView = View.inflate(context, R.layout.green_toast_view, null);
		TextView toastText = (TextView) toastView.findViewById(R.id.toastText);
		ImageView toastIcon = (ImageView) toastView.findViewById(R.id.toastIcon);
		toastIcon.setVisibility(View.GONE);
		toastText.setGravity(Gravity.CENTER);
		toastText.setText(text);
		toastText.setTextColor(context.getResources().getColor(R.color.white));
		if (toast == null) {
			toast = new Toast(context);
			toast.setView(toastView);
		} else {
			toast.setView(toastView);
		}
		// LENGTH_LONG is set, yet the 500 ms task below cancels this toast at the same time as in
		// the other methods.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		final Timer timer = new Timer();// 实例化Timer类
		timer.schedule(new TimerTask() {
			public void run() {
				toast.show();
			}
		}, 0, 1);

		// 0.5秒后自动取消timer
		Timer timer1 = new Timer();
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		}, 500);
		toast.show();
	}

	public static void startRotateAnimation(View v) {
		// Pivots at half the view's width and height, so it spins about its centre: one full turn
		// each 1000 ms, with a repeat count of -1 meaning forever.
		RotateAnimation mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setDuration(1000);// 旋转持续频率
		mRotateAnimation.setInterpolator(new LinearInterpolator());// 设置动画播放时间插值为线性均匀变化
		mRotateAnimation.setRepeatCount(-1);// 动画重复次数
		mRotateAnimation.setRepeatMode(Animation.RESTART);// 动画重复方式
		v.startAnimation(mRotateAnimation);// 开始旋转动画
	}
}
