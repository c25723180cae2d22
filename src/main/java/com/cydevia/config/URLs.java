/*
 * Builds server endpoints as string constants, each a base plus a path; most use the v1 base and
 * two use the v2 base, and two more roots stand alone. Each is a constant expression under Java's
 * rules, so classes that read them take the text in when they are built. Changing a base therefore
 * means rebuilding every user. Path text, mixed case included, goes into the URL unchanged.
 */
package com.cydevia.config;

public class URLs {
	/**
	 * Ends with a slash, so each path joined to it starts without one; LOGIN, for instance,
	 * becomes this base followed by systemSv/login.
	 */
	public static final String URL_MAIN = "http://api.shop.example/api/v1/";
	/**
	 * Same host with v2 in place of v1, written out in full rather than derived from URL_MAIN;
	 * only NZ_HOMEPAGE and SHOP are built on it here.
	 */
	public static final String URL_MAIN_NZ = "http://api.shop.example/api/v2/";
	/**
	 * Host root without the api path; nothing in this class is built on it.
	 */
	public static final String URL_VEDIO = "http://api.shop.example/";
	/**
	 * The v1 base plus imageShow/, spelled out rather than built from URL_MAIN, so changing
	 * URL_MAIN leaves it unchanged.
	 */
	public static final String URL_IMG = "http://api.shop.example/api/v1/imageShow/";

	/**
	 * Bare switch endpoint; DUMIAO is the same path with one paramKey query already attached.
	 */
	public static final String YFKEY = URL_MAIN + "systemSwitch";
	/**
	 * The query string is already in place, so any further parameter must be joined with & rather
	 * than ?.
	 */
	public static final String DUMIAO = URL_MAIN + "systemSwitch?paramKey=sys_homepage_switch";
	/**
	 * LOGIN, REGIST and MODIFY_PSD sit under the systemSv/ sub-path, unlike the rest.
	 */
	public static final String LOGIN = URL_MAIN + "systemSv/login";// 登录
	public static final String REGIST = URL_MAIN + "systemSv/register";// 注册
	public static final String UPDATE_ADDRESS = URL_MAIN + "updateAddress";// 修改地址
	public static final String UPDATE_DEFAULT_ADDRESS = URL_MAIN
			+ "updateDefaultAddress";// 设置默认地址
	public static final String ADD_ADDRESS = URL_MAIN + "addAddress";// 新增地址/
	public static final String ACTIVITY_PAC = URL_MAIN + "activityPackages";// 主页面 热
	// 推荐禮包 主界面活动套餐内容
	public static final String ACTIVITYIMAGESHOW = URL_MAIN
			+ "activityImageShow";// 主界面顶部活动图片
	public static final String PAC_MANAGE = URL_MAIN + "packageManager";// 禮包管理/
	// 郵寄接口 PackageDelivery
	public static final String PACKAGE_DELIVERY = URL_MAIN
			+ "packageDelivery";// 郵寄
	/**
	 * Differs from PRODUCT_TYPENAME_QUERY, which carries the same trailing comment but ends in
	 * productTypeNameQuery.
	 */
	public static final String PRODUCT_TYPE_QUERY = URL_MAIN
			+ "productTypeQuery";//产品分类/
	public static final String ADDTOSHOPCART=URL_MAIN+"addToCart";//加入購物車/
	/**
	 * The cart is read through cartToSearch, while adding, deleting and clearing go to addToCart,
	 * cartToDelete and cartToClear.
	 */
	public static final String SHOP_CART = URL_MAIN + "cartToSearch";// 購物車/

	public static final String ISCARTHASPACKAGE=URL_MAIN+"isCartHasPackage";//购物车是否有现成套餐
	
	/**
	 * Separate from SEARCH, which points at productSearch.
	 */
	public static final String SEARCHGOODS=URL_MAIN+"searchGoods";//搜索产品集合
	
	public static final String COUPONCONTENT=URL_MAIN+"couponContent";//优惠券内容
	public static final String GETCOUPON=URL_MAIN+"getCoupon";//领取优惠券
	public static final String USECOUPON=URL_MAIN+"useCoupon";//使用优惠券
	public static final String RULECOUPON=URL_MAIN+"ruleCoupon";//优惠券明细
	/**
	 * Same URL as MYCOUPON below; both end in myCoupon.
	 */
	public static final String MY_COUPON = URL_MAIN + "myCoupon";// 我的优惠券
	public static final String COUPONLIST=URL_MAIN+"couponList";//优惠券列表
	
	public static final String MYCOUPON=URL_MAIN+"myCoupon";//我的优惠券
	public static final String MY_ORDER = URL_MAIN + "userOrderList";// 用戶訂單/
	public static final String DEFAULT_ADDRESS = URL_MAIN
			+ "searchDefaultAddress";// 默認地址/
	public static final String ORDERDETAILS = URL_MAIN + "orderDetails";// 訂單詳情/
	public static final String PRODUCT_TYPENAME_QUERY = URL_MAIN
			+ "productTypeNameQuery";//产品分类/
	/**
	 * Same path as NZ_HOMEPAGE, but on the v1 base.
	 */
	public static final String HOMEPAGE_SHOW = URL_MAIN + "homePageShow";// 首页横向热荐/
	public static final String PackageTypeQuery = URL_MAIN + "packageTypeQuery";// 礼包分类查询/
	public static final String PackageContent = URL_MAIN + "packageContent";// 礼包内容/

	public static final String PACKAGELOGISTICLIST = URL_MAIN + "packageLogisticList";// 礼包物流记录/

	public static final String ADD_REFERENCE = URL_MAIN + "commitRelationShip";// 申請成為他人下線/
	// 推荐人接口
	public static final String GET_REFERENCE = URL_MAIN + "getLoginName";// 獲取推薦人/
	// 分享签到

	public static final String SHAREANDLOGINBONUS = URL_MAIN + "shareAndLoginBonus";// 分享签到
	// 是否成为某人的上级接口isMember
	public static final String ISMEMBER = URL_MAIN + "isMember";// 是否成为某人的上级接口isMember
	// 是否有被推荐接口 isReferrered/
	public static final String ISREFERRERED = URL_MAIN + "isReferrered";// 是否有被推荐接口isReferrered
	// 是否註冊過接口 isRegistered

	public static final String ISREGISTERED = URL_MAIN + "isRegistered";// 是否註冊過接口
	public static final String DEL_ADDRESS = URL_MAIN + "delAddress";// 删除地址
	// 图片上传的url 头像/
	public static final String ICON_UP = URL_MAIN + "upload";// 图片上传的url
	/**
	 * Same URL as ICON_UP; both end in upload.
	 */
	public static final String UPLOAD = URL_MAIN + "upload";// 上传

	public static final String FARM_BASE = URL_MAIN + "farmBase";// 基地/
	public static final String ProductDetail = URL_MAIN + "productContent";// 商品详情
	/**
	 * Points at activityPage, which is a different path from getActivityPage in GET_ACTIVITYPAGE.
	 */
	public static final String downloadUrl = URL_MAIN + "activityPage";// 发现页
	public static final String GET_ACTIVITYPAGE = URL_MAIN + "getActivityPage";// 活动页
	// 礼包订单创建接口 DeliverySAVE
	public static final String DELIVERYSAVE = URL_MAIN + "DeliverySave";

	public static final String WITHDRAWLOGS = URL_MAIN + "withdrawLogs";// 提现记录
	public static final String SENDSMS = URL_MAIN + "sendSMS";// 获取验证码接口

	// 搜索
	public static final String SEARCH = URL_MAIN + "productSearch";// 商品搜索
	/**
	 * From here on every path uses the v1 base except NZ_HOMEPAGE and SHOP. DeliverySave above and
	 * ExchangeRecords, IntegralExchange and IntegralProductList below start with a capital letter
	 * and are sent exactly that way.
	 */
	public static final String REFUND_APPLY = URL_MAIN + "refundApply";// 退款

	// 意见反馈
	public static final String IDEA_BACK = URL_MAIN + "ideaBack";// 意见反馈/
	// 修改登陆密码 upPassword

	public static final String MODIFY_PSD = URL_MAIN
			+ "systemSv/upPassword";// 修改登录密碼
	// 修改昵称 updateNickname
	public static final String MODIFY_NAME = URL_MAIN + "updateNickname";
	// 訂單配送查詢 logisticsQuery
	public static final String LOGISTICSQUERY = URL_MAIN
			+ "logisticsQuery";// 訂單配送查詢

	// 评价接口 evaluate
	public static final String EVALUATE = URL_MAIN + "evaluate";

	// 搜索地址接口searchAddress
	public static final String SEARCH_ADDRESS = URL_MAIN + "searchAddress";
	// 确认完成接口confirmReceive
	public static final String CONFIRMRECEIVE = URL_MAIN + "confirmReceive";
	// 邀请好友接口：invite
	public static final String INVITE = URL_MAIN + "invite";
	// 分销首页url
	public static final String DISTRIBUTIONHOMEPAGE = URL_MAIN
			+ "distributionHomePage";
	// 邀请详情列表invitedetails;
	public static final String INVITEDETAILS = URL_MAIN + "inviteDetails";
	// 收支明细incomingandoutgoings;
	public static final String INCOMINGANDOUTGOINGS = URL_MAIN
			+ "incomingAndOutgoings";
	// 上传日志接口appNotify
	public static final String APPNOTIFY = URL_MAIN + "appNotify";
	// 删除购物车商品接口cartToDelete
	public static final String CARTTODELETE = URL_MAIN + "cartToDelete";
	// 更新订单状态upOrderState
	public static final String UPORDERSTATE = URL_MAIN + "upOrderState";
	// 礼包查询 packageQuery
	public static final String PACKAGE_QUERY = URL_MAIN + "packageQuery";
	// 新版本首页
	public static final String NZ_HOMEPAGE = URL_MAIN_NZ + "homePageShow";
	// 新版本商店
	public static final String SHOP = URL_MAIN_NZ + "enterShop";

	// GETJUNIORMEMBER
	public static final String GETJUNIORMEMBER = URL_MAIN + "getJuniorMember";
	// 兑换记录
	public static final String EXCHANGERECORDS = URL_MAIN + "ExchangeRecords";
	// 积分兑换
	public static final String INTEGRALEXCHANGE = URL_MAIN + "IntegralExchange";
	// 积分商品列表
	public static final String INTEGRALPRODUCTVOLIST = URL_MAIN + "IntegralProductList";
	
	//支付接口
	public static final String TOPAY = URL_MAIN + "toPay";
	
	//团购列表
	public static final String GROUPPURCHASELIST = URL_MAIN + "groupPurchaseList";
	
	//确认收货接口
	public static final String CONFIRMGOODS = URL_MAIN + "confirmGoods";
	
	/**
	 * Ends in memberEvent. Here, as with MYINTEGRAL_DETAILS (myIntegralList) and GIFACTIVITY
	 * (showStartPage), the field name and the path differ, so match server calls by path rather
	 * than by name.
	 */
	public static final String MEMBER_INTEGRAL = URL_MAIN +  "memberEvent";
	
    //商家首页的推荐明细接口（红包明细）为最新接口
	public static final String MYINTEGRAL_DETAILS = URL_MAIN +  "myIntegralList";
	
	//清空购物车
	public static final String CART_TOCLEAR = URL_MAIN +  "cartToClear";

	// 消息列表
	public static final String MESSAGELIST = URL_MAIN + "messageList";
	// 消息详情
	public static final String MESSAGEDETAILS = URL_MAIN + "messageDetails";
	
	// 检测新版本
	public static final String CHECK_NEWVERSION = URL_MAIN + "newVersion";
	
	//启动页活动显示
	public static final String GIFACTIVITY = URL_MAIN + "showStartPage";
}
