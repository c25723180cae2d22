/*
 * A confirm dialog built in onCreate from R.layout.dialog_self. Callers store the title, message,
 * button texts and listeners through the setters. onCreate copies each non-null string into its
 * view and wires both buttons to the stored listeners. The text is copied only in onCreate, so
 * setters called after the first show change the stored strings but not what is on screen.
 * Listeners, by contrast, are read at click time and take effect whenever they are set.
 */
package com.cydevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cydevia.R;

/**
 * 确认弹框：标题、内容和确定/取消两个按钮，按钮文字由设置监听时传入
 */
public class SelfDialog extends Dialog {

	private TextView titleTv, messageTv, yes, no;
	private String titleStr, messageStr, yesStr, noStr;
	private onYesOnclickListener yesOnclickListener;
	private onNoOnclickListener noOnclickListener;

	public SelfDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_self);
		titleTv = (TextView) findViewById(R.id.dialog_title);
		messageTv = (TextView) findViewById(R.id.dialog_message);
		yes = (TextView) findViewById(R.id.dialog_yes);
		no = (TextView) findViewById(R.id.dialog_no);
		// A null string leaves the text the layout already defines.
		if (titleStr != null) {
			titleTv.setText(titleStr);
		}
		if (messageStr != null) {
			messageTv.setText(messageStr);
		}
		if (yesStr != null) {
			yes.setText(yesStr);
		}
		if (noStr != null) {
			no.setText(noStr);
		}
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click does nothing; the dialog is not dismissed either.
				if (yesOnclickListener != null) {
					yesOnclickListener.onYesClick();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclickListener != null) {
					noOnclickListener.onNoClick();
				}
			}
		});
	}

	/**
	 * This overloads Dialog.setTitle(CharSequence): a String argument comes here and ends up in
	 * dialog_title, not in the window title, which onCreate removes.
	 */
	public void setTitle(String title) {
		titleStr = title;
	}

	public void setMessage(String message) {
		messageStr = message;
	}

	/**
	 * The button text and its listener are stored together; pass null text to keep the layout's
	 * label.
	 */
	public void setYesOnclickListener(String str, onYesOnclickListener listener) {
		yesStr = str;
		yesOnclickListener = listener;
	}

	public void setNoOnclickListener(String str, onNoOnclickListener listener) {
		noStr = str;
		noOnclickListener = listener;
	}

	public interface onYesOnclickListener {
		void onYesClick();
	}

	public interface onNoOnclickListener {
		void onNoClick();
	}
}
