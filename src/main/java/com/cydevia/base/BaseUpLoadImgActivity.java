/*
 * Base for activities that let the user pick up to three images and upload them. Picked and
 * previewed images arrive in onActivityResult, which keeps selImageList and imgFileList in step by
 * index. upLoadImgs re-encodes images over 100 KB into temporary JPEG files and posts each file
 * under one shared random id. It counts every response, whether it succeeded or not, and calls the
 * subclass's uploadImgComplete once all have answered. Temporary files are deleted in onDestroy.
 */
package com.cydevia.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.cydevia.R;
import com.cydevia.imagepicker.GlideImageLoader;
import com.cydevia.imagepicker.ImagePickerAdapter;
import com.cydevia.utils.CreateRandom;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能够传图片的Activity
 * 
 */

public abstract class BaseUpLoadImgActivity extends BaseActivity implements
		ImagePickerAdapter.OnRecyclerViewItemClickListener {

	/**
	 * Position value that onItemClick treats as the add-image cell.
	 */
	public static final int IMAGE_ITEM_ADD = -1;
	/** 请求码 */
	public static final int REQUEST_CODE_SELECT = 100;
	public static final int REQUEST_CODE_PREVIEW = 101;

	/** 是否上传图片 */
	public boolean isUpLoadImg = false;
	public ImagePickerAdapter adapter;
	public ArrayList<ImageItem> selImageList; // 当前选择的所有图片
	/** 上传图片的路径列表 */
	public ArrayList<String> imgUrlList;

	public ArrayList<File> imgFileList;

	public String resultId;

	public Activity mActivity = this;

	public RecyclerView recyclerView;
	public int maxImgCount = 3;
	public int imgUpLoadCompletedCount = 0;

	public ArrayList<File> tempFileList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already built the dialogs. initView runs before initWidget so that a
		// subclass can set a layout containing R.id.recyclerView1, which initWidget looks up.
		initView();
		initImagePicker();
		initWidget();

	}

	public void initView() {

	}

	public void initImagePicker() {
		// ImagePicker is a shared singleton, so these settings apply to every screen that uses it.
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader()); // 设置图片加载器
		imagePicker.setShowCamera(true); // 显示拍照按钮
		imagePicker.setCrop(false); // 允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true); // 是否按矩形区域保存
		imagePicker.setSelectLimit(maxImgCount); // 选中数量限制
		imagePicker.setStyle(CropImageView.Style.RECTANGLE); // 裁剪框的形状
		imagePicker.setFocusWidth(800); // 裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800); // 裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000); // 保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);
	}

	public void initWidget() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView1);

		selImageList = new ArrayList<>();
		imgFileList = new ArrayList<>();
		adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
		adapter.setOnItemClickListener(this);
		recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(View view, int position) {
		switch (position) {
		case IMAGE_ITEM_ADD: // 添加图片
			// The limit is whatever remains: with three allowed and one already selected, the
			// picker allows two more.
			ImagePicker.getInstance().setSelectLimit(
					(maxImgCount - selImageList.size()));
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT);
			break;
		default:
			Intent intentPreview = new Intent(this,
					ImagePreviewDelActivity.class);
			intentPreview.putExtra(
					"extra_image_items",
					(ArrayList<ImageItem>) adapter.getImages());
			intentPreview.putExtra("selected_image_position",
					position);
			startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < tempFileList.size(); i++) {
			if (tempFileList.get(i).exists()) {
				tempFileList.get(i).delete();
			}
		}
	}

	public ArrayList<File> uploadList;
	public File tempFile;

	/**
	 * Writes bm as JPEG under external storage "/sxyn" and records the file both for deletion on
	 * destroy and for upload. If that fails (e.g. bm could not be decoded), file is uploaded as it is.
	 */
	public void toCompressImg(Bitmap bm, final File file) {// 压缩图片

		File dirFile = new File(Environment.getExternalStorageDirectory()
				+ "/sxyn");
		// 目录不存在则创建
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}

		// The name comes from the thread's CPU time in milliseconds, not from wall-clock time.
		tempFile = new File(dirFile + "/"
				+ Long.toString(SystemClock.currentThreadTimeMillis()) + ".jpg");
		tempFileList.add(tempFile);

		try {
			FileOutputStream fos;

			fos = new FileOutputStream(tempFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// Example: an image of 300 KB at quality 100, 180 KB at 90 and 95 KB at 80 stops at
			// 80; once quality reaches 10, the loop stops whatever the size.
			int options = 100;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// Encodes again 10 lower while the JPEG is over 100 KB, down to quality 10.
			while ((baos.size() / 1024.0) > 100 && options > 10) {

				options -= 10;// 每次都减少10
				baos.reset();
				bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}

			baos.writeTo(bos);
			bos.flush();
			bos.close();

			// uploadList must already exist, which upLoadImgs ensures by creating it before it
			// compresses anything.
			uploadList.add(tempFile);

		} catch (Exception e) {
			e.printStackTrace();
			uploadList.add(file);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1004 is handled as a finished selection and 1005 as a return from preview;
		// the image lists come in the extras read below.
		if (resultCode == 1004) {// 添加图片完成
			if (data != null && requestCode == REQUEST_CODE_SELECT) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");
				// A selection is added to the current images, and each new path is added to
				// imgFileList at the matching index.
				selImageList.addAll(images);
				adapter.setImages(selImageList);
				for (int i = 0; i < images.size(); i++) {
					File img = new File(images.get(i).path);
					imgFileList.add(img);
				}

			}
		} else if (resultCode == 1005) {// 预览界面返回
			if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_image_items");
				// The list returned from preview replaces both lists rather than being added to
				// them.
				selImageList.clear();
				selImageList.addAll(images);
				adapter.setImages(selImageList);

				imgFileList.clear();
				for (int i = 0; i < selImageList.size(); i++) {
					File img = new File(images.get(i).path);
					imgFileList.add(img);
				}
			}
		}
	}

	public void upLoadImgs() {
		// 本地压缩图片
		dialog.show();
		imgUpLoadCompletedCount = 0;
		imgUrlList = new ArrayList<String>();
		uploadList = new ArrayList<File>();
		for (int i = 0; i < selImageList.size(); i++) {
			// Size is in bytes, so the test means over 100 KB: an image of 153600 bytes gives 150
			// and is re-encoded, while 102400 bytes gives exactly 100 and is sent as it is.
			if (((double) (selImageList.get(i).size) / 1024.0) > 100) {
				Bitmap bitmap = BitmapFactory.decodeFile(selImageList.get(i).path);
				toCompressImg(bitmap, imgFileList.get(i));
			} else {
				uploadList.add(imgFileList.get(i));
			}
		}

		HttpUtils httpUtils = new HttpUtils();
		// The same random id goes into the upload URL for every file of this batch.
		String id = CreateRandom.create32Random(false, 32);
		// uploadList gets one file per selected image, either the compressed copy or the original,
		// so index i pairs with the i-th selection.
		for (int i = 0; i < imgFileList.size(); i++) {

			RequestParams params = new RequestParams("utf-8");
			params.addBodyParameter("file", uploadList.get(i));
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.farmshop.example/api/v1/upload/REFUND/" + id, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							imgUpLoadComplete();
						}

						// Every callback path ends here, so failures, non-zero statuses and
						// unreadable JSON all count toward completion. When the count reaches
						// imgFileList.size(), the dialog closes and uploadImgComplete runs once.
						private void imgUpLoadComplete() {
							imgUpLoadCompletedCount++;
							if (imgUpLoadCompletedCount == imgFileList.size()) {
								dialog.dismiss();
								uploadImgComplete();
							}

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject obj = new JSONObject(
										responseInfo.result);
								String status = obj.getString("status");
								if (status != null && status.equals("0")) {
									// URLs are added in the order the responses arrive, and
									// resultId keeps the value from the last successful response.
									String imgUrl = obj.getString("imgUrl");
									imgUrlList.add(imgUrl);
									resultId = obj.getString("resultId");
									imgUpLoadComplete();

								} else {
									imgUpLoadComplete();
								}
							} catch (JSONException e) {
								imgUpLoadComplete();
							}

						}
					});

		}
	}

	/**
	 * Called after every upload in the batch has answered; imgUrlList then holds the URLs of the
	 * successful uploads.
	 */
	abstract public void uploadImgComplete();

}
