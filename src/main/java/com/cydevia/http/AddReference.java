/*
 * Sends the signed-in member's id and a referrer login name to the server as a GET query and
 * handles the JSON reply asynchronously. A status of "0" shows a success toast and closes the
 * calling activity. Any other status shows a failure toast, and a network failure shows the
 * library's message.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: AddReference.java
 * @Description: (添加推荐人)
 */
public class AddReference {

	public static void addReference(final Activity mActivity,String memberId,String loginName){
		HttpUtils httpUtils=new HttpUtils();
		// Zero cache expiry keeps a repeated identical GET from being answered out of the
		// library's response cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params=new RequestParams("utf-8");
		params.addQueryStringParameter("memberId", UsersConfig.getMemberId(mActivity));
		params.addQueryStringParameter("loginName", loginName);
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/api/v1/commitRelationShip",
				 params,
				 new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException exception,String strMsg) {
						MyToast.showToastInfo(mActivity, strMsg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							// A body that is not JSON, or that has no "status" key, throws
							// JSONException and lands in the catch below, which shows the
							// exception text.
							JSONObject obj=new JSONObject(responseInfo.result);
							//0代表成功
							String stats=obj.getString("status");
							if (stats!=null&&stats.equals("0")) {
								MyToast.showGreenToastInfo(mActivity, "推荐人添加成功");
								// The activity is finished only after a confirmed success, so on
								// failure the user stays on this screen.
								mActivity.finish();
							}else {
								MyToast.showGreenToastInfo(mActivity, "推荐人添加失败");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.showGreenToastInfo(mActivity, e.toString());
						}
					}
			
				}	
		);

	}


	
}
