/*
 * Shows a full-width dialog at the bottom of the screen letting the user choose the camera or the
 * gallery as an image source, reports the choice through ChooseImageListener, and closes on any
 * button. ChooseDeliverDialog reuses both its layout and its listener type.
 */
package com.cydevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.cydevia.R;

/**
 * 图片来源对话框
 */
public class ChooseImageDialog extends Dialog implements View.OnClickListener {


    /**
     * May be null; the buttons then only close the dialog.
     */
    private ChooseImageListener mListener;

    public ChooseImageDialog(Context context, ChooseImageListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_image);
        Window window = getWindow();

        // Bottom gravity, full width and a transparent background turn the dialog into a bottom
        // sheet without the default frame.
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);

        findViewById(R.id.dialog_take_photo).setOnClickListener(this);
        findViewById(R.id.dialog_from_gallery).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is called before dismiss, and dismiss runs whether or not a listener
            // was given.
            case R.id.dialog_take_photo:
                if (mListener != null) {
                    mListener.fromCamera();
                }
                dismiss();
                break;
            case R.id.dialog_from_gallery:
                if (mListener != null) {
                    mListener.fromGallery();
                }
                dismiss();
                break;
            case R.id.dialog_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the chosen source; the code that implements them decides how the image is
     * actually obtained.
     */
    public interface ChooseImageListener {
        public void fromCamera();

        public void fromGallery();
    }
}
