/*
 * Runs a two-step share flow: with a stored member id it fetches the share title and text from the
 * server, then opens a share board listing five platforms. Tapping a platform builds the real
 * share with that text, a promotion link carrying the member id and the app's small icon. A
 * completed share is reported through ShareAndLogin.ShareAdd; with no member id,
 * ShareInterface.shareNoLogin runs instead and no request is made.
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
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;

public class Share {

	public static void startToShare(final Activity mActivity,
			final ShareInterface shareInterface) {
		// Only an empty string counts as logged out here; equals is called on the stored value
		// directly.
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
								// Only status "0" opens the share board; any other status ends the
								// flow without a message.
								if (status != null && status.equals("0")) {
									toShare(mActivity,
											jb.getString("shareTitle"),
											jb.getString("shareContent"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed body or a missing status, shareTitle or shareContent
								// key ends up here, and the exception text is shown to the user.
								MyToast.showToastInfo(mActivity, e.toString());
							}
						}

					});
		}
	}

	public static void toShare(final Activity mActivity,
			final String shareTitle, final String shareContent) {
		final UMImage image = new UMImage(mActivity, R.drawable.sxyn_smallicon);// 分享显示的图片
		image.setThumb(new UMImage(mActivity, R.drawable.sxyn_smallicon));
		// Cancel and error do nothing; only a successful result is reported to the server.
		final UMShareListener umShareListener = new UMShareListener() {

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
		final String tgUrl = "http://api.mall.example/api/v1/activityPage?memberId="
				+ UsersConfig.getMemberId(mActivity);
		new ShareAction(mActivity)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
				.setShareboardclickCallback(new ShareBoardlistener() {

					@Override
					public void onclick(SnsPlatform snsPlatform,
							com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
						// A new ShareAction is built on each tap so that it gets the chosen
						// platform; the image, link and listener are reused across taps.
						new ShareAction(mActivity).withText(shareContent)
								.setPlatform(shareMedia).withTargetUrl(tgUrl)
								.withMedia(image)
								.setCallback(umShareListener)
								.withTitle(shareTitle).share();
					}
				}).open();

	}

	public interface ShareInterface {
		public void shareNoLogin();
	}

}
