/*
 * Shows a full-width dialog at the bottom of the screen with two delivery choices, reusing the
 * image-source layout and ChooseImageDialog.ChooseImageListener. It relabels the two buttons with
 * delivery text and maps the first to fromCamera and the second to fromGallery. Every button
 * closes the dialog.
 */
package com.cydevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydevia.R;

/**
 * 选择配送
 */
public class ChooseDeliverDialog extends Dialog implements View.OnClickListener {


    /**
     * May be null; the buttons then only dismiss the dialog.
     */
    private ChooseImageDialog.ChooseImageListener mListener;

    private TextView dialog_take_photo;
    private TextView dialog_from_gallery;

    public ChooseDeliverDialog(Context context, ChooseImageDialog.ChooseImageListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_image);
        Window window = getWindow();

        // Bottom gravity, full width and a transparent background make the window appear as a
        // frameless sheet at the bottom of the screen.
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);

        findViewById(R.id.dialog_take_photo).setOnClickListener(this);
        findViewById(R.id.dialog_from_gallery).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);

        // These ids come from the shared image-choice layout, so they are looked up again here
        // only to change the text.
        dialog_from_gallery = (TextView) findViewById(R.id.dialog_from_gallery);
        dialog_take_photo = (TextView) findViewById(R.id.dialog_take_photo);

        dialog_from_gallery.setText("商品自提");
        dialog_take_photo.setText("青禾配送");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button relabelled for delivery still reports through fromCamera, and the dialog
            // closes even with no listener.
            case R.id.dialog_take_photo://配送
                if (mListener != null) {
                    mListener.fromCamera();
                }
                dismiss();
                break;
            // The button relabelled for self-pickup reports through fromGallery.
            case R.id.dialog_from_gallery://商品自提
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

    public interface ChooseDeliverListener {
        public void fromCamera();

        public void fromGallery();
    }


}
