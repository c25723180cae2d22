/*
 * Opens an image-source dialog on the given activity and, when the user chooses the gallery,
 * starts a system image picker whose result comes back to that same activity's onActivityResult
 * under the Constants.PHOTO_SELECT request code, so the caller is responsible for handling the
 * picked image.
 */
package com.cydevia.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.cydevia.config.Constants;
import com.cydevia.widget.ChooseImageDialog;

/**
 * @Description 选择发图
 * @ClassName ChooseAvatar
 */
public class ChooseAvatar {
    public static void ChooseHeadIcon(final Activity mActivity) {
        ChooseImageDialog dialog = new ChooseImageDialog(mActivity,
                new ChooseImageDialog.ChooseImageListener() {

                    @Override
                    public void fromGallery() {
                        getImageFromGallery(mActivity);
                    }

                    @Override
                    public void fromCamera() {
                        startTakePhoto();
                    }
                });
        dialog.show();
    }

    protected static void startTakePhoto() {

    }

    protected static void getImageFromGallery(Activity mActivity) {
        // request code for picking an image from the gallery
        final int requestCode = Constants.PHOTO_SELECT;
        String action;
        // API level 19 (KitKat) and above picks with ACTION_PICK, while earlier levels fall back
        // to ACTION_GET_CONTENT; both intents are filtered by the same image MIME type below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            action = Intent.ACTION_PICK;
        } else {
            action = Intent.ACTION_GET_CONTENT;
        }
        Intent intent = new Intent(action);
        intent.setType("image/*");
        // The activity must compare this request code in onActivityResult to tell this pick apart
        // from its other results.
        mActivity.startActivityForResult(intent, requestCode);
    }
}
