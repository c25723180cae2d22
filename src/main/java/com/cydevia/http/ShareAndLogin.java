/*
 * Claims a once-per-day bonus for logging in or for sharing. Each entry point keeps its own day
 * stamp in UsersConfig and skips the request when no member id is stored or the stamp already
 * matches today. Otherwise it saves today's stamp before calling LoginAndShareHttp. If that
 * request fails in transport, the stamp matching the type is cleared so a later call retries;
 * server-side errors keep the stamp, so no retry follows that day.
 */
package com.cydevia.http;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.config.UsersConfig;
import com.cydevia.widget.MyToast;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAndLogin extends BaseHttp {

	public static void LoginAndShareAdd(Activity mActivity, String type) {

		if (!UsersConfig.getMemberId(mActivity).equals("")) {

			Calendar c = Calendar.getInstance();
			// The key only has to change from one day to the next. Calendar.MONTH counts from
			// zero, so the month number in it is one below the calendar month.
			String currentTime = c.get(Calendar.YEAR) + "年"
					+ c.get(Calendar.MONTH) + "月" + c.get(Calendar.DAY_OF_MONTH)
					+ "日";

			String oldTime = UsersConfig.getLoginTime(mActivity);

			if (!currentTime.equals(oldTime)) {
				UsersConfig.setLoginTime(mActivity, currentTime);
				LoginAndShareHttp(UsersConfig.getMemberId(mActivity),
						mActivity, type);
			}
		}
	}

	/**
	 * Uses the same gate as LoginAndShareAdd but on the share stamp. A failed request clears the
	 * login stamp when type is "0" and this share stamp otherwise, so the type passed here decides
	 * which stamp a failure resets.
	 */
	public static void ShareAdd(Activity mActivity, String type) {

		if (!UsersConfig.getMemberId(mActivity).equals("")) {

			Calendar c = Calendar.getInstance();
			String currentTime = c.get(Calendar.YEAR) + "年"
					+ c.get(Calendar.MONTH) + "月" + c.get(Calendar.DAY_OF_MONTH)
					+ "日";

			String oldTime = UsersConfig.getShareTime(mActivity);

			if (!currentTime.equals(oldTime)) {
				UsersConfig.setShareTime(mActivity, currentTime);
				LoginAndShareHttp(UsersConfig.getMemberId(mActivity),
						mActivity, type);
			}
		}
	}

	public static void LoginAndShareHttp(String memberId,
			final Activity mActivity, final String type) {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("type", type);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/shareAndLoginBonus", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						// 未送达：清除当天记录，下次再领取
						if (type.equals("0")) {
							UsersConfig.setLoginTime(mActivity, "");
						} else {
							UsersConfig.setShareTime(mActivity, "");
						}
						MyToast.showGreenToastInfo(mActivity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status == null || !status.equals("0")) {
								MyToast.showGreenToastInfo(mActivity,
										obj.getString("error"));
								return;
							}
							if (type.equals("0")) {
							} else if (type.equals("1")) {
							}
						} catch (JSONException e) {
							MyToast.showGreenToastInfo(mActivity, e.toString());
						}
					}
				});
	}
}
