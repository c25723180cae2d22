/*
 * Lets the user rate an order with one to five stars, write a text and attach up to three
 * pictures, then submits one evaluation per product id. Publishing checks the text and score, then
 * either submits at once with an empty URL list or first uploads every picture, recompressing
 * files over 100 KB into JPEGs in an external-storage folder. Each upload callback raises a shared
 * counter, and the callback that brings it to the number of selected files sends the collected
 * image URLs along with every product evaluation. When every evaluation returns status "0", the
 * order state is updated, a result is set and the activity finishes. selImageList, imgFileList and
 * uploadList are kept in the same order, so index i means the same picture in each.
 */
package com.cydevia.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.cydevia.base.BaseActivity;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.http.UpdateOrderState;
import com.cydevia.imagepicker.GlideImageLoader;
import com.cydevia.imagepicker.ImagePickerAdapter;
import com.cydevia.utils.CreateRandom;
import com.cydevia.utils.MyTextUtils;
import com.cydevia.widget.EditTextInputFilter;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EvalutionActivity extends BaseActivity implements View.OnClickListener,ImagePickerAdapter.OnRecyclerViewItemClickListener {
	private EditText edit;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private TextView ratingText;
	private String ratingScore;
	private TextView publish;
	private ImagePickerAdapter adapter;
	 DecimalFormat fileSizeDf = new DecimalFormat("#.00");
	  /**
	   * Held so the anonymous HTTP callbacks can use this activity as the context for toasts and
	   * the order-state update.
	   */
	  private Activity mActivity = this;
	/**
	 * The most recent file created by toCompressImg; each call overwrites it.
	 */
	private File tempFile;
	/**
	 * Rebuilt on each upload; every selected image adds exactly one entry (compressed copy,
	 * original on error, or uncompressed original), keeping it aligned with imgFileList.
	 */
	private ArrayList<File> uploadList;
	  private String commentContent;
	private int maxImgCount = 3;
	public static final int IMAGE_ITEM_ADD = -1;
	public static final int REQUEST_CODE_SELECT = 100;
	public static final int REQUEST_CODE_PREVIEW = 101;

	/**
	 * Counts finished upload callbacks, whether they succeeded or failed, and is compared against
	 * imgFileList.size().
	 */
	private int imgUpLoadCompletedCount=0;
	/**
	 * Counts evaluations that returned status "0" and is compared against proCount.
	 */
	private int evalutionCompletedCount=0;
	
	private int imgUpLoadSucceedCount=0;
	private int evalutionSucceedCount=0;

	  private ArrayList<ImageItem> selImageList; 
	  // 适配器中的图片集合
	  private ArrayList<File> imgFileList; // 适配器中的文件集合
	  /**
	   * Server image URLs, added in the order uploads finish rather than the order the pictures
	   * were selected.
	   */
	  private ArrayList<String> imgUrlList;
	  /**
	   * Every compressed file created during this activity's life, kept so onDestroy can delete
	   * them.
	   */
	  private ArrayList<File> tempFileList = new ArrayList<File>();
		/**
		 * "0" means not yet rated; the star clicks set "1" to "5", and the value is sent as it is.
		 */
		private String score;
		private int proCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it calls setContentView, which the findViewById in
		// initWidget needs.
		initView();
		initImagePicker();
		initWidget();
	}
	 private void initImagePicker() {
		    ImagePicker imagePicker = ImagePicker.getInstance();
		    imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		    imagePicker.setShowCamera(true);  //显示拍照按钮
		    imagePicker.setCrop(false);        //不裁剪
		    imagePicker.setSaveRectangle(true); //是否按矩形区域保存
		    // This limit only holds until onItemClick resets it to the remaining slots before each
		    // picker launch.
		    imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
		    imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
		    imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素
		    imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素
		    imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
		    imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
		  }
		 
		  private void initWidget() {
		    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		    selImageList = new ArrayList<>();
		    imgFileList =new ArrayList<>();
		    adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
		    adapter.setOnItemClickListener(this); //设置点击事件
		    recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		    recyclerView.setHasFixedSize(true);
		    recyclerView.setAdapter(adapter);
		  }
		  @Override
		  public void onItemClick(View view, int position) { //ImagePickerAdapter的监听接口方法
		    switch (position) {
		      // The adapter reports -1 for the add tile; the limit becomes the free slots, e.g.
		      // one picture chosen out of 3 allows 2 more.
		      case IMAGE_ITEM_ADD:
		        //打开选择,本次允许选择的数量
		        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
		        Intent intent = new Intent(this, ImageGridActivity.class);
		        startActivityForResult(intent, REQUEST_CODE_SELECT);
		        break;
		      default:
		        //打开预览
		        Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
		        // The preview gets the adapter's current list and returns its possibly edited list
		        // under REQUEST_CODE_PREVIEW.
		        intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
		        intentPreview.putExtra("selected_image_position", position);
		        startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
		        break;
		    }
		  }
		@SuppressWarnings("deprecation")
	@Override
   	  public void onDestroy(){
   		  super.onDestroy();
   		  //将创建的file全部删除
   		  for(int i=0;i<tempFileList.size();i++){
   			  if(tempFileList.get(i).exists()){
   				  tempFileList.get(i).delete();
   			  }
   		  }
   		 
   	  }
   	/**
   	 * Writes bm as a JPEG to a new file and appends that file to uploadList; if anything throws,
   	 * it appends the original file instead, so uploadList still gains exactly one entry.
   	 */
   	private void toCompressImg(Bitmap bm, File file) {
   		int options = 100;
   	    
   	    //创建文件夹
   	    File dirFile = new File(Environment.getExternalStorageDirectory() + "/sxyn");  
   		  if(!dirFile.exists()){  
   			  dirFile.mkdir();  
   			}	
   		 // The file name is the current thread's CPU time in milliseconds.
   		 tempFile = new File(dirFile + "/" + Long.toString(SystemClock.currentThreadTimeMillis()) +".jpg");  
   		//将创建的文件存入list集合
   		  tempFileList.add(tempFile);
   		  
   	try {
   		FileOutputStream fos = new FileOutputStream(tempFile);
   		BufferedOutputStream bos = new BufferedOutputStream(fos);
   		ByteArrayOutputStream baos = new ByteArrayOutputStream();
   		bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
   		// 压缩后仍超过100KB时每次降10重新压缩，最低10
   		while (baos.size() / 1024.0 > 100.0 && options > 10) {
   		    
   		    options -= 10;
   		    baos.reset();
   		    bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
   		}
   		// Only the final compressed bytes reach the file.
   		baos.writeTo(bos);
   		bos.flush();
   		bos.close();
   		uploadList.add(tempFile);
   	} catch (Exception e) {
   		e.printStackTrace();
   		uploadList.add(file);
   	}
   	}
		  @Override
		  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    // Result 1004 together with REQUEST_CODE_SELECT appends the new picks to the ones
		    // already chosen.
		    if (resultCode == 1004) {
		      if (data != null && requestCode == REQUEST_CODE_SELECT) {
		        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
		        selImageList.addAll(images);
		        adapter.setImages(selImageList);
		        // The files are appended in the same order as the picks, keeping the lists aligned
		        // by index.
		        for(int i=0;i<images.size();i++){
			        File img = new File(images.get(i).path);
			        imgFileList.add(img);
		        }
		      }
		    } else if (resultCode == 1005) {
		      //预览图片返回
		      if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
		        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
		        // The preview may have removed pictures, so both lists are rebuilt from the
		        // returned list instead of being patched.
		        selImageList.clear();
		        selImageList.addAll(images);
		        adapter.setImages(selImageList);
		        imgFileList.clear();
		        for (int i = 0; i < selImageList.size(); i++) {
					 File img =new File(images.get(i).path);
					imgFileList.add(img);
					 }
		      }
		    }
		  }
	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("发表评价");
	}
	private void initView() {
		setContentView(R.layout.activity_evalution);
		initTopTitle();
		edit = (EditText)findViewById(R.id.edit);
		star1 = (ImageView)findViewById(R.id.star1);
		star2 = (ImageView)findViewById(R.id.star2);
		star3 = (ImageView)findViewById(R.id.star3);
		star4 = (ImageView)findViewById(R.id.star4);
		star5 = (ImageView)findViewById(R.id.star5);
		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
		ratingText = (TextView)findViewById(R.id.ratingText);
		publish = (TextView)findViewById(R.id.publish);
		edit.setFilters(EditTextInputFilter.emojiFilters);
		// Every star starts with s2 and the score with "0", which is the unrated state that
		// onClick rejects.
		star1.setImageResource(R.drawable.s2);
		star2.setImageResource(R.drawable.s2);
		star3.setImageResource(R.drawable.s2);
		star4.setImageResource(R.drawable.s2);
		star5.setImageResource(R.drawable.s2);
		score="0";
		ratingText.setText("您还没有评分");
		initClick();
	}
	
	private void initClick() {
		publish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish:
			commentContent = edit.getEditableText().toString();
	    	// Publishing needs non-empty text and then a score other than "0"; with no pictures it
	    	// evaluates at once with an empty URL list.
	    	if (!MyTextUtils.isEmpty(commentContent)) {
	    		if(!score.equals("0")){
	    			//判断是否有图片
	    			if(imgFileList.size()==0){
	    				imgUrlList = new ArrayList<String>();
	    				toEvaluate(imgUrlList);
	    			}else{
	    				upLoadImgs();
	    			}
	    		}else{
	    			MiddleShowToast.showToastInfo(this, "您还没有评分");
	    		}
	    	} else {
	    		MiddleShowToast.showToastInfo(this, "评价内容不能为空");
	    	}
			break;
		// Each star case sets s1 on the stars up to the one clicked and s2 on the rest, e.g. star3
		// gives three s1, two s2 and score "3".
		case R.id.star1:
			star1.setImageResource(R.drawable.s1);
			star2.setImageResource(R.drawable.s2);
			star3.setImageResource(R.drawable.s2);
			star4.setImageResource(R.drawable.s2);
			star5.setImageResource(R.drawable.s2);
			ratingText.setText("非常不满意!");
			score="1";
			break;
		case R.id.star2:
			star1.setImageResource(R.drawable.s1);
			star2.setImageResource(R.drawable.s1);
			star3.setImageResource(R.drawable.s2);
			star4.setImageResource(R.drawable.s2);
			star5.setImageResource(R.drawable.s2);
			ratingText.setText("不满意!");
			score="2";
			break;
		case R.id.star3:
			star1.setImageResource(R.drawable.s1);
			star2.setImageResource(R.drawable.s1);
			star3.setImageResource(R.drawable.s1);
			star4.setImageResource(R.drawable.s2);
			star5.setImageResource(R.drawable.s2);
			ratingText.setText("一般!");
			score="3";
			break;
		case R.id.star4:
			star1.setImageResource(R.drawable.s1);
			star2.setImageResource(R.drawable.s1);
			star3.setImageResource(R.drawable.s1);
			star4.setImageResource(R.drawable.s1);
			star5.setImageResource(R.drawable.s2);
			ratingText.setText("满意!");
			score="4";
			break;
		case R.id.star5:
			star1.setImageResource(R.drawable.s1);
			star2.setImageResource(R.drawable.s1);
			star3.setImageResource(R.drawable.s1);
			star4.setImageResource(R.drawable.s1);
			star5.setImageResource(R.drawable.s1);
			ratingText.setText("非常满意，5分好评!");
			score="5";
			break;
		default:
			break;
		}
	}
	@SuppressWarnings("unchecked")
	private void upLoadImgs() {
		// The dialog stays up until the last upload callback dismisses it.
		dialog.show();
		imgUpLoadCompletedCount=0;
		imgUrlList = new ArrayList<String>();
		//判断图片是否需要压缩大于100KB
		 uploadList = new ArrayList<File>();

		for(int i=0;i<selImageList.size();i++){
			 // The picker's byte size decides this: 150000 bytes is about 146.5 KB and gets
			 // compressed, while 90000 bytes is about 87.9 KB and is sent as it is.
			 if (((double) selImageList.get(i).size/1024) > 100) {
				//超过100KB进行压缩
				Bitmap bitmap = BitmapFactory.decodeFile(selImageList.get(i).path);
				toCompressImg(bitmap,imgFileList.get(i));
			 }else{
				 //不压缩
				 uploadList.add(imgFileList.get(i));
			 }
		}
		HttpUtils httpUtils =  new HttpUtils();
		// Reads uploadList by the same index as imgFileList, which depends on the loop above
		// adding one entry per picture.
		for(int i =0;i<imgFileList.size();i++){
			RequestParams params=new RequestParams("utf-8");
			params.addBodyParameter("file", uploadList.get(i));
			// Each upload URL ends with a new 32-character string from CreateRandom.
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/api/v1/upload/EVALUATE/"+CreateRandom.create32Random(false, 32), params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failure still counts as completed, so the evaluation is still submitted
					// with fewer URLs.
					imgUpLoadComplete();
				}
				private void imgUpLoadComplete() {
					imgUpLoadCompletedCount = imgUpLoadCompletedCount+1;
					// Only the callback that brings the count to the file count, in any order,
					// calls toEvaluate; with 3 pictures that is the third to finish.
					if(imgUpLoadCompletedCount==imgFileList.size()){
						dialog.dismiss();
						toEvaluate(imgUrlList);
					}
					
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						String status = obj.getString("status");
						// Only status "0" contributes a URL; any other status, or a body that
						// fails to parse, is counted without adding one.
						if(status!=null&&status.equals("0")){
							String imgUrl = obj.getString("imgUrl");
							imgUrlList.add(imgUrl);
							imgUpLoadComplete();
						}else{
							imgUpLoadComplete();
						}
						
					} catch (JSONException e) {
						imgUpLoadComplete();
					}
				}
			});
		}
		
	}

	protected void toEvaluate(ArrayList<String> imgUrlList) {
		dialog.show();
		String orderID = getIntent().getStringExtra("orderID");
		String content = edit.getEditableText().toString();
		String loginName = UsersConfig.getPhoneNum(this);
		String memberId = UsersConfig.getMemberId(this);
		String submitImgUrl="";
		String resultId = getIntent().getStringExtra("resultId");
		// Joins the URLs with commas, e.g. ["a","b"] becomes "a,b" once substring drops the
		// trailing comma; an empty list leaves submitImgUrl as "".
		if(imgUrlList.size()>0){
			StringBuffer imgUrl = new StringBuffer();
			for(int i=0;i<imgUrlList.size();i++){
				imgUrl.append(imgUrlList.get(i)+",");
			}
			submitImgUrl = imgUrl.substring(0,imgUrl.length()-1);
		}
		// resultId is split on commas and one GET is sent per id, each with its own random
		// evaluateId, e.g. "p1,p2" sends 2 requests and sets proCount to 2.
		String[] proIds = resultId.split(",");
		//评价每个产品
		proCount = proIds.length;
		HttpUtils httpUtils =  new HttpUtils();
		// Reset before sending so the count starts from zero for this batch.
		evalutionCompletedCount=0;
		for(int i=0;i<proIds.length;i++){
			RequestParams params = new RequestParams("utf-8");
			String evaluateId =CreateRandom.create32Random(false, 32);
			params.addQueryStringParameter("orderID", orderID);
			params.addQueryStringParameter("evaluateId", evaluateId);
			params.addQueryStringParameter("resultId", proIds[i]);
			params.addQueryStringParameter("content", content);
			params.addQueryStringParameter("score", score);
			params.addQueryStringParameter("loginName", loginName);
			params.addQueryStringParameter("memberId", memberId);
			params.addQueryStringParameter("imgUrl", submitImgUrl);
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/evaluate", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure dismisses the dialog and shows the message without raising
					// the counter, so the activity stays open.
					dialog.dismiss();
					MyToast.showToastInfo(mActivity, getResources().getString(R.string.nonet));
				}

				private void evalutionComplete() {
					evalutionCompletedCount = evalutionCompletedCount+1;
					// Runs once every product has returned status "0": it sets the order state to
					// "4", returns Constants.completeEva and closes.
					if(evalutionCompletedCount==proCount){
						dialog.dismiss();
						MyToast.showGreenToastInfo(mActivity, "评价完成");
						//修改订单状态
						UpdateOrderState.updateOrderState(mActivity, getIntent().getStringExtra("orderID"), "4");
						setResult(Constants.completeEva);
						finish();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						String status = obj.getString("status");
						if(status!=null&&status.equals("0")){
							evalutionComplete();
						}else{
							// Any status other than "0" shows the server's "error" field and
							// leaves the count unchanged.
							dialog.dismiss();
							MyToast.showToastInfo(mActivity, obj.getString("error"));
						}
					} catch (JSONException e) {
						dialog.dismiss();
						MyToast.showToastInfo(mActivity, e.toString());
					}
				}
			});
		}
		
	}

}
