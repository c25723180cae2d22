/*
 * Shows an image decoded at a requested size of 100 by 100, plus five share buttons, one per
 * social platform. Each tap passes this activity, as both context and callback, to
 * ShareNoPanel.startToShareNoPanel together with the matching SHARE_MEDIA value. When that share
 * path reports that the user is not logged in, shareNoLogin opens the login screen. The text on
 * the right of the title bar opens the invitation record list.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.share.ShareNoPanel;
import com.cydevia.widget.BigBitmapUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener,
		ShareNoPanel.ShareNoPanelInterface {
	/**
	 * The same object as this, kept as an Activity so it can be passed to the share helper and to
	 * Intents.
	 */
	private Activity mActivity = this;
	private TextView share_sina, share_qzone, share_qq, share_wxcircle,
			share_wechat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		setContentView(R.layout.activity_invitefriends);
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageBitmap(BigBitmapUtils.decodeSampledBitmapFromResource(
				getResources(), R.drawable.bonus_rule_intro, 100, 100));
		share_sina = (TextView) findViewById(R.id.share_sina);
		share_qzone = (TextView) findViewById(R.id.share_qzone);
		share_qq = (TextView) findViewById(R.id.share_qq);
		share_wxcircle = (TextView) findViewById(R.id.share_wxcircle);
		share_wechat = (TextView) findViewById(R.id.share_wechat);

		share_sina.setOnClickListener(this);
		share_qzone.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_wxcircle.setOnClickListener(this);
		share_wechat.setOnClickListener(this);

		// Must run after setContentView, because it looks up top_right in the layout that was just
		// set.
		initTopTitle();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("邀请朋友 有福同享");
		TextView top_right = (TextView) findViewById(R.id.top_right);
		top_right.setText("记录");
		top_right.setVisibility(View.VISIBLE);
		// Routed to the same onClick as the share buttons and handled by its R.id.top_right case.
		top_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, and ids that are not listed are ignored.
		switch (v.getId()) {
		case R.id.top_right:
			Intent intent = new Intent(
					InviteFriendsActivity.this,
					InviteListActivity.class);
			startActivity(intent);
			break;
		case R.id.share_wechat:
			ShareNoPanel.startToShareNoPanel(mActivity, this, SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_wxcircle:
			ShareNoPanel.startToShareNoPanel(mActivity, this, SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_qq:
			ShareNoPanel.startToShareNoPanel(mActivity, this, SHARE_MEDIA.QQ);
			break;
		case R.id.share_qzone:
			ShareNoPanel.startToShareNoPanel(mActivity, this, SHARE_MEDIA.QZONE);
			break;
		case R.id.share_sina:
			ShareNoPanel.startToShareNoPanel(mActivity, this, SHARE_MEDIA.SINA);
			break;
		}
	}
	@Override
	public void shareNoLogin() {
		startActivity(new Intent(mActivity, LoginActivity.class));
	}
}
