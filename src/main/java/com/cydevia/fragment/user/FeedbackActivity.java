/*
 * Collects free-text feedback from the user and sends it to the server. onCreate wires the back
 * image and the submit button to onClick, and keeps a live character counter beside the input.
 * submitBtn reads the text into yjfkContent and, when it is not empty, submitIdea sends it as GET
 * query parameters along with the values returned by UsersConfig.getPhoneNum and
 * UsersConfig.getPassword. A reply whose "status" is "0" closes the screen. Any other status shows
 * the reply's "error" text, and a reply that cannot be parsed shows the exception text.
 */
package com.cydevia.fragment.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.utils.MyTextUtils;
import com.cydevia.widget.EditTextInputFilter;
import com.cydevia.widget.MiddleShowToast;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_text,feedback_btn,textNum;
	private ImageView top_left_img;
	private EditText yjfkEdit;
	private String yjfkContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		top_left_img = (ImageView) findViewById(R.id.top_left_img);
		title_text = (TextView) findViewById(R.id.title_text);
		feedback_btn = (TextView) findViewById(R.id.feedback_btn);
		textNum = (TextView) findViewById(R.id.textNum);
		yjfkEdit = (EditText) findViewById(R.id.feedback_text);
		// setFilters replaces the whole filter array, so a length limit declared in the layout
		// applies only if emojiFilters carries one.
		yjfkEdit.setFilters(EditTextInputFilter.emojiFilters);
		title_text.setText("意见反馈");
		top_left_img.setOnClickListener(this);
		feedback_btn.setOnClickListener(this);
		yjfkEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 200, so 37 characters display as "37/200". The
				// 200 appears only in this label; the listener itself does not cut the input.
				textNum.setText(s.length()+"/200");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_img:
			this.finish();
			break;
			
		case R.id.feedback_btn:
			submitBtn();
			break;

		default:
			break;
		}
		
	}

	private void submitBtn() {
		// yjfkContent is a field because submitIdea reads it next, so this assignment must happen
		// before that call.
		yjfkContent = yjfkEdit.getEditableText().toString();
		if (MyTextUtils.isEmpty(yjfkContent)) {
			Toast.makeText(this, "信息为空", Toast.LENGTH_SHORT).show();
		}else {
			submitIdea();
		}
	}
	
	private void submitIdea() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("loginName", UsersConfig.getPhoneNum(this));
		params.addQueryStringParameter("md5", UsersConfig.getPassword(this));
		params.addQueryStringParameter("remark", yjfkContent);
		// A new HttpUtils and request are built on each tap, so tapping twice before a reply
		// arrives sends the feedback twice.
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://api.farm-market.example/api/v1/ideaBack",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// Only the exact string "0" counts as success. getString throws JSONException
					// when "status" or "error" is missing, and that ends in the catch below.
					if (status != null && status.equals("0")) {
						MiddleShowToast.showToastInfo(FeedbackActivity.this, "提交成功");
						finish();
					}else {
						MiddleShowToast.showToastInfo(FeedbackActivity.this, obj.getString("error"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					MiddleShowToast.showToastInfo(FeedbackActivity.this, e.toString());
				}
			}
		});
		
	}
}
