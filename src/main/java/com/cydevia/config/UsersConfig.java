/*
 * Persists the signed-in user's profile, default delivery address, order and cart counters,
 * per-product quantities, an IM token and a few timestamps as String entries in Android
 * SharedPreferences, and exposes a base path on external storage. Each accessor is a static set or
 * get method: it reopens the named preferences file in MODE_PRIVATE, stores the handle in the
 * static mPreferences, then either writes one key with commit() or reads it with an empty-string
 * default. Most entries live in the "config" file, which clean() wipes in one step. The IM token
 * and the login, share and new-version times sit in other files, so clean() leaves them in place.
 * No instance is needed and calls may come in any order, since every method fetches its own handle
 * first.
 */
package com.cydevia.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * Holds no instance state; mPreferences is a single static field overwritten by every call, so it
 * only refers to whichever file the latest call opened and no method depends on its value from an
 * earlier call.
 */
public class UsersConfig {	
	//用户信息
	private static final String CONFIG="config";
	
	//============用户信息===================
	
	private static final String MEMBERID="memberid";
	/**
	 * Each key constant's value is the literal string written to the file; changing one leaves
	 * values saved under the old name unreachable, so they read back as "".
	 */
	private static final String PHONE_NUM="phone_num";
	private static final String PASSWORD="password";
	private static final String USER_NAME="user_name";
	private static final String USER_TYPE="user_type";//认证类型
	private static final String USER_ICON="user_icon";//用户头像
	private static final String INTEGRAL="integral";//积分
	private static final String GRADE="grade";//等级
	/**
	 * Uses its own key, separate from PASSWORD, so setPassword and setBeforeMd5Psd never overwrite
	 * each other.
	 */
	private static final String beforeMd5Psd="beforeMd5Psd";//没有md5加密的密码
	
///////////////////////////////////////////////////////////////////////////我的订单数据	
	private static final String ACCOUNTMONEY="accountmoney";//账户可用余额
	/**
	 * These order counters, like ACCOUNTMONEY, are kept as the Strings passed in; getters hand
	 * back the same text, so callers parse them and must cope with "" when nothing was saved.
	 */
	private static final String REFUNDING="refunding";//退款中
	private static final String UNGETED="ungeted";//未收货
	private static final String UNEVALUATED="unevaluated";//待评价
	private static final String UNSEND="unsend";//待发货
	private static final String UNPAID="unpaid";//待付款
	
	private static final String MYCOUPONS="myCoupons";//我的代金券数量
	private static final String MYCOLLECTION="myCollection";//我的收藏数量
	private static final String ADDRESSCOUNTS="addressCounts";//地址总数
	private static final String SHOPCART_NUM="shopcart_num";//购物车商品数量
	
	
	/**
	 * Removes every key in "config", including the per-product counts from setEveryProCounts,
	 * because those use product ids as keys in the same file. commit() finishes the write before
	 * returning, so a getter called right afterwards returns "".
	 */
	public static void clean(Context context) {
		mPreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().clear().commit();
	}
	
	/**
	 * Same steps as every setter here: open the file, put one key, commit() synchronously on the
	 * calling thread. Passing null for the value removes the key, so the matching getter then
	 * returns "".
	 */
	public static void setMemberId(Context context,String memberId){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(MEMBERID, memberId).commit();
	}
	
	/**
	 * Returns "" when no id has been saved or after clean(), so "" stands for no stored member id.
	 */
	public static String getMemberId(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(MEMBERID, "");
	}
	
	public static void setPhoneNum(Context context,String phoneNum){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(PHONE_NUM, phoneNum).commit();
	}
	
	public static String getPhoneNum(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(PHONE_NUM, "");
	}

	public static void setPassword(Context context,String password){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(PASSWORD, password).commit();
	}
	
	/**
	 * Returns exactly the string setPassword stored; this class does not hash or otherwise
	 * transform it.
	 */
	public static String getPassword(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(PASSWORD, "");
	}
	
	
	public static void setBeforeMd5Psd(Context context,String password){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(beforeMd5Psd, password).commit();
	}
	
	public static String getBeforeMd5Psd(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(beforeMd5Psd, "");
	}
	
	public static void setUserName(Context context,String username){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(USER_NAME, username).commit();
	}
	
	public static String getUserName(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(USER_NAME, "");
	}

	/**
	 * The four ADDRESS* keys are written by separate calls, each with its own commit(). Updating a
	 * default address therefore takes four writes, and a read between them can see a mix of old
	 * and new fields.
	 */
	private static final String ADDRESSID="addressid";//默认地址编号
	
	public static void setAddressId(Context context,String addressid){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(ADDRESSID, addressid).commit();
	}
	
	public static String getAddressId(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(ADDRESSID, "");
	}
	
	private static final String ADDRESSNAME="addressName";//默认地址收货人
	
	public static void setAddressName(Context context,String addressName){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(ADDRESSNAME, addressName).commit();
	}
	
	public static String getAddressName(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(ADDRESSNAME, "");
	}

	private static final String ADDRESSPHONE="addressPhone";//默认地址收货人电话
	
	public static void setAddressPhone(Context context,String addressPhone){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(ADDRESSPHONE, addressPhone).commit();
	}
	
	public static String getAddressPhone(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(ADDRESSPHONE, "");
	}
		
	private static final String ADDRESSPDETAIL="addressDetail";//默认地址收货人详细地址
	
	public static void setAddressDetail(Context context,String addressDetail){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(ADDRESSPDETAIL, addressDetail).commit();
	}
	
	public static String getAddressDetail(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(ADDRESSPDETAIL, "");
	}

	public static void setUserType(Context context,String userType){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(USER_TYPE, userType).commit();
	}
	
	public static String getUserType(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(USER_TYPE, "");
	}
	
	public static void setUserIcon(Context context,String userIcon){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(USER_ICON, userIcon).commit();
	}
	
	public static String getUserIcon(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(USER_ICON, "");
	}
	
	/**
	 * Points are stored as text; for example saving "120" reads back as "120", not a number, so
	 * arithmetic needs parsing plus a fallback for "".
	 */
	public static void setUserIntegral(Context context,String integral){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(INTEGRAL, integral).commit();
	}
	
	public static String getUserIntegral(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(INTEGRAL, "");
	}
	
	public static void setUserGrade(Context context,String userGrade){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(GRADE, userGrade).commit();
	}
	
	public static String getUserGrade(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(GRADE, "");
	}
//========================================================================我的订单
	public static void setUserAccountMoney(Context context,String userAccountMoney){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(ACCOUNTMONEY, userAccountMoney).commit();
	}
	
	/**
	 * The balance comes back as the exact string saved, e.g. "12.50"; no rounding or currency
	 * handling happens here.
	 */
	public static String getUserAccountMoney(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(ACCOUNTMONEY, "");
	}
	////////////////////////////////////
	
	public static void setRefunding(Context context,String refunding){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(REFUNDING, refunding).commit();
	}
	
	public static String getRefunding(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(REFUNDING, "");
	}
	////////////////////////////////////	
	
	public static void setUnGeted(Context context,String unGeted){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(UNGETED, unGeted).commit();
	}
	
	public static String getUnGeted(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(UNGETED, "");
	}
	////////////////////////////////////	
		
	public static void setUnEvaluated(Context context,String unEvaluated){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(UNEVALUATED, unEvaluated).commit();
	}
	
	public static String getUnEvaluated(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(UNEVALUATED, "");
	}
	////////////////////////////////////	
	
	public static void setUnSend(Context context,String unSend){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(UNSEND, unSend).commit();
	}
	
	public static String getUnSend(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(UNSEND, "");
	}
	////////////////////////////////////	
	
	public static void setUnPaid(Context context,String unPaid){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(UNPAID, unPaid).commit();
	}
	
	public static String getUnPaid(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(UNPAID, "");
	}
	////////////////////////////////////	
	
	public static void setMyCoupons(Context context,String myCoupons){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(MYCOUPONS, myCoupons).commit();
	}
	
	public static String getMyCoupons(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(MYCOUPONS, "");
	}
	////////////////////////////////////	
	
	public static void setMyCollection(Context context,String myCollection){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(MYCOLLECTION, myCollection).commit();
	}
	
	public static String getMyCollection(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(MYCOLLECTION, "");
	}
	////////////////////////////////////	
	
	public static void setAddressCounts(Context context,String addressCounts){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(ADDRESSCOUNTS, addressCounts).commit();
	}
	
	public static String getAddressCounts(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(ADDRESSCOUNTS, "");
	}
	
	/**
	 * Stores the cart total under "shopcart_num". It is independent of the per-product entries
	 * below, so nothing here keeps the total equal to their sum.
	 */
	public static void setShopCartCounts(Context context,String shopCartCounts){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(SHOPCART_NUM, shopCartCounts).commit();
	}
	
	public static String getShopCartCounts(Context context){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(SHOPCART_NUM, "");
	}
	
///////////////////////////////////////////////////////////////////////////每个商品数量
	
	
	public static void setEveryProCounts(Context context,String productid,String count){
		// The product id itself is the key in the shared "config" file; for example
		// setEveryProCounts(ctx, "88", "3") writes key "88" with value "3". An id equal to a fixed
		// key name such as "memberid" would share that entry.
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(productid, count).commit();
	}
	
	/**
	 * Returns "" for a product never stored, or one removed by deleteEveryProCounts or clean().
	 */
	public static String getEveryProCounts(Context context,String productid){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(productid, "");
	}
	
	/**
	 * Removes only this product's key; removing an id that was never stored leaves all stored
	 * values unchanged.
	 */
	public static void deleteEveryProCounts(Context context,String productid){
		mPreferences=context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().remove(productid).commit();
		
	}
	
///////IM的登录token//////////////////////////////////////////
    private static String IM_CONFIG="im_config";
    /**
     * Lives in the separate "im_config" file, so clean() on "config" keeps the IM token; within
     * this class only setToken changes it.
     */
    private static String TOKEN="token";
	
	public static void setToken(Context context,String token){
		mPreferences=context.getSharedPreferences(IM_CONFIG, Context.MODE_PRIVATE);
		mPreferences.edit().putString(TOKEN, token).commit();
	}

	/**
	 * Returns "" until setToken has stored a non-null value.
	 */
	public static String getToken(Context context){
		mPreferences=context.getSharedPreferences(IM_CONFIG, Context.MODE_PRIVATE);
		return mPreferences.getString(TOKEN, "");
	}
	
//============系统信息===================
	
	private static SharedPreferences mPreferences;

	/**
	 * Evaluated once, when the class is first initialized on first use of any UsersConfig member;
	 * a later change of the external storage location is not picked up.
	 */
	private static String SD_PATH = Environment.getExternalStorageDirectory().toString();

	/**
	 * Example: with an external storage root of "/storage/emulated/0" this is
	 * "/storage/emulated/0/ExampleFarm". Nothing here creates that directory.
	 */
	public static final String MAIN_PATH = SD_PATH + "/ExampleFarm";
		
////////////////////////////////////////////////////////////////////////////////////////////////////////
	
    private static final String CONFIG_LOGINTIME="config_logintime";
    /**
     * The login and share times share "config_logintime" under different keys, while the
     * new-version time has a file of its own.
     */
    private static final String CONFIG_NEWVERSIONTIME="config_newversiontime";
    
    private static final String LOGINTIME="logintime";

    
	/**
	 * Stores the time string as given with no format check, so readers must parse whatever format
	 * the caller used and treat "" as never recorded.
	 */
	public static void setLoginTime(Context context,String loginTime){
		mPreferences=context.getSharedPreferences(CONFIG_LOGINTIME, Context.MODE_PRIVATE);
		mPreferences.edit().putString(LOGINTIME, loginTime).commit();
	}
	
	public static String getLoginTime(Context context){
		mPreferences=context.getSharedPreferences(CONFIG_LOGINTIME, Context.MODE_PRIVATE);
		return mPreferences.getString(LOGINTIME, "");
	}
	
    private static final String SHARETIME="sharetime";
    
	/**
	 * Writes to the login-time file under key "sharetime", so the share time sits beside the login
	 * time without replacing it.
	 */
	public static void setShareTime(Context context,String shareTime){
		mPreferences=context.getSharedPreferences(CONFIG_LOGINTIME, Context.MODE_PRIVATE);
		mPreferences.edit().putString(SHARETIME, shareTime).commit();
	}
	
	public static String getShareTime(Context context){
		mPreferences=context.getSharedPreferences(CONFIG_LOGINTIME, Context.MODE_PRIVATE);
		return mPreferences.getString(SHARETIME, "");
	}
	
	private static final String NEWVERSIONTIME="newversion_time";
	
	public static void setNewversionTime(Context context,String newversionTime){
		mPreferences=context.getSharedPreferences(CONFIG_NEWVERSIONTIME, Context.MODE_PRIVATE);
		mPreferences.edit().putString(NEWVERSIONTIME, newversionTime).commit();
	}
	
	/**
	 * Returns "" until setNewversionTime has stored a value in "config_newversiontime".
	 */
	public static String getNewVersionTime(Context context){
		mPreferences=context.getSharedPreferences(CONFIG_NEWVERSIONTIME, Context.MODE_PRIVATE);
		return mPreferences.getString(NEWVERSIONTIME, "");
	}
}
