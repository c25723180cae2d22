/*
 * Holds app-wide fixed values: fragment tags, extra and preference keys, activity request and
 * result codes, and codes for order states and payment methods. Several codes share a number. A
 * receiver can then tell them apart only by the request or screen they come from.
 */
package com.cydevia.config;

public class Constants {

	/**
	 * Four tab tags in order, at indexes 0 to 3.
	 */
	public static final String[] TAB_FRAGMENT={"home_fragment","shop_fragment","pacs_fragment","user_fragment"};
	
	public final static String sxPhone="4000000000";//客服电话
	
	public static final String LOGIN_NAME="login_name";//全局 登录名
	public static final String IS_UPDATED="is_updated";
	//广播按钮 动态切换闪烁标志位
	public static boolean isConnectCustomer=false;
	
	public static final int MODIFY_ADDRESS_REQUEST=201;
	public static final int MODIFY_ADDRESS_RESULT=202;
	/**
	 * Same value as MODIFY_ADDRESS_RESULT, so a check for 202 matches both.
	 */
	public static final int CHECKED_COUPON=202;
	
	/**
	 * Equal to MODIFY_ADDRESS_REQUEST, 201.
	 */
	public final static int UPDATE_ADDRESS=201;
	
	/**
	 * Shares 101 with refreshShopCart, getCoupon and completeEva.
	 */
	public final static int CHOOSE_COUPON=101;
	
	public final static int CASH_SUCCEED=1;
	/**
	 * Same value, 1, as CASH_SUCCEED.
	 */
	public final static int CLOSE_THISPAGE=1;
	public final static int MY_SHOPCART=301;
	public final static int USER_EDIT=401;
	public final static int FRGMENT_USER_EDIT_RESULT=402;
	public final static int SETTING=403;
	public final static int FRGMENT_USER=404;
	/**
	 * Shares 404 with FRGMENT_USER and ISUPDATE_USERINFO.
	 */
	public final static int EVALUATE=404;
	public final static String IS_LOGIN_SUCCESS="is_login_success";
	public final static String ORDER_CONFIRM_ENTER_STYPE="orderConfirmActivity_enterStype";
	public final static String ORDER_CONFIRM_ENTER_FROM_SHOPCART="order_confirm_enter_from_shopcart";
	public final static String ORDER_CONFIRM_ENTER_FROM_DETAILS="order_confirm_enter_from_details";
	public static final int REFRESH = 0x000DE;
	public static final int REQUESTCODE_LOGIN = 4;//登陆界面请求码
    public static final int RESULTCODE_LOGIN = 5;//登陆界面结果码
    public static final int REQUEST_COLLECTION = 405;//首页选择合集回退到首页的结果码
    public static final int RESULT_TOHOME = 406;//返回到 home界面的结果码
    public static final String PRODUCTID = "productid";
	public static final String PACKAGEID = "packageid";
    public static final int refreshShopCart = 101;//刷新我的购物车请求码
    
    public static final int ISUPDATE_USERINFO = 404;//fragment_user是否需要从后台刷新user info的requestcode
	
    /**
     * 请求码定义
     */
	public static final int PHOTO_SELECT = 11;
	/**
	 * Photo request codes run 11, 12, 13, and no other code here uses these numbers.
	 */
	public static final int PHOTO_CROP = 12;
	public static final int TAKE_PHOTO = 13;

	//获取优惠券
	public static final int getCoupon = 101;
	//完成订单评价
	public static final int completeEva = 101;
	
	//刷新我的订单
	public static final int refreshMyOrder = 102;
	/**
	 * 返回码定义
	 */
	public static final int PHONE_NUM_NULL = 0x00001;
	/**
	 * Phone check results run 1 to 3, written in hex.
	 */
	public static final int PHONE_NUM_ERROR = 0x00002;
	public static final int PHONE_NUM_TRUE = 0x00003;
	
	/**
	 * 常量值定义
	 */
	public static final int PRO = 1;
	public static final int PAC = 0;
	
	//订单状态
	public static final int DZF = 0;
	/**
	 * Order states 0 to 4 run in sequence, and the last two jump to 10 and 11.
	 */
	public static final int DFH = 1;
	public static final int DSH = 2;
	public static final int DPJ = 3;
	public static final int YWC = 4;
	public static final int TKZ = 10;
	public static final int YTK = 11;
	//支付方式 0 支付宝 1微信 2银联 3 易宝
	public static final int PAYMETHOD_ZFB = 0;
	public static final int PAYMETHOD_WX = 1;
	public static final int PAYMETHOD_YL = 2;
	public static final int PAYMETHOD_YB = 3;
	
	public static final int NICKNAME_LENGTH = 7;

}
