/*
 * Logs in interactively: it shows the shared loading dialog and sends the phone number with a
 * double-MD5 credential. On a "0" status it saves the member profile and counters to UsersConfig,
 * resets the cart count, requests an IM token and connects to IM, then ends the activity with
 * result code 404. dialogLoading is static state inherited from BaseHttp, so initLoading runs
 * before show, and both callbacks dismiss it first. Any other status shows a fixed password-error
 * message. Network and parse errors show their own text and leave the activity open.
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
import com.cydevia.data.UserInfos;
import com.cydevia.im.Connect;
import com.cydevia.im.GetToken;
import com.cydevia.utils.MD5;
import com.cydevia.widget.MiddleShowToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆接口
 */
public class Login extends BaseHttp {

	public static void login(final Activity context, final String phoneNum,
			final String psd) {

		initLoading(context);
		dialogLoading.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("loginName", phoneNum);
		// This is the same double hash as in HiddenLogin: MD5 of the password, with the phone
		// number appended, hashed again.
		String md5 = MD5.ecodeByMD5(MD5.ecodeByMD5(psd) + phoneNum);
		params.addQueryStringParameter("md5", md5);
		params.addQueryStringParameter("loginType", "1");
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.farmshop.example/api/v1/systemSv/login", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialogLoading.dismiss();
						MiddleShowToast.showToastInfo(context, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is dismissed before parsing so that it closes even when
						// parsing throws.
						dialogLoading.dismiss();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String status = obj.getString("status");
							if (status != null && status.equals("0")) {
								
								// This is called before the profile is parsed, so it runs even if
								// a later getString throws.
								ShareAndLogin.LoginAndShareAdd(context, "0");
								
								String userInfoStr = obj.getString("tabMember");
								JSONObject userInfoObj = new JSONObject(
										userInfoStr);
								UserInfos userInfo = new UserInfos();
								userInfo.setMemberid(userInfoObj
										.getString("memberid"));
								userInfo.setNickname(userInfoObj
										.getString("nickname"));
								userInfo.setLoginname(userInfoObj
										.getString("loginname"));
								userInfo.setPassword(userInfoObj
										.getString("password"));
								userInfo.setAddressid(userInfoObj
										.getString("addressid"));
								userInfo.setIntegral(userInfoObj
										.getString("integral"));
								userInfo.setType(userInfoObj.getString("type"));
								userInfo.setType(userInfoObj
										.getString("deleted"));
								userInfo.setAvatarimg(userInfoObj
										.getString("avatarimg"));
								userInfo.setGrade(userInfoObj
										.getString("grade"));
								userInfo.setAccountMoney(userInfoObj
										.getString("accountmoney"));

								userInfo.setMyCoupons(obj
										.getString("myCoupons"));
								userInfo.setAddressCounts(obj
										.getString("addressCounts"));
								userInfo.setMyCollection(obj
										.getString("myCollection"));
								userInfo.setUnSended(obj.getString("unSended"));
								userInfo.setUnPaid(obj.getString("unPaid"));
								userInfo.setUnGeted(obj.getString("unGeted"));
								userInfo.setUnEvaluated(obj
										.getString("unEvaluated"));
								userInfo.setRefunded(obj.getString("refunded"));

								// 把当前用户信息储存在本地文件
								UsersConfig.setMemberId(context,
										userInfoObj.getString("memberid"));
								UsersConfig.setUserName(context,
										userInfoObj.getString("nickname"));
								// The phone number saved is the caller's argument. The next line
								// stores the plain password, and the one after it stores the same
								// double hash that was sent as md5.
								UsersConfig.setPhoneNum(context, phoneNum);
								UsersConfig.setBeforeMd5Psd(context, psd);
								UsersConfig.setPassword(
										context,
										MD5.ecodeByMD5(MD5.ecodeByMD5(psd)
												+ phoneNum));
								UsersConfig.setAddressId(context,
										userInfoObj.getString("addressid"));
								UsersConfig.setUserType(context,
										userInfoObj.getString("type"));
								UsersConfig.setUserIcon(context,
										userInfoObj.getString("avatarimg"));
								UsersConfig.setUserIntegral(context,
										userInfoObj.getString("integral"));
								UsersConfig.setUserGrade(context,
										userInfoObj.getString("grade"));
								UsersConfig.setUserAccountMoney(context,
										userInfoObj.getString("accountmoney"));

								UsersConfig.setMyCoupons(context,
										obj.getString("myCoupons"));
								UsersConfig.setAddressCounts(context,
										obj.getString("addressCounts"));
								UsersConfig.setUnSend(context,
										obj.getString("unSended"));
								UsersConfig.setUnPaid(context,
										obj.getString("unPaid"));
								UsersConfig.setUnGeted(context,
										obj.getString("unGeted"));
								UsersConfig.setUnEvaluated(context,
										obj.getString("unEvaluated"));
								UsersConfig.setRefunding(context,
										obj.getString("refunded"));
								
								// 购物车数量清零
								UsersConfig.setShopCartCounts(context, "0");

								// Reads back the phone number saved just above; when it is empty,
								// the address id is cleared.
								if (UsersConfig.getPhoneNum(context).equals("")) {
									UsersConfig.setAddressId(context, "");
								}

								// The token passed to connectIM on the next line is read from
								// UsersConfig, not taken from this call's result.
								GetToken.getToken(
										UsersConfig.getPhoneNum(context),
										UsersConfig.getUserName(context),
										context);

								Connect.connectIM(context,
										UsersConfig.getToken(context));

								// The caller receives result code 404, and the activity closes;
								// both happen only after a successful login.
								context.setResult(404);
								context.finish();

							} else {
								// Every status other than "0" shows this same fixed message rather
								// than the server's error text.
								MiddleShowToast.showToastInfo(context, "密码错误");
							}

						} catch (JSONException e) {
							// A parse failure after some UsersConfig writes leaves those writes in
							// place, and the activity stays open.
							MiddleShowToast.showToastInfo(context,
									e.toString());
						}

					}
				});

	}

}
