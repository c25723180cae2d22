// Stand-in for the Umeng share SDK (com.umeng.socialize), written from the app's calls: the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
