// Stand-in for the Rong IM SDK (io.rong.imkit), written from the app's calls: keeps the user-info provider and the connected token, and opens the app's chat screen.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;

import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private static final RongIM INSTANCE = new RongIM();

	private UserInfoProvider userInfoProvider;
	/** The token of the user connected last; "" before any connect. */
	private String token = "";

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		INSTANCE.userInfoProvider = provider;
	}

	public static RongIM connect(String token) {
		INSTANCE.token = token;
		return INSTANCE;
	}

	/** Opens the conversation screen the app declares as <package>.im.ConversationListActivity. */
	public void startCustomerServiceChat(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".im.ConversationListActivity");
		context.startActivity(intent);
	}
}
