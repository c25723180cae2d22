/*
 * Shows the member's message list. On create it requests the messages for the stored member id and
 * parses them into MessageData, then shows either the list, an empty-state panel or a no-network
 * panel. Read state is kept in shared preferences as a string of comma-terminated message ids, and
 * each row checks its id against it to show or hide the unread dot. Tapping a row adds its id,
 * hides the dot and opens the message page in LogisticsActivity. Pull-to-refresh and the retry
 * button both call initData again.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.SystemConfig;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.MessageData;
import com.cydevia.fragment.user.LogisticsActivity;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.XListView;
import com.cydevia.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心页面
 * 
 */
public class MessageCenterActivity extends BaseActivity implements
		IXListViewListener {
	private XListView listView;
	private LinearLayout awardsExchangeNoNet;
	private LinearLayout awardsExchangeNormal;
	private LinearLayout awardsExchangeNoData;
	/**
	 * Replaced on each successful reply; the adapter reads it directly, so its size is the row
	 * count.
	 */
	private ArrayList<MessageData> messageList;// 消息数据
	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();

	}

	// 加载View
	private void initView() {
		setContentView(R.layout.activity_messagecenter);
		initTopTitle();
		awardsExchangeNoNet = (LinearLayout) findViewById(R.id.awardsExchangeNoNet);
		awardsExchangeNormal = (LinearLayout) findViewById(R.id.awardsExchangeNormal);
		// The empty-state panel, whose text and icon are set in initNoData.
		awardsExchangeNoData = (LinearLayout) findViewById(R.id.awardsExchangeData);
		listView = (XListView) findViewById(R.id.xListView);
	}

	// 加载标题
	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("消息中心");
	}

	// 正常显示View
	protected void initNormalView() {
		dialog.dismiss();
		awardsExchangeNoData.setVisibility(View.INVISIBLE);
		awardsExchangeNormal.setVisibility(View.VISIBLE);
		awardsExchangeNoNet.setVisibility(View.INVISIBLE);
		// The adapter and refresh listener are installed only once a non-empty list arrives, so
		// pull-to-refresh works only from the list panel.
		listView.setAdapter(new AwardExchangeAdapter());
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	// 没有数据时默认显示
	protected void initNoData() {
		dialog.dismiss();
		awardsExchangeNoData.setVisibility(View.VISIBLE);
		awardsExchangeNormal.setVisibility(View.INVISIBLE);
		awardsExchangeNoNet.setVisibility(View.INVISIBLE);
		TextView textView = (TextView) findViewById(R.id.error);
		ImageView img = (ImageView) findViewById(R.id.icon);
		textView.setText("没有消息记录");
		img.setImageResource(R.drawable.zwt);
	}

	@Override
	public void initLoadingView() {
		dialog.show();
		awardsExchangeNoNet.setVisibility(View.INVISIBLE);
		awardsExchangeNormal.setVisibility(View.INVISIBLE);
		awardsExchangeNoData.setVisibility(View.INVISIBLE);
	}

	// 无网络显示
	@Override
	public void initNoNetView() {
		dialog.dismiss();
		awardsExchangeNoData.setVisibility(View.INVISIBLE);
		awardsExchangeNormal.setVisibility(View.INVISIBLE);
		awardsExchangeNoNet.setVisibility(View.VISIBLE);
		findViewById(R.id.nonet_refresh).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						initData();
					}
				});
	}

	@Override
	protected void initData() {
		HttpUtils httpUtils = new HttpUtils();
		// A zero cache expiry keeps the GET from being answered from the HTTP cache, so each
		// refresh shows current messages.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId",
				UsersConfig.getMemberId(this));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farmshop.example/api/v1/messageList", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						// Failure switches panels before stopping the pull header, then shows the
						// error message.
						initNoNetView();
						onLoad();
						MiddleShowToast.showToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						onLoad();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								messageList = new ArrayList<MessageData>();
								if (obj.has("messageVoList")) {
									JSONArray messageArr = obj
											.getJSONArray("messageVoList");
									if (messageArr.length() > 0) {
										for (int i = 0; i < messageArr
												.length(); i++) {
											JSONObject messageObj = messageArr
													.getJSONObject(i);
											MessageData message = new MessageData();
											message.setTitle(messageObj
													.getString("title"));
											message.setLogo(messageObj
													.getString("logo"));
											message.setCreateTime(messageObj
													.getString("createTime"));
											// The body text shown in a row comes from the
											// messageKey field.
											message.setContent(messageObj
													.getString("messageKey"));
											message.setMessageId(messageObj.getString("messageId"));
											messageList.add(message);
										}
									}
								}
								// An empty or missing messageVoList lands in the empty-state panel
								// instead of the list.
								if (messageList.size() > 0) {
									initNormalView();
								} else {
									initNoData();
								}
							} else {
								// A non-zero status also shows the empty panel, together with the
								// server's error text.
								initNoData();
								MiddleShowToast.showToastInfo(mActivity,
										obj.getString("error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON is handled like a network failure, and the exception
							// text is shown.
							initNoNetView();
							MiddleShowToast.showToastInfo(mActivity,
									e.toString());
						}
					}

				});

	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {

	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	class AwardExchangeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * 
		 * item的数据填充
		 * 
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			// Recycled rows reuse the holder stored in their tag; new rows inflate the layout and
			// cache their child views.
			View v = convertView;
			final ViewHolder holder;
			if (convertView == null) {
				v = View.inflate(mActivity, R.layout.item_messagecenter, null);
				holder = new ViewHolder();
				holder.awardIcon = (ImageView) v.findViewById(R.id.img);
				holder.unread = (ImageView) v.findViewById(R.id.unread);
				holder.title = (TextView) v.findViewById(R.id.title);
				holder.time = (TextView) v.findViewById(R.id.time);
				holder.content = (TextView) v.findViewById(R.id.content);
				holder.layout = (RelativeLayout) v.findViewById(R.id.layout);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();

			}
			baseUtils.display(holder.awardIcon, "http://api.farmshop.example/api/v1/imageShow/"
					+ messageList.get(position).getLogo());
			holder.title.setText(messageList.get(position).getTitle());
			holder.content.setText(messageList.get(position).getContent());
			holder.time.setText(messageList.get(position).getCreateTime());
		 
			// 已读消息ID以逗号分隔保存，按完整ID匹配
			String ids =SystemConfig.getIsRead(mActivity);
			// Prefixing a comma makes the match on whole ids: with stored "12,34," the text
			// ",12,34," does not contain ",4,", so message 4 still shows its dot even though "34,"
			// ends in "4,".
			if (("," + ids).contains("," + messageList.get(position).getMessageId() + ",")) {
				holder.unread.setVisibility(View.GONE);
			}else {
				holder.unread.setVisibility(View.VISIBLE);
			} 
			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The read list is written to the system_config preferences under the isread
					// key.
					SharedPreferences	sp = mActivity.getSharedPreferences("system_config", MODE_PRIVATE);
					String ids = SystemConfig.getIsRead(mActivity);
					SharedPreferences.Editor edit = sp.edit();
					String readId = messageList.get(position).getMessageId();
					if (!("," + ids).contains("," + readId + ",")) {
						// Appends the id with a trailing comma, keeping the form each lookup
						// expects; an id already present is not written again.
						edit.putString("isread", ids+readId+",");
						edit.commit();
					}	
					// Hides the dot on the holder captured for this row, with no adapter refresh.
					holder.unread.setVisibility(View.GONE);
					Intent intent = new Intent(mActivity,LogisticsActivity.class);
					// The message page address is built from the tapped message's id.
					intent.putExtra("url", "http://api.farmshop.example/api/v1/messagePage?messageId="+messageList.get(position).getMessageId());
					startActivity(intent);
				}
			});
			return v;
		}
	}

	/**
	 * Per-row view cache, stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RelativeLayout layout;
		ImageView awardIcon;
		ImageView unread;
		TextView title;
		TextView time;
		TextView content;
	}
}
