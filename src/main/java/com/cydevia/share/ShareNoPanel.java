/*
 * Shares directly to one platform chosen by the caller, with no board. With a stored member id it
 * fetches the share title and text from the server, then sends them with a promotion link and the
 * app icon to that platform. Without a member id the caller's shareNoLogin callback runs and no
 * request is sent. A successful share is reported through ShareAndLogin.ShareAdd.
 */
package com.cydevia.share;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.config.UsersConfig;
import com.cydevia.http.ShareAndLogin;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareNoPanel {

	public static void startToShareNoPanel(final Activity mActivity,
			final ShareNoPanelInterface shareInterface, final SHARE_MEDIA share_media) {
		if (UsersConfig.getMemberId(mActivity).equals("")) {
			shareInterface.shareNoLogin();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			// 重要！！！！！
			httpUtils.configCurrentHttpCacheExpiry(0);
			RequestParams params = new RequestParams("utf-8");
			params.addQueryStringParameter("memberId",
					UsersConfig.getMemberId(mActivity));
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.mall.example/api/v1/shareContent",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							MiddleShowToast.showToastInfo(mActivity, msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jb = new JSONObject(responseInfo.result);
								String status = jb.getString("status");
								// Any status other than "0" ends the flow with no feedback;
								// share_media is carried from the outer call into the share.
								if (status != null && status.equals("0")) {
									toShareNoPanel(mActivity,
											jb.getString("shareTitle"),
											jb.getString("shareContent"),share_media);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// JSON parse errors or missing keys are shown to the user as the
								// exception text.
								MyToast.showToastInfo(mActivity, e.toString());
							}
						}

					});
		}
	}

	public static void toShareNoPanel(final Activity mActivity,
			final String shareTitle, final String shareContent, final SHARE_MEDIA share_media) {
		final UMImage image = new UMImage(mActivity, R.drawable.sxyn_smallicon);// 分享显示的图片
		image.setThumb(new UMImage(mActivity, R.drawable.sxyn_smallicon));
		UMShareListener umShareListener = new UMShareListener() {

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {

			}

			@Override
			public void onResult(SHARE_MEDIA platform) {
				// spare_media: qq_zore qq
				// wechat wechat_circle sina(微博)
				ShareAndLogin.ShareAdd(mActivity, "1");
			}

		};
		String tgUrl = "http://api.mall.example/api/v1/activityPage?memberId="
				+ UsersConfig.getMemberId(mActivity);

						// share() sends at once to share_media; only onResult triggers the server
						// report.
						new ShareAction(mActivity).withText(shareContent)
						.setPlatform(share_media).withTargetUrl(tgUrl)
						.withMedia(image)
						.setCallback(umShareListener)
						.withTitle(shareTitle).share();

	}

	public interface ShareNoPanelInterface {
		public void shareNoLogin();
	}

}
