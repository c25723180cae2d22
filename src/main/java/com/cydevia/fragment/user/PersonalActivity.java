/*
 * Lets the signed-in user see and change their profile picture, and opens the nickname and
 * password screens. The avatar loads from the server by the stored icon name, or falls back to a
 * bundled picture. A dialog offers the gallery or the camera, and either source goes to a system
 * crop request for a 256x256 bitmap. The cropped bitmap is shown, written to a JPEG on external
 * storage and posted as a multipart upload. tempFile is kept in the saved state, so a camera
 * result can still find its file after the activity is recreated.
 */
package com.cydevia.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.widget.ChooseImageDialog;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rel_headIcon;
    private RelativeLayout rel_nickName;
    private RelativeLayout rel_modify_psd;

    private RoundImageView headIcon;
    private String phone;
    private String psd;
    private String name;

    /**
     * Source image for the crop step; after a camera capture it points at tempFile.
     */
    private Uri before_cropUri;
    /**
     * Crop target, rebuilt before each crop request from path_prefix and the current time.
     */
    private Uri after_cropUri;
    /**
     * JPEG written by saveFile from the cropped bitmap. It is the file sent by the upload and is
     * deleted after a successful one.
     */
    private File myCaptureFile;
    private  String path_prefix;
    /**
     * Camera output file; written to the saved state and read back in onCreate.
     */
    private File tempFile;
    private Activity mActivity = this;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapUtils = new BitmapUtils(this);
        if (savedInstanceState != null) {
            // 拍照时本页被系统回收重建：取回拍照的文件
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
            // Rebuilds the crop source from the restored file, or leaves it null when no capture
            // had been started.
            before_cropUri = tempFile == null ? null : Uri.fromFile(tempFile);
        }

        initView();
        initClick();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May be null when no photo was taken.
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    public void initTopTitle() {

        super.initTopTitle();
        title_text.setText("个人中心");
    }

    private void initView() {
        setContentView(R.layout.activity_personal);
        initTopTitle();

        rel_headIcon = (RelativeLayout) findViewById(R.id.rel_headIcon);
        rel_nickName = (RelativeLayout) findViewById(R.id.rel_nickName);
        rel_modify_psd = (RelativeLayout) findViewById(R.id.rel_modify_psd);

        headIcon = (RoundImageView) findViewById(R.id.headIcon);
        phone = UsersConfig.getPhoneNum(this);
        psd = UsersConfig.getPassword(this);

        // An empty stored icon name means there is no uploaded avatar. Otherwise the name is
        // appended to the image endpoint, and the failure image is set before display so that a
        // failed load shows the bundled picture.
        if (UsersConfig.getUserIcon(this).equals("")) {
            headIcon.setImageResource(R.drawable.pic);
        } else {
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic);
            bitmapUtils.display(headIcon, "http://api.shop.example/api/v1/imageShow/" + UsersConfig.getUserIcon(this));
        }
    }

    private void initClick() {
        rel_headIcon.setOnClickListener(this);
        rel_nickName.setOnClickListener(this);
        rel_modify_psd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_headIcon:
                chooseHeadIcon();
                break;
            case R.id.rel_nickName:

                changeName();
                break;
            case R.id.rel_modify_psd:
                changePsd();
                break;
            default:
                break;
        }
    }

    /**
     * 修改昵称
     */
    private void changeName() {
        Intent intent = new Intent(this, ModifyNameActivity.class);
        startActivity(intent);
        // Result code 404 is also set after a successful avatar upload, so the caller gets the
        // same code for either change.
        setResult(404);
    }

    /**
     * 修改密码
     */
    private void changePsd() {
        Intent intentModifyPsd = new Intent(this, ModifyPsdActivity.class);
        startActivity(intentModifyPsd);
    }

    /**
     * 选择头像
     */
    private void chooseHeadIcon() {
        ChooseImageDialog dialog = new ChooseImageDialog(this,
                new ChooseImageDialog.ChooseImageListener() {

                    @Override
                    public void fromGallery() {
                        getImageFromGallery();

                    }

                    @Override
                    public void fromCamera() {
                        startTakePhoto();
                    }
                });
        dialog.show();
    }

    /**
     * 从图库选择图片
     */
    private void getImageFromGallery() {
        String action = "";

        // On KitKat and later the picker uses ACTION_PICK, and on older releases
        // ACTION_GET_CONTENT. Both ask only for image types, and the answer comes back under
        // PHOTO_SELECT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            action = Intent.ACTION_PICK;
        } else {
            action = Intent.ACTION_GET_CONTENT;
        }
        Intent intent = new Intent(action);
        intent.setType("image/*");
        startActivityForResult(intent, Constants.PHOTO_SELECT);
    }

    private void startTakePhoto() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The timestamp gives each capture a new file in the external storage root. The camera
        // writes the full image there through EXTRA_OUTPUT, so the result's data is not read.
        tempFile = new File(Environment.getExternalStorageDirectory(), "/sxyn" + System.currentTimeMillis() + "head_icon");

        before_cropUri = Uri.fromFile(tempFile);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, before_cropUri);
        startActivityForResult(intentFromCapture, Constants.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes form a chain: a pick or a capture leads to a crop, and the crop leads
        // to the save and the upload. resultCode is checked only for the crop step.
        if (requestCode == Constants.PHOTO_SELECT) {
            try {
                // If data is null, this line throws and the catch ends handling, so no crop
                // starts.
                after_cropUri = Uri.parse("file://" + path_prefix + System.currentTimeMillis());
                cropImageUri(data.getData(), 1, 1, after_cropUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == Constants.TAKE_PHOTO) {

            // resultCode is not checked here, so the file's existence is what shows that the
            // camera wrote an image; new File alone does not create it.
            if (tempFile.exists()) {
                after_cropUri = Uri.parse("file://" + path_prefix + System.currentTimeMillis());
                cropImageUri(before_cropUri, 1, 1, after_cropUri);
            }
        } else if (requestCode == Constants.PHOTO_CROP) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    try {
                        // Because the crop intent sets return-data, the cropped image comes back
                        // inline as the "data" parcelable, at most 256x256.
                        Bitmap bitmap = data.getExtras().getParcelable("data");
                        headIcon.setImageBitmap(bitmap);

                        // saveFile sets myCaptureFile, which the upload below sends, so it has to
                        // run first. If it throws, the outer catch skips the upload.
                        saveFile(bitmap);
                        try {
                            tempFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final HttpUtils httpUtils = new HttpUtils();
                        RequestParams params = new RequestParams("utf-8");
                        // The JPEG is posted as the "file" field to an upload endpoint whose path
                        // ends with the member id.
                        params.addBodyParameter("file", myCaptureFile);

                        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/api/v1/upload/MEMBER/" + UsersConfig.getMemberId(this), params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Toast.makeText(PersonalActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    String status = jsonObject.getString("status");
                                    // Only status "0" counts as success. Any other status gives no
                                    // message, while unparsable JSON or a missing "status" key
                                    // shows the upload-failed toast.
                                    if (status != null && status.equals("0")) {
                                        MiddleShowToast.showToastInfo(mActivity, "头像修改成功");
                                        setResult(404);
                                        try {
                                            myCaptureFile.delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (JSONException e) {
                                    MiddleShowToast.showToastInfo(mActivity, "头像上传失败");
                                }

                            }
                        });

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }
            }
        }

    }

    /**
     * Does nothing when uri is null. Otherwise it asks whichever activity handles the camera crop
     * action for an x:y crop scaled to 256x256 and returned as a bitmap; every call here uses 1:1.
     */
    private void cropImageUri(Uri uri, int x, int y, Uri outUri) {
        if (uri != null) {

            Intent intentCrop = new Intent("com.android.camera.action.CROP");
            intentCrop.setDataAndType(uri, "image/*");
            intentCrop.putExtra("crop", "true");
            intentCrop.putExtra("aspectX", x);
            intentCrop.putExtra("aspectY", y);
            intentCrop.putExtra("scale", true);
            intentCrop.putExtra("outputX", 256);
            intentCrop.putExtra("outputY", 256);
            intentCrop.putExtra("return-data", true);

            intentCrop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            intentCrop.putExtra("noFaceDetection", true);

            startActivityForResult(intentCrop, Constants.PHOTO_CROP);
        }
    }

    public void saveFile(Bitmap bm) throws IOException {
        // mkdir creates only this one level. The file name uses
        // SystemClock.currentThreadTimeMillis, which is the calling thread's CPU time, not
        // wall-clock time.
        File dirFile = new File(Environment.getExternalStorageDirectory() + "/sxyn");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        String s = Long.toString(SystemClock.currentThreadTimeMillis());
        myCaptureFile = new File(dirFile + "/" + s + "headicon.jpg");

        FileOutputStream fos = new FileOutputStream(myCaptureFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            // Writes the JPEG at quality 100. The stream is closed in finally even if compress or
            // flush throws, and the IOException still reaches the caller.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

}
