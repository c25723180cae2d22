/*
 * Immutable grid item holding a display name, a local icon resource id, a remote icon URL and a
 * target Class; every field is set once in the constructor and only read afterwards.
 */
package com.cydevia.data;

/**
 * 网格栏目：名称、图标（本地资源或网络地址）和点击后打开的界面
 */
public class Column {

	private String name;
	private int icon;
	private Class<?> cl;
	private String iconUrl;

	/**
	 * @param type 0：本地图标（UserFragment），1：网络图标（homepage2）；各自的适配器已知道显示哪种，不必保存
	 */
	public Column(String name, int icon, Class<?> cl, String iconUrl, int type) {
		this.name = name;
		this.icon = icon;
		this.cl = cl;
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public Class<?> getCl() {
		return cl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
