package com.cydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 屏幕中间显示的提示。文字Toast在新系统上忽略setGravity，所以给它一个自己的视图。
 */
public class MiddleShowToast {

	public static void showToastInfo(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		float density = context.getResources().getDisplayMetrics().density;

		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CC000000"));
		background.setCornerRadius(6 * density);

		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(15);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundDrawable(background);
		textView.setPadding((int) (20 * density), (int) (12 * density), (int) (20 * density), (int) (12 * density));

		toast.setView(textView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
