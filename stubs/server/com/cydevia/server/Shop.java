// Stand-in for the shop back-end (a server that cannot be had here), part of stubs/server: see ShopServer.
package com.cydevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in shop server (test code): the shop's state and one method per API path. The catalogue comes
 * from seed.json; what the app writes (members, addresses, cart, orders, coupons, points, evaluations,
 * refunds, withdrawals, deliveries) is kept here in memory. Answers use the app's convention: status "0"
 * ok, "-1" empty cart or order list, else another status with an `error` text.
 */
class Shop {

	/** A refused call, answered as {"status":status,"error":error}. */
	static class ApiError extends RuntimeException {
		final String status;

		ApiError(String status, String error) {
			super(error);
			this.status = status;
		}
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter SIGN = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
	private static final int PAGE = 20;

	private final String seedText;
	private JsonObject seed;
	private List<JsonObject> packages;
	private List<JsonObject> products;
	private List<JsonObject> coupons;
	private List<JsonObject> integralProducts;
	private final Map<String, JsonObject> members = new LinkedHashMap<>();
	private final List<JsonObject> addresses = new ArrayList<>();
	private final List<JsonObject> cart = new ArrayList<>();
	private final List<JsonObject> orders = new ArrayList<>();
	private final List<JsonObject> myCoupons = new ArrayList<>();
	private final List<JsonObject> evaluations = new ArrayList<>();
	private final List<JsonObject> refunds = new ArrayList<>();
	private final List<JsonObject> withdrawals = new ArrayList<>();
	/** Money records given to seed members in seed.json ("royalties"), kept with their memberid. */
	private final List<JsonObject> seedRoyalties = new ArrayList<>();
	private final List<JsonObject> points = new ArrayList<>();
	private final List<JsonObject> exchanges = new ArrayList<>();
	private final List<JsonObject> feedbacks = new ArrayList<>();
	/** Delivery ids ("<orderdetailsid>-<n>") the member has confirmed. */
	private final Set<String> confirmed = new HashSet<>();
	/** Uploaded images by the name the upload answered. */
	final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();
	private long seq;
	String versionCode;

	Shop(String seedText) {
		this.seedText = seedText;
		routes();
		reset();
	}

	// ---------------------------------------------------------------- state

	synchronized void reset() {
		seed = JsonParser.parseString(seedText).getAsJsonObject();
		packages = list(seed, "packages");
		products = list(seed, "products");
		coupons = list(seed, "coupons");
		integralProducts = list(seed, "integralProducts");
		members.clear();
		addresses.clear();
		cart.clear();
		orders.clear();
		myCoupons.clear();
		evaluations.clear();
		refunds.clear();
		withdrawals.clear();
		seedRoyalties.clear();
		points.clear();
		exchanges.clear();
		feedbacks.clear();
		confirmed.clear();
		uploads.clear();
		seq = 100000;
		versionCode = s(seed.getAsJsonObject("version"), "versionCode");
		// the demo member: password stored as the app sends it, md5(md5(psd)+phone)
		for (JsonObject m : list(seed, "members")) {
			String phone = s(m, "loginname");
			JsonObject member = new JsonObject();
			member.addProperty("memberid", s(m, "memberid"));
			member.addProperty("loginname", phone);
			member.addProperty("password", md5(md5(s(m, "psd")) + phone));
			member.addProperty("nickname", s(m, "nickname"));
			member.addProperty("avatarimg", "");
			member.addProperty("createtime", s(m, "createtime"));
			member.addProperty("referrer", s(m, "referrer"));
			member.addProperty("referrertime", s(m, "referrer").isEmpty() ? "" : s(m, "createtime"));
			member.addProperty("addressid", "");
			members.put(s(m, "memberid"), member);
			for (JsonObject a : list(m, "addresses")) {
				a.addProperty("memberid", s(m, "memberid"));
				addresses.add(a);
				if (s(member, "addressid").isEmpty()) {
					member.addProperty("addressid", s(a, "addressid"));
				}
			}
			for (JsonObject p : list(m, "integral")) {
				addPoints(s(m, "memberid"), s(p, "integralName"), Integer.parseInt(s(p, "integralCount")), s(p, "createTime"));
			}
			for (JsonObject e : list(m, "royalties")) {
				JsonObject given = royalty("S" + seedRoyalties.size(), s(e, "royalty"), s(e, "createtime"), s(e, "royaltytype"), "");
				given.addProperty("memberid", s(m, "memberid"));
				seedRoyalties.add(given);
			}
		}
	}

	synchronized Object call(String route, Req r) {
		Function<Req, Object> f = routes.get(route);
		if (f == null && route.startsWith("v1/upload/")) {
			f = this::upload;
		}
		if (f == null) {
			return null;
		}
		try {
			return f.apply(r);
		} catch (ApiError e) {
			JsonObject o = new JsonObject();
			o.addProperty("status", e.status);
			o.addProperty("error", e.getMessage());
			return o;
		}
	}

	synchronized String orderState(String orderId) {
		return s(order(orderId), "orderstate");
	}

	synchronized void setOrderState(String orderId, String state) {
		order(orderId).addProperty("orderstate", state);
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	private void routes() {
		// accounts
		routes.put("v1/systemSv/login", this::login);
		routes.put("v1/systemSv/register", this::register);
		routes.put("v1/systemSv/upPassword", this::upPassword);
		routes.put("v1/isRegistered", this::isRegistered);
		routes.put("v1/sendSMS", this::sendSMS);
		routes.put("v1/updateNickname", this::updateNickname);
		routes.put("v1/ideaBack", this::ideaBack);
		routes.put("v1/imToken", this::imToken);
		// addresses
		routes.put("v1/searchAddress", this::searchAddress);
		routes.put("v1/addAddress", this::addAddress);
		routes.put("v1/updateAddress", this::updateAddress);
		routes.put("v1/delAddress", this::delAddress);
		routes.put("v1/updateDefaultAddress", this::updateDefaultAddress);
		routes.put("v1/searchDefaultAddress", this::searchDefaultAddress);
		// catalogue
		routes.put("v1/homePageShow", this::homePageShow);
		routes.put("v2/homePageShow", this::homePageShow2);
		routes.put("v2/enterShop", this::enterShop);
		routes.put("v1/showStartPage", this::showStartPage);
		routes.put("v1/packageTypeQuery", this::packageTypeQuery);
		routes.put("v1/productTypeNameQuery", this::productTypeNameQuery);
		routes.put("v1/productTypeQuery", this::productTypeQuery);
		routes.put("v1/packageContent", this::packageContent);
		routes.put("v1/productContent", this::productContent);
		routes.put("v1/searchGoods", this::searchGoods);
		routes.put("v1/activityPackages", this::activityPackages);
		routes.put("v1/farmBase", this::farmBase);
		routes.put("v1/farmVedio", this::farmVedio);
		routes.put("v1/groupPurchaseList", this::groupPurchaseList);
		routes.put("v1/systemSwitch", this::systemSwitch);
		routes.put("v1/newVersion", this::newVersion);
		// cart and orders
		routes.put("v1/isMember", this::isMember);
		routes.put("v1/isCartHasPackage", this::isCartHasPackage);
		routes.put("v1/addToCart", this::addToCart);
		routes.put("v1/cartToSearch", this::cartToSearch);
		routes.put("v1/cartToDelete", this::cartToDelete);
		routes.put("v1/cartToClear", this::cartToClear);
		routes.put("v1/toPay", this::toPay);
		routes.put("v1/appNotify", this::appNotify);
		routes.put("v1/upOrderState", this::upOrderState);
		routes.put("v1/userOrderList", this::userOrderList);
		routes.put("v1/orderDetails", this::orderDetails);
		routes.put("v1/confirmReceive", this::confirmReceive);
		routes.put("v1/evaluate", this::evaluate);
		routes.put("v1/refundApply", this::refundApply);
		routes.put("v1/packageManager", this::packageManager);
		routes.put("v1/packageLogisticList", this::packageLogisticList);
		routes.put("v1/confirmGoods", this::confirmGoods);
		// coupons
		routes.put("v1/couponList", this::couponList);
		routes.put("v1/myCoupon", this::myCoupon);
		routes.put("v1/getCoupon", this::getCoupon);
		routes.put("v1/couponContent", this::couponContent);
		routes.put("v1/useCoupon", this::useCoupon);
		// points and membership
		routes.put("v1/memberEvent", this::memberEvent);
		routes.put("v1/myIntegralList", this::myIntegralList);
		routes.put("v1/IntegralProductList", this::integralProductList);
		routes.put("v1/IntegralExchange", this::integralExchange);
		routes.put("v1/ExchangeRecords", this::exchangeRecords);
		routes.put("v1/shareContent", this::shareContent);
		routes.put("v1/shareAndLoginBonus", this::shareAndLoginBonus);
		// referrals and earnings
		routes.put("v1/getLoginName", this::getLoginName);
		routes.put("v1/isReferrered", this::isReferrered);
		routes.put("v1/commitRelationShip", this::commitRelationShip);
		routes.put("v1/invite", this::invite);
		routes.put("v1/inviteDetails", this::inviteDetails);
		routes.put("v1/incomingAndOutgoings", this::incomingAndOutgoings);
		routes.put("v1/withdrawLogs", this::withdrawLogs);
		// messages and pages
		routes.put("v1/messageList", this::messageList);
		routes.put("v1/messagePage", this::messagePage);
		routes.put("v1/activityPage", this::activityPage);
	}

	// ---------------------------------------------------------------- accounts

	private Object login(Req r) {
		JsonObject m = memberByPhone(r.get("loginName"));
		if (m == null) {
			throw new ApiError("2", "该用户未注册");
		}
		if (!s(m, "password").equalsIgnoreCase(r.get("md5"))) {
			throw new ApiError("1", "用户名或密码错误");
		}
		String id = s(m, "memberid");
		JsonObject tab = new JsonObject();
		tab.addProperty("memberid", id);
		tab.addProperty("nickname", s(m, "nickname"));
		tab.addProperty("loginname", s(m, "loginname"));
		tab.addProperty("password", s(m, "password"));
		tab.addProperty("addressid", s(m, "addressid"));
		tab.addProperty("integral", String.valueOf(integral(id)));
		tab.addProperty("type", "0");
		tab.addProperty("deleted", "1");
		tab.addProperty("avatarimg", s(m, "avatarimg"));
		tab.addProperty("grade", s(grade(experience(id), 0), "grade"));
		tab.addProperty("accountmoney", money(balance(id)));
		JsonObject o = ok();
		o.addProperty("tabMember", tab.toString());
		o.addProperty("myCoupons", String.valueOf(myCouponsOf(id, "0").size()));
		o.addProperty("addressCounts", String.valueOf(addressesOf(id).size()));
		o.addProperty("myCollection", "0");
		o.addProperty("unPaid", countOrders(id, "0"));
		o.addProperty("unSended", countOrders(id, "1"));
		o.addProperty("unGeted", countOrders(id, "2"));
		o.addProperty("unEvaluated", countOrders(id, "3"));
		o.addProperty("refunded", countOrders(id, "10"));
		return o;
	}

	private Object register(Req r) {
		String phone = r.get("loginName");
		if (phone.isEmpty() || r.get("MD5").isEmpty()) {
			throw new ApiError("1", "手机号和密码不能为空");
		}
		if (memberByPhone(phone) != null) {
			throw new ApiError("1", "该手机号已注册");
		}
		String referrer = r.get("referrer");
		if (!referrer.isEmpty()) {
			if (referrer.equals(phone)) {
				throw new ApiError("1", "推荐人不能是本人");
			}
			if (memberByPhone(referrer) == null) {
				throw new ApiError("1", "推荐人账号不存在");
			}
		}
		JsonObject m = new JsonObject();
		String id = nextId();
		m.addProperty("memberid", id);
		m.addProperty("loginname", phone);
		m.addProperty("password", r.get("MD5"));
		m.addProperty("nickname", "");
		m.addProperty("avatarimg", "");
		m.addProperty("createtime", now());
		m.addProperty("referrer", referrer);
		m.addProperty("referrertime", referrer.isEmpty() ? "" : now());
		m.addProperty("addressid", "");
		members.put(id, m);
		addPoints(id, "注册奖励", intOf(bonus("register")), now());
		JsonObject o = ok();
		o.addProperty("memberid", id);
		return o;
	}

	private Object upPassword(Req r) {
		String phone = r.get("loginName");
		checkSign(phone, r.get("verificationstr"));
		JsonObject m = memberByPhone(phone);
		if (m == null) {
			throw new ApiError("1", "该手机号未注册");
		}
		if (r.get("md5").isEmpty()) {
			throw new ApiError("1", "密码不能为空");
		}
		m.addProperty("password", r.get("md5"));
		return ok();
	}

	/** "0" means the phone is not registered yet. */
	private Object isRegistered(Req r) {
		if (memberByPhone(r.get("loginName")) != null) {
			throw new ApiError("1", "该手机号已注册");
		}
		return ok();
	}

	/** The code is made and checked on the phone; the shop only checks the request's signature. */
	private Object sendSMS(Req r) {
		checkSign(r.get("loginName"), r.get("verificationstr"));
		if (r.get("randomNumber").isEmpty()) {
			throw new ApiError("1", "验证码为空");
		}
		return ok();
	}

	private Object updateNickname(Req r) {
		JsonObject m = checkedMember(r.get("loginName"), r.get("md5"));
		if (r.get("nickname").trim().isEmpty()) {
			throw new ApiError("1", "昵称不能为空");
		}
		m.addProperty("nickname", r.get("nickname"));
		return ok();
	}

	private Object ideaBack(Req r) {
		JsonObject m = checkedMember(r.get("loginName"), r.get("md5"));
		if (r.get("remark").trim().isEmpty()) {
			throw new ApiError("1", "信息为空");
		}
		JsonObject f = new JsonObject();
		f.addProperty("memberid", s(m, "memberid"));
		f.addProperty("remark", r.get("remark"));
		f.addProperty("createtime", now());
		feedbacks.add(f);
		return ok();
	}

	/** The chat token is derived from the user id. */
	private Object imToken(Req r) {
		if (r.get("userId").isEmpty()) {
			throw new ApiError("1", "userId为空");
		}
		JsonObject o = ok();
		o.addProperty("token", md5("im:" + r.get("userId")));
		return o;
	}

	private Object upload(Req r) {
		String[] parts = r.path.split("/");
		// /api/v1/upload/<TYPE>/<id>
		String type = parts.length > 4 ? parts[4] : "";
		String id = parts.length > 5 ? parts[5] : "";
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0) {
			throw new ApiError("1", "没有上传文件");
		}
		String name = type.toLowerCase(Locale.ROOT) + "/" + id + "_" + nextId() + ".jpg";
		if (type.equals("MEMBER")) {
			member(id).addProperty("avatarimg", name);
		}
		uploads.put(name, file);
		JsonObject o = ok();
		o.addProperty("imgUrl", name);
		o.addProperty("resultId", id);
		return o;
	}

	// ---------------------------------------------------------------- addresses

	private Object searchAddress(Req r) {
		member(r.get("memberid"));
		JsonObject o = ok();
		o.add("addressList", array(addressesOf(r.get("memberid"))));
		return o;
	}

	private Object addAddress(Req r) {
		JsonObject m = member(r.get("memberid"));
		JsonObject a = new JsonObject();
		a.addProperty("addressid", nextId());
		a.addProperty("memberid", s(m, "memberid"));
		fillAddress(a, r);
		addresses.add(a);
		if (s(m, "addressid").isEmpty()) {
			m.addProperty("addressid", s(a, "addressid"));
		}
		JsonObject o = ok();
		o.addProperty("addressid", s(a, "addressid"));
		return o;
	}

	private Object updateAddress(Req r) {
		JsonObject a = address(r.get("addressid"));
		if (!s(a, "memberid").equals(r.get("memberid"))) {
			throw new ApiError("1", "地址不存在");
		}
		fillAddress(a, r);
		return ok();
	}

	private Object delAddress(Req r) {
		JsonObject a = address(r.get("addressId"));
		addresses.remove(a);
		JsonObject m = members.get(s(a, "memberid"));
		if (m != null && s(m, "addressid").equals(s(a, "addressid"))) {
			m.addProperty("addressid", "");
		}
		return ok();
	}

	private Object updateDefaultAddress(Req r) {
		JsonObject m = member(r.get("memberid"));
		JsonObject a = address(r.get("addressid"));
		if (!s(a, "memberid").equals(s(m, "memberid"))) {
			throw new ApiError("1", "地址不存在");
		}
		m.addProperty("addressid", s(a, "addressid"));
		return ok();
	}

	/** Looks up one address by its id (the callers pass the stored default id). */
	private Object searchDefaultAddress(Req r) {
		JsonObject o = ok();
		o.add("address", address(r.get("addressId")).deepCopy());
		return o;
	}

	private void fillAddress(JsonObject a, Req r) {
		if (r.get("receiverName").trim().isEmpty() || r.get("receiverPhone").isEmpty() || r.get("receiverAddress").trim().isEmpty()) {
			throw new ApiError("1", "收货信息不完整");
		}
		a.addProperty("receivername", r.get("receiverName"));
		a.addProperty("receiverphone", r.get("receiverPhone"));
		a.addProperty("receiveraddress", r.get("receiverAddress"));
	}

	// ---------------------------------------------------------------- catalogue

	private Object homePageShow(Req r) {
		JsonObject o = ok();
		List<JsonObject> ads = new ArrayList<>();
		for (JsonObject a : list(seed, "ads")) {
			if (s(a, "deleted").equals("1")) {
				ads.add(a);
			}
		}
		o.add("advertisements", array(ads));
		o.add("typeList", seed.get("homeTypes").deepCopy());
		JsonObject hot = new JsonObject();
		hot.add("hotPackages", array(hottest(packages)));
		hot.add("hotProduct", array(hottest(products)));
		o.add("hotRecommendVo", hot);
		o.add("logoList", seed.get("logos").deepCopy());
		o.add("farmproductList", array(onSale(products)));
		return o;
	}

	private Object homePageShow2(Req r) {
		JsonObject nz = seed.getAsJsonObject("nz");
		JsonObject o = ok();
		o.add("agriculturalBannerList", nz.get("banners").deepCopy());
		o.add("quickentryLogoList", nz.get("quickEntries").deepCopy());
		o.add("agriculturalRecommendedList", nz.get("recommended").deepCopy());
		o.add("reportVos", nz.get("reports").deepCopy());
		o.add("productList", shopGoods(hottest(products)));
		return o;
	}

	/** The v2 shop: every product on sale, under the keys the v2 home page reads. */
	private Object enterShop(Req r) {
		JsonObject o = ok();
		o.add("productList", shopGoods(onSale(products)));
		return o;
	}

	private Object showStartPage(Req r) {
		JsonObject o = ok();
		o.add("tabStartPage", seed.get("startPage").deepCopy());
		return o;
	}

	private Object packageTypeQuery(Req r) {
		JsonArray types = new JsonArray();
		for (JsonObject t0 : list(seed, "packageTypes")) {
			JsonObject t = t0.deepCopy();
			List<JsonObject> inType = new ArrayList<>();
			for (JsonObject p : onSale(packages)) {
				if (s(p, "packagetypeid").equals(s(t, "packagetypeid"))) {
					inType.add(p);
				}
			}
			t.add("tabPackageList", array(inType));
			types.add(t);
		}
		JsonObject o = ok();
		o.add("packageTypeList", types);
		return o;
	}

	private Object productTypeNameQuery(Req r) {
		JsonObject o = ok();
		o.add("content", array(page(list(seed, "productTypes"), r.get("pageIndex"))));
		return o;
	}

	private Object productTypeQuery(Req r) {
		List<JsonObject> inType = new ArrayList<>();
		for (JsonObject p : onSale(products)) {
			if (s(p, "producttypeid").equals(r.get("productTypeID"))) {
				inType.add(p);
			}
		}
		JsonObject o = ok();
		o.add("content", array(page(inType, r.get("pageIndex"))));
		return o;
	}

	private Object packageContent(Req r) {
		JsonObject p = pkg(r.get("packageID"));
		JsonObject o = ok();
		o.addProperty("tabPackage", clean(p).toString());
		o.add("evaluates", evaluatesOf(s(p, "packageid")));
		return o;
	}

	private Object productContent(Req r) {
		JsonObject p = product(r.get("productID"));
		JsonObject o = ok();
		o.addProperty("farmproduct", p.toString());
		o.add("evaluates", evaluatesOf(s(p, "productid")));
		return o;
	}

	private Object searchGoods(Req r) {
		String key = r.get("content").trim().toLowerCase(Locale.ROOT);
		if (key.isEmpty()) {
			throw new ApiError("1", "搜索内容不能为空");
		}
		List<JsonObject> pacs = new ArrayList<>();
		for (JsonObject p : onSale(packages)) {
			if ((s(p, "packagename") + s(p, "packageintroduction") + s(p, "packagecontent")).toLowerCase(Locale.ROOT).contains(key)) {
				pacs.add(p);
			}
		}
		List<JsonObject> pros = new ArrayList<>();
		for (JsonObject p : onSale(products)) {
			if ((s(p, "productname") + s(p, "productinfo")).toLowerCase(Locale.ROOT).contains(key)) {
				pros.add(p);
			}
		}
		JsonObject o = ok();
		o.add("packageList", array(pacs));
		o.add("farmproductList", array(pros));
		return o;
	}

	/** The promotion packages (home type "12"), with the same keys as every package list. */
	private Object activityPackages(Req r) {
		List<JsonObject> act = new ArrayList<>();
		for (JsonObject p : packages) {
			if (s(p, "activity").equals("1") && s(p, "deleted").equals("1")) {
				act.add(clean(p));
			}
		}
		JsonObject o = ok();
		o.add("packageList", array(act));
		return o;
	}

	private Object farmBase(Req r) {
		for (JsonObject b : list(seed, "farmBases")) {
			if (s(b, "baseId").equals(r.get("baseId"))) {
				JsonObject o = ok();
				o.add("farmbase", b);
				return o;
			}
		}
		throw new ApiError("1", "基地不存在");
	}

	private Object farmVedio(Req r) {
		JsonObject o = ok();
		o.add("farmvedioList", seed.get("farmVideos").deepCopy());
		return o;
	}

	private Object groupPurchaseList(Req r) {
		JsonObject o = ok();
		o.add("tabGroupPurchaseList", seed.get("groupPurchases").deepCopy());
		return o;
	}

	private Object systemSwitch(Req r) {
		JsonObject sw = seed.getAsJsonObject("switches");
		if (!sw.has(r.get("paramKey"))) {
			throw new ApiError("1", "参数不存在");
		}
		JsonObject o = ok();
		o.addProperty("paramKey", r.get("paramKey"));
		o.addProperty("paramValue", s(sw, r.get("paramKey")));
		return o;
	}

	private Object newVersion(Req r) {
		JsonObject o = seed.getAsJsonObject("version").deepCopy();
		o.addProperty("status", "0");
		o.addProperty("versionCode", versionCode);
		return o;
	}

	// ---------------------------------------------------------------- cart

	/** A member is one who has a paid package order. */
	private Object isMember(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		for (JsonObject o : orders) {
			if (s(o, "memberid").equals(id) && paid(o)) {
				for (JsonObject line : lines(o)) {
					if (s(line, "ordertype").equals("0")) {
						return ok();
					}
				}
			}
		}
		throw new ApiError("1", "您还不是会员");
	}

	private Object isCartHasPackage(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		for (JsonObject line : cart) {
			if (s(line, "memberid").equals(id) && s(line, "ordertype").equals("0")) {
				return ok();
			}
		}
		throw new ApiError("1", "单品需搭配套餐购买，请先选购套餐");
	}

	private Object addToCart(Req r) {
		String memberId = s(member(r.get("memberID")), "memberid");
		JsonObject line = new JsonObject();
		line.addProperty("orderdetailsid", nextId());
		line.addProperty("orderid", "cart" + memberId);
		line.addProperty("memberid", memberId);
		line.addProperty("count", "1");
		line.addProperty("deleted", "1");
		line.addProperty("ordertype", r.get("orderType"));
		line.addProperty("shipStyle", r.get("shipStyle"));
		line.addProperty("sendCounts", "0");
		if (r.get("orderType").equals("0")) {
			JsonObject p = pkg(r.get("packageID"));
			String cyc = r.get("packageCycTypeId");
			if (intOf(s(p, "productquantity")) <= 0) {
				throw new ApiError("1", "该套餐已售罄");
			}
			for (JsonObject l : cart) {
				if (s(l, "memberid").equals(memberId) && s(l, "packageid").equals(s(p, "packageid")) && s(l, "packagecyctypeid").equals(cyc)) {
					throw new ApiError("1", "购物车已存在");
				}
			}
			line.addProperty("packageid", s(p, "packageid"));
			line.addProperty("productid", "");
			line.addProperty("packagecyctypeid", cyc);
			line.addProperty("price", tier(s(p, "packageprice"), cyc));
			line.addProperty("allCounts", tier(s(p, "packagedeliverycount").replace(",", "|"), cyc));
		} else if (r.get("orderType").equals("1")) {
			JsonObject p = product(r.get("productID"));
			if (intOf(s(p, "productquantity")) <= 0) {
				throw new ApiError("1", "该商品已售罄");
			}
			for (JsonObject l : cart) {
				if (s(l, "memberid").equals(memberId) && s(l, "productid").equals(s(p, "productid"))) {
					throw new ApiError("1", "购物车已存在");
				}
			}
			line.addProperty("packageid", "");
			line.addProperty("productid", s(p, "productid"));
			line.addProperty("packagecyctypeid", r.get("packageCycTypeId"));
			line.addProperty("price", s(p, "productprice"));
			line.addProperty("allCounts", "");
		} else {
			throw new ApiError("1", "商品类型不正确");
		}
		cart.add(line);
		JsonObject o = ok();
		o.addProperty("orderdetailsid", s(line, "orderdetailsid"));
		return o;
	}

	private Object cartToSearch(Req r) {
		String memberId = s(member(r.get("memberID")), "memberid");
		JsonArray rows = new JsonArray();
		for (JsonObject line : cart) {
			if (s(line, "memberid").equals(memberId)) {
				rows.add(lineJson(line));
			}
		}
		if (rows.size() == 0) {
			throw new ApiError("-1", "购物车是空的");
		}
		JsonObject o = ok();
		o.add("farmorderdetailsList", rows);
		return o;
	}

	private Object cartToDelete(Req r) {
		for (JsonObject line : cart) {
			if (s(line, "orderdetailsid").equals(r.get("orderdetailsid")) && s(line, "orderid").equals(r.get("orderid"))) {
				cart.remove(line);
				return ok();
			}
		}
		throw new ApiError("1", "购物车中没有该商品");
	}

	/** Makes an unpaid order of the ticked cart lines ("id,count|id,count"); the others stay in the cart. */
	private Object cartToClear(Req r) {
		String memberId = s(member(r.get("memberID")), "memberid");
		List<JsonObject> chosen = new ArrayList<>();
		List<Integer> counts = new ArrayList<>();
		for (String item : r.get("orderDetailsIDSelected").split("\\|")) {
			if (item.isEmpty()) {
				continue;
			}
			String[] idCount = item.split(",");
			JsonObject line = null;
			for (JsonObject l : cart) {
				if (s(l, "orderdetailsid").equals(idCount[0]) && s(l, "memberid").equals(memberId)) {
					line = l;
				}
			}
			if (line == null) {
				throw new ApiError("1", "购物车中没有该商品");
			}
			int count = idCount.length > 1 ? intOf(idCount[1]) : intOf(s(line, "count"));
			if (count <= 0) {
				throw new ApiError("1", "商品数量不正确");
			}
			JsonObject goods = itemOf(line);
			if (count > intOf(s(goods, "productquantity"))) {
				throw new ApiError("1", name(goods) + "库存不足");
			}
			chosen.add(line);
			counts.add(count);
		}
		if (chosen.isEmpty()) {
			throw new ApiError("1", "您还未勾选商品");
		}
		JsonObject order = new JsonObject();
		String orderId = nextId();
		double total = 0;
		JsonArray lines = new JsonArray();
		for (int i = 0; i < chosen.size(); i++) {
			JsonObject line = chosen.get(i);
			cart.remove(line);
			line.addProperty("orderid", orderId);
			line.addProperty("count", String.valueOf(counts.get(i)));
			if (!s(line, "allCounts").isEmpty()) {
				line.addProperty("allCounts", String.valueOf(intOf(s(line, "allCounts")) * intOf(s(line, "count"))));
			}
			total += num(s(line, "price")) * intOf(s(line, "count"));
			lines.add(line);
		}
		order.addProperty("orderid", orderId);
		order.addProperty("tradeno", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + orderId);
		order.addProperty("orderstate", "0");
		order.addProperty("memberid", memberId);
		order.addProperty("createtime", now());
		order.addProperty("deleted", "1");
		order.addProperty("packagecyctypeid", s(chosen.get(0), "packagecyctypeid"));
		order.addProperty("desc1", money(total));
		order.addProperty("paymoney", money(total));
		order.addProperty("fee", "0.00");
		order.addProperty("addressid", "");
		order.addProperty("shipStyle", "0");
		order.addProperty("leaveword", "");
		order.add("lines", lines);
		orders.add(order);
		JsonObject o = ok();
		o.addProperty("orderid", orderId);
		return o;
	}

	// ---------------------------------------------------------------- orders

	/** Records the payment details; the whole answer is the charge handed to the payment screen. */
	private Object toPay(Req r) {
		JsonObject order = order(r.get("orderID"));
		if (!s(order, "orderstate").equals("0")) {
			throw new ApiError("1", "该订单不能支付");
		}
		String couponId = r.get("myCouponID");
		if (!couponId.isEmpty() && !couponId.equals("1")) {
			JsonObject mc = myCouponById(couponId);
			if (mc == null || !s(mc, "memberid").equals(s(order, "memberid")) || !couponState(mc).equals("0")
					|| num(s(order, "desc1")) < num(threshold(couponOf(mc)))) {
				throw new ApiError("1", "优惠券不可用");
			}
			order.addProperty("mycouponid", couponId);
		} else {
			order.remove("mycouponid");
		}
		if (!r.get("payMoney").isEmpty()) {
			order.addProperty("paymoney", money(num(r.get("payMoney"))));
		}
		order.addProperty("fee", money(num(r.get("fee"))));
		order.addProperty("paytype", r.get("payType"));
		order.addProperty("leaveword", r.get("leaveword"));
		order.addProperty("shipStyle", r.get("shipStyle").isEmpty() ? "0" : r.get("shipStyle"));
		order.addProperty("addressid", r.get("addressId"));
		order.remove("address");
		if (!r.get("addressId").isEmpty()) {
			order.add("address", address(r.get("addressId")).deepCopy());
		}
		JsonObject o = ok();
		o.addProperty("orderId", s(order, "orderid"));
		o.addProperty("tradeNo", s(order, "tradeno"));
		o.addProperty("amount", s(order, "paymoney"));
		o.addProperty("payType", r.get("payType"));
		o.addProperty("subject", r.get("productName"));
		o.addProperty("body", r.get("productDesc"));
		return o;
	}

	private Object appNotify(Req r) {
		JsonObject order = order(r.get("orderId"));
		if (r.get("orderState").equals("1")) {
			markPaid(order);
		}
		return ok();
	}

	private Object upOrderState(Req r) {
		JsonObject order = order(r.get("orderId"));
		String state = r.get("orderState");
		String from = s(order, "orderstate");
		if (state.equals("1")) {
			if (!from.equals("0")) {
				throw new ApiError("1", "该订单不是待付款订单");
			}
			markPaid(order);
		} else if (state.equals("6") && !from.equals("0")) {
			throw new ApiError("1", "订单已付款，不能取消");
		} else if (state.equals("3") && !from.equals("2")) {
			throw new ApiError("1", "订单尚未发货");
		} else if (state.equals("4") && !from.equals("3")) {
			throw new ApiError("1", "订单尚未收货");
		} else if (state.equals("10") && !(from.equals("1") || from.equals("2") || from.equals("3"))) {
			throw new ApiError("1", "该订单不能退款");
		} else {
			order.addProperty("orderstate", state);
		}
		return ok();
	}

	private Object userOrderList(Req r) {
		String memberId = s(member(r.get("memberID")), "memberid");
		String state = r.get("orderState");
		JsonArray list = new JsonArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject order = orders.get(i);
			if (s(order, "memberid").equals(memberId) && (state.isEmpty() || s(order, "orderstate").equals(state))) {
				list.add(orderJson(order));
			}
		}
		if (list.size() == 0) {
			throw new ApiError("-1", "暂无订单");
		}
		JsonObject o = ok();
		o.add("farmorderList", list);
		return o;
	}

	private Object orderDetails(Req r) {
		JsonObject order = order(r.get("orderid"));
		JsonObject farmorder = orderJson(order);
		if (order.has("address")) {
			farmorder.add("address", order.get("address").deepCopy());
		}
		if (order.has("mycouponid")) {
			farmorder.addProperty("mycouponid", s(order, "mycouponid"));
		}
		JsonObject o = ok();
		o.add("farmorder", farmorder);
		return o;
	}

	private Object confirmReceive(Req r) {
		JsonObject order = order(r.get("orderId"));
		// the app sends this and upOrderState "3" together, after the member confirms: either may come first
		if (!s(order, "orderstate").equals("2") && !s(order, "orderstate").equals("3")) {
			throw new ApiError("1", "订单尚未发货");
		}
		order.addProperty("receivetime", now());
		return ok();
	}

	private Object evaluate(Req r) {
		if (!received(order(r.get("orderID")))) {
			throw new ApiError("1", "订单尚未收货");
		}
		JsonObject m = member(r.get("memberId"));
		if (r.get("content").trim().isEmpty()) {
			throw new ApiError("1", "评价内容不能为空");
		}
		JsonObject e = new JsonObject();
		e.addProperty("evaluateId", r.get("evaluateId"));
		e.addProperty("orderid", r.get("orderID"));
		e.addProperty("resultId", r.get("resultId"));
		e.addProperty("memberid", s(m, "memberid"));
		e.addProperty("content", r.get("content"));
		e.addProperty("score", r.get("score"));
		e.addProperty("imgurl", r.get("imgUrl"));
		e.addProperty("loginname", s(m, "loginname"));
		e.addProperty("createtime", now());
		evaluations.add(e);
		return ok();
	}

	private Object refundApply(Req r) {
		JsonObject order = order(r.get("orderId"));
		String state = s(order, "orderstate");
		if (!(state.equals("1") || state.equals("2") || state.equals("3"))) {
			throw new ApiError("1", "该订单不能申请退款");
		}
		if (r.get("explain").trim().isEmpty()) {
			throw new ApiError("1", "请填写退款说明");
		}
		JsonObject f = new JsonObject();
		f.addProperty("refundId", r.get("refundId"));
		f.addProperty("orderid", r.get("orderId"));
		f.addProperty("state", r.get("state"));
		f.addProperty("reason", r.get("reason"));
		f.addProperty("explain", r.get("explain"));
		f.addProperty("imgUrls", r.get("imgUrls"));
		f.addProperty("createtime", now());
		refunds.add(f);
		return ok();
	}

	/** The member's package lines of paid orders, with their delivery progress. */
	private Object packageManager(Req r) {
		String memberId = s(member(r.get("memberID")), "memberid");
		JsonArray rows = new JsonArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject order = orders.get(i);
			if (!s(order, "memberid").equals(memberId) || !paid(order)) {
				continue;
			}
			for (JsonObject line : lines(order)) {
				if (!s(line, "ordertype").equals("0")) {
					continue;
				}
				JsonObject row = lineJson(line);
				List<JsonObject> deliveries = deliveries(order, line);
				int done = 0;
				String sending = "0";
				for (JsonObject d : deliveries) {
					if ("2".equals(s(d, "state"))) {
						done++;
					} else if ("1".equals(s(d, "state")) || "4".equals(s(d, "state"))) {
						sending = "1";
					}
				}
				row.addProperty("sendCounts", String.valueOf(done));
				row.addProperty("allCounts", String.valueOf(deliveries.size()));
				row.addProperty("payTime", s(order, "paytime"));
				row.addProperty("tradeNo", s(order, "tradeno"));
				row.addProperty("isSended", sending);
				rows.add(row);
			}
		}
		JsonObject o = ok();
		o.add("farmorderdetailsList", rows);
		return o;
	}

	private Object packageLogisticList(Req r) {
		String memberId = s(member(r.get("memberId")), "memberid");
		for (JsonObject order : orders) {
			if (s(order, "memberid").equals(memberId) && s(order, "tradeno").equals(r.get("tradeNo")) && paid(order)) {
				for (JsonObject line : lines(order)) {
					if (s(line, "packageid").equals(r.get("packageId"))) {
						JsonObject o = ok();
						o.add("logisticList", array(deliveries(order, line)));
						return o;
					}
				}
			}
		}
		throw new ApiError("1", "没有配送记录");
	}

	private Object confirmGoods(Req r) {
		String id = r.get("logisticId");
		for (JsonObject order : orders) {
			if (!paid(order)) {
				continue;
			}
			for (JsonObject line : lines(order)) {
				for (JsonObject d : deliveries(order, line)) {
					if (s(d, "logisticid").equals(id)) {
						if (!"1".equals(s(d, "state"))) {
							throw new ApiError("1", "该次配送不能确认收货");
						}
						confirmed.add(id);
						return ok();
					}
				}
			}
		}
		throw new ApiError("1", "配送记录不存在");
	}

	// ---------------------------------------------------------------- coupons

	private Object couponList(Req r) {
		List<JsonObject> open = new ArrayList<>();
		for (JsonObject c : coupons) {
			if (!LocalDate.parse(s(c, "endtime")).isBefore(LocalDate.now())) {
				open.add(c);
			}
		}
		JsonObject o = ok();
		o.add("couponList", array(open));
		return o;
	}

	/** state: "0" unused, "1" used, "2" expired. */
	private Object myCoupon(Req r) {
		String memberId = s(member(r.get("memberId")), "memberid");
		JsonArray list = new JsonArray();
		for (JsonObject mc : myCouponsOf(memberId, r.get("state"))) {
			JsonObject row = new JsonObject();
			row.addProperty("mycouponid", s(mc, "mycouponid"));
			row.addProperty("state", couponState(mc));
			row.addProperty("couponid", s(mc, "couponid"));
			row.add("coupon", couponOf(mc).deepCopy());
			list.add(row);
		}
		JsonObject o = ok();
		o.add("myccouponList", list);
		return o;
	}

	private Object getCoupon(Req r) {
		String memberId = s(member(r.get("memberId")), "memberid");
		JsonObject c = coupon(r.get("couponId"));
		for (JsonObject mc : myCoupons) {
			if (s(mc, "memberid").equals(memberId) && s(mc, "couponid").equals(s(c, "couponid"))) {
				throw new ApiError("1", "您已经领取过该优惠券");
			}
		}
		if (intOf(s(c, "count")) <= 0) {
			throw new ApiError("1", "优惠券已领完");
		}
		if (LocalDate.parse(s(c, "endtime")).isBefore(LocalDate.now())) {
			throw new ApiError("1", "优惠券已过期");
		}
		c.addProperty("count", String.valueOf(intOf(s(c, "count")) - 1));
		JsonObject mc = new JsonObject();
		mc.addProperty("mycouponid", nextId());
		mc.addProperty("memberid", memberId);
		mc.addProperty("couponid", s(c, "couponid"));
		mc.addProperty("used", "0");
		mc.addProperty("createtime", now());
		myCoupons.add(mc);
		JsonObject o = ok();
		o.addProperty("mycouponid", s(mc, "mycouponid"));
		return o;
	}

	private Object couponContent(Req r) {
		JsonObject mc = myCouponById(r.get("myCouponID"));
		if (mc == null) {
			throw new ApiError("1", "没有使用优惠券");
		}
		JsonObject o = ok();
		o.add("coupon", couponOf(mc).deepCopy());
		return o;
	}

	/** Empty, or "1" (the app's value for "no coupon"): nothing to mark. */
	private Object useCoupon(Req r) {
		String id = r.get("myCouponID");
		if (id.isEmpty() || id.equals("1")) {
			return ok();
		}
		JsonObject mc = myCouponById(id);
		if (mc == null) {
			throw new ApiError("1", "优惠券不存在");
		}
		mc.addProperty("used", r.get("state").equals("1") ? "1" : "0");
		return ok();
	}

	// ---------------------------------------------------------------- points and membership

	/** rule = "grade,next threshold,gap,next grade". */
	private Object memberEvent(Req r) {
		JsonObject m = member(r.get("memberId"));
		String id = s(m, "memberid");
		int exp = experience(id);
		JsonObject cur = grade(exp, 0);
		JsonObject next = grade(exp, 1);
		int threshold = intOf(s(next, "experience"));
		JsonObject o = ok();
		o.addProperty("rule", s(cur, "grade") + "," + threshold + "," + Math.max(0, threshold - exp) + "," + s(next, "grade"));
		JsonObject member = new JsonObject();
		member.addProperty("nickname", s(m, "nickname"));
		member.addProperty("avatarimg", s(m, "avatarimg"));
		member.addProperty("integral", String.valueOf(integral(id)));
		member.addProperty("grade", s(cur, "grade"));
		member.addProperty("experience", String.valueOf(exp));
		o.add("member", member);
		o.add("integralTypeList", seed.get("integralTypes").deepCopy());
		return o;
	}

	private Object myIntegralList(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		List<JsonObject> mine = new ArrayList<>();
		for (int i = points.size() - 1; i >= 0; i--) {
			if (s(points.get(i), "memberid").equals(id)) {
				mine.add(points.get(i));
			}
		}
		JsonObject o = ok();
		o.addProperty("currentIntegra", String.valueOf(integral(id)));
		o.add("myintegralList", array(mine));
		return o;
	}

	/** isExchange is "1" when the product can be exchanged, is in stock and the member has the points. */
	private Object integralProductList(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		int have = integral(id);
		JsonArray list = new JsonArray();
		for (JsonObject p : integralProducts) {
			JsonObject row = new JsonObject();
			for (String k : new String[] {"id", "imgUrl", "productName", "price", "needIntegral"}) {
				row.addProperty(k, s(p, k));
			}
			boolean can = s(p, "exchangeable").equals("1") && intOf(s(p, "stock")) > 0 && have >= intOf(s(p, "needIntegral"));
			row.addProperty("isExchange", can ? "1" : "0");
			list.add(row);
		}
		JsonObject o = ok();
		o.addProperty("integral", String.valueOf(have));
		o.add("integralProductVoList", list);
		o.add("integralBanners", seed.get("integralBanners").deepCopy());
		return o;
	}

	private Object integralExchange(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		JsonObject p = null;
		for (JsonObject ip : integralProducts) {
			if (s(ip, "id").equals(r.get("productId"))) {
				p = ip;
			}
		}
		if (p == null) {
			throw new ApiError("1", "奖品不存在");
		}
		int need = intOf(s(p, "needIntegral"));
		if (!s(p, "exchangeable").equals("1") || intOf(s(p, "stock")) <= 0) {
			throw new ApiError("1", "该奖品暂不能兑换");
		}
		if (integral(id) < need) {
			throw new ApiError("1", "积分不足");
		}
		p.addProperty("stock", String.valueOf(intOf(s(p, "stock")) - 1));
		addPoints(id, "积分兑换", -need, now());
		JsonObject e = new JsonObject();
		e.addProperty("memberid", id);
		e.addProperty("awardName", s(p, "productName"));
		e.addProperty("awardUrl", s(p, "imgUrl"));
		e.addProperty("awardStore", s(p, "needIntegral"));
		e.addProperty("price", s(p, "price"));
		e.addProperty("createTime", now());
		exchanges.add(e);
		return ok();
	}

	private Object exchangeRecords(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		List<JsonObject> mine = new ArrayList<>();
		for (int i = exchanges.size() - 1; i >= 0; i--) {
			if (s(exchanges.get(i), "memberid").equals(id)) {
				mine.add(exchanges.get(i));
			}
		}
		JsonObject o = ok();
		o.add("exchangeRecordList", array(mine));
		return o;
	}

	private Object shareContent(Req r) {
		JsonObject m = member(r.get("memberId"));
		JsonObject share = seed.getAsJsonObject("share");
		JsonObject o = ok();
		o.addProperty("shareTitle", s(share, "title"));
		o.addProperty("shareContent", s(share, "content") + "推荐人：" + s(m, "loginname"));
		return o;
	}

	/** type "0" daily login, "1" share: points once a day each. */
	private Object shareAndLoginBonus(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		String name = r.get("type").equals("1") ? "分享奖励" : "每日登录";
		String today = LocalDate.now().format(DAY);
		for (JsonObject p : points) {
			if (s(p, "memberid").equals(id) && s(p, "integralName").equals(name) && s(p, "createTime").startsWith(today)) {
				throw new ApiError("1", "今天已经领取过了");
			}
		}
		addPoints(id, name, intOf(bonus(r.get("type").equals("1") ? "share" : "login")), now());
		return ok();
	}

	// ---------------------------------------------------------------- referrals and earnings

	private Object getLoginName(Req r) {
		JsonObject o = ok();
		o.addProperty("loginName", s(member(r.get("memberId")), "referrer"));
		return o;
	}

	/** "0": the member has no referrer yet. */
	private Object isReferrered(Req r) {
		JsonObject m = member(r.get("memberId"));
		if (!s(m, "referrer").isEmpty()) {
			throw new ApiError("1", "您已经填写了推荐人");
		}
		if (s(m, "loginname").equals(r.get("loginName"))) {
			throw new ApiError("1", "推荐人不能是本人");
		}
		return ok();
	}

	private Object commitRelationShip(Req r) {
		JsonObject m = member(r.get("memberId"));
		JsonObject ref = memberByPhone(r.get("loginName"));
		if (ref == null) {
			throw new ApiError("1", "推荐人账号不存在");
		}
		if (ref == m) {
			throw new ApiError("1", "推荐人不能是本人");
		}
		if (!s(m, "referrer").isEmpty()) {
			throw new ApiError("1", "您已经填写了推荐人");
		}
		if (s(ref, "referrer").equals(s(m, "loginname"))) {
			throw new ApiError("1", "不能互为推荐人");
		}
		m.addProperty("referrer", s(ref, "loginname"));
		m.addProperty("referrertime", now());
		return ok();
	}

	private Object invite(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		double balance = balance(id);
		double all = 0;
		for (JsonObject e : earnings(id)) {
			if (!s(e, "royaltytype").equals("2")) {
				all += num(s(e, "royalty"));
			}
		}
		JsonObject tab = new JsonObject();
		tab.addProperty("accountmoney", money(balance));
		tab.addProperty("preIncome", money(pendingIncome(id)));
		tab.addProperty("allIncome", money(all));
		JsonObject o = ok();
		o.add("tabmember", tab);
		o.addProperty("inviteCount", String.valueOf(invitees(id).size()));
		o.addProperty("buttonState", balance >= 100 ? "1" : "0");
		return o;
	}

	private Object inviteDetails(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		JsonArray list = new JsonArray();
		int buyers = 0;
		double rate = num(bonus("royaltyRate"));
		for (JsonObject f : invitees(id)) {
			String fid = s(f, "memberid");
			double reward = num(bonus("inviteReward"));
			boolean bought = false;
			for (JsonObject order : orders) {
				if (s(order, "memberid").equals(fid) && paid(order)) {
					bought = true;
					if (received(order)) {
						reward += round2(num(s(order, "paymoney")) * rate);
					}
				}
			}
			if (bought) {
				buyers++;
			}
			JsonObject row = new JsonObject();
			row.addProperty("loginName", s(f, "loginname"));
			row.addProperty("reward", money(reward));
			row.addProperty("inviteCount", String.valueOf(invitees(fid).size()));
			list.add(row);
		}
		JsonObject o = ok();
		o.addProperty("inviteCount", String.valueOf(invitees(id).size()));
		o.addProperty("buyCount", String.valueOf(buyers));
		o.add("nextLevelVoList", list);
		return o;
	}

	/** royaltytype: "0" referral bonus, "3" order income, "2" withdrawal. */
	private Object incomingAndOutgoings(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : earnings(id)) {
			JsonObject row = e.deepCopy();
			row.remove("from");
			rows.add(row);
		}
		JsonObject o = ok();
		o.add("userroyalties", array(rows));
		return o;
	}

	private Object withdrawLogs(Req r) {
		String id = s(member(r.get("memberId")), "memberid");
		double amount = num(r.get("money"));
		if (amount <= 0) {
			throw new ApiError("1", "提现金额不正确");
		}
		if (amount > balance(id) + 0.001) {
			throw new ApiError("1", "超出可提现余额");
		}
		JsonObject w = new JsonObject();
		w.addProperty("userroyaltyid", nextId());
		w.addProperty("memberid", id);
		w.addProperty("accountName", r.get("accountName"));
		w.addProperty("idCard", r.get("idCard"));
		w.addProperty("accountNumber", r.get("accountNumber"));
		w.addProperty("bankName", r.get("bankName"));
		w.addProperty("bankChild", r.get("bankChild"));
		w.addProperty("money", money(amount));
		w.addProperty("createtime", now());
		withdrawals.add(w);
		return ok();
	}

	// ---------------------------------------------------------------- messages and pages

	private Object messageList(Req r) {
		member(r.get("memberId"));
		JsonArray list = new JsonArray();
		for (JsonObject m : list(seed, "messages")) {
			JsonObject row = new JsonObject();
			for (String k : new String[] {"messageId", "title", "logo", "createTime", "messageKey"}) {
				row.addProperty(k, s(m, k));
			}
			list.add(row);
		}
		JsonObject o = ok();
		o.add("messageVoList", list);
		return o;
	}

	/** The web page a message opens on. */
	private Object messagePage(Req r) {
		JsonObject m = message(r.get("messageId"));
		return page(s(m, "title"), "<p>" + html(s(m, "content")) + "</p><p>" + html(s(m, "publisher")) + " " + html(s(m, "createTime")) + "</p>");
	}

	/** The page a shared link opens: the invitation of the member who shared it. */
	private Object activityPage(Req r) {
		JsonObject share = seed.getAsJsonObject("share");
		JsonObject m = members.get(r.get("memberId"));
		String who = m == null ? "" : "<p>推荐人：" + html(s(m, "loginname")) + "</p>";
		return page(s(share, "title"), "<p>" + html(s(share, "content")) + "</p>" + who);
	}

	/** weatherinfo for a city code, picked by the day of the year. */
	synchronized String weather(String cityId) {
		JsonObject w = seed.getAsJsonObject("weather");
		List<JsonObject> days = list(w, "days");
		// The report is one canned day from seed.json, chosen by the day of the year, and the city
		// name comes from the seed too. Only cityid echoes the argument and ptime is fixed, where
		// a real weather feed would answer with that city's own forecast.
		JsonObject day = days.get(LocalDate.now().getDayOfYear() % days.size()).deepCopy();
		day.addProperty("city", s(w, "city"));
		day.addProperty("cityid", cityId);
		day.addProperty("ptime", "08:00");
		JsonObject o = new JsonObject();
		o.add("weatherinfo", day);
		return o.toString();
	}

	// ---------------------------------------------------------------- helpers: members, points, earnings

	private JsonObject member(String id) {
		JsonObject m = members.get(id);
		if (m == null) {
			throw new ApiError("1", "用户不存在");
		}
		return m;
	}

	private JsonObject memberByPhone(String phone) {
		for (JsonObject m : members.values()) {
			if (s(m, "loginname").equals(phone)) {
				return m;
			}
		}
		return null;
	}

	private JsonObject checkedMember(String phone, String md5) {
		JsonObject m = memberByPhone(phone);
		if (m == null) {
			throw new ApiError("1", "用户不存在");
		}
		if (!s(m, "password").equalsIgnoreCase(md5)) {
			throw new ApiError("1", "密码错误");
		}
		return m;
	}

	/** verificationstr = md5("[phone][yyyyMMddHHmm]"), accepted for a few minutes. */
	private static void checkSign(String phone, String sign) {
		LocalDateTime t = LocalDateTime.now();
		for (int m = -5; m <= 1; m++) {
			if (md5("[" + phone + "][" + t.plusMinutes(m).format(SIGN) + "]").equalsIgnoreCase(sign)) {
				return;
			}
		}
		throw new ApiError("1", "验证失败，请重试");
	}

	private void addPoints(String memberId, String name, int count, String time) {
		JsonObject p = new JsonObject();
		p.addProperty("myIntegralId", nextId());
		p.addProperty("memberid", memberId);
		p.addProperty("integralName", name);
		p.addProperty("integralCount", String.valueOf(count));
		p.addProperty("createTime", time);
		points.add(p);
	}

	private int integral(String memberId) {
		int sum = 0;
		for (JsonObject p : points) {
			if (s(p, "memberid").equals(memberId)) {
				sum += intOf(s(p, "integralCount"));
			}
		}
		return sum;
	}

	/** Experience is every point ever earned. */
	private int experience(String memberId) {
		int sum = 0;
		for (JsonObject p : points) {
			if (s(p, "memberid").equals(memberId) && intOf(s(p, "integralCount")) > 0) {
				sum += intOf(s(p, "integralCount"));
			}
		}
		return sum;
	}

	/** The grade reached with this experience (step 0) or the one after it (step 1; the top grade stays). */
	private JsonObject grade(int exp, int step) {
		List<JsonObject> grades = list(seed, "grades");
		int at = 0;
		for (int i = 0; i < grades.size(); i++) {
			if (exp >= intOf(s(grades.get(i), "experience"))) {
				at = i;
			}
		}
		return grades.get(Math.min(at + step, grades.size() - 1));
	}

	private List<JsonObject> invitees(String memberId) {
		String phone = s(members.get(memberId), "loginname");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : members.values()) {
			if (!phone.isEmpty() && s(m, "referrer").equals(phone)) {
				list.add(m);
			}
		}
		return list;
	}

	/**
	 * A member's money records, computed from the state: a bonus for each invitee ("0"), a share of each
	 * invitee's received order ("3"), the seed's own records (e.g. "1" bonus) and the withdrawals ("2"). "from" names the invitee.
	 */
	private List<JsonObject> earnings(String memberId) {
		List<JsonObject> list = new ArrayList<>();
		double rate = num(bonus("royaltyRate"));
		for (JsonObject f : invitees(memberId)) {
			list.add(royalty("R" + s(f, "memberid"), money(num(bonus("inviteReward"))), s(f, "referrertime"), "0", s(f, "loginname")));
			for (JsonObject order : orders) {
				if (s(order, "memberid").equals(s(f, "memberid")) && received(order)) {
					list.add(royalty("O" + s(order, "orderid"), money(num(s(order, "paymoney")) * rate), s(order, "paytime"), "3", s(f, "loginname")));
				}
			}
		}
		for (JsonObject e : seedRoyalties) {
			if (s(e, "memberid").equals(memberId)) {
				list.add(e);
			}
		}
		for (JsonObject w : withdrawals) {
			if (s(w, "memberid").equals(memberId)) {
				list.add(royalty(s(w, "userroyaltyid"), s(w, "money"), s(w, "createtime"), "2", ""));
			}
		}
		list.sort(Comparator.comparing((JsonObject e) -> s(e, "createtime")).reversed());
		return list;
	}

	private static JsonObject royalty(String id, String amount, String time, String type, String from) {
		JsonObject e = new JsonObject();
		e.addProperty("userroyaltyid", id);
		e.addProperty("royalty", amount);
		e.addProperty("createtime", time);
		e.addProperty("royaltytype", type);
		e.addProperty("from", from);
		return e;
	}

	private double balance(String memberId) {
		double sum = 0;
		for (JsonObject e : earnings(memberId)) {
			sum += s(e, "royaltytype").equals("2") ? -num(s(e, "royalty")) : num(s(e, "royalty"));
		}
		return round2(sum);
	}

	/** The share of invitees' orders that are paid but not received yet. */
	private double pendingIncome(String memberId) {
		double sum = 0;
		for (JsonObject f : invitees(memberId)) {
			for (JsonObject order : orders) {
				String st = s(order, "orderstate");
				if (s(order, "memberid").equals(s(f, "memberid")) && (st.equals("1") || st.equals("2"))) {
					sum += round2(num(s(order, "paymoney")) * num(bonus("royaltyRate")));
				}
			}
		}
		return sum;
	}

	private String bonus(String key) {
		return s(seed.getAsJsonObject("bonus"), key);
	}

	// ---------------------------------------------------------------- helpers: catalogue, cart, orders

	private JsonObject pkg(String id) {
		for (JsonObject p : packages) {
			if (s(p, "packageid").equals(id)) {
				return p;
			}
		}
		throw new ApiError("1", "套餐不存在");
	}

	private JsonObject product(String id) {
		for (JsonObject p : products) {
			if (s(p, "productid").equals(id)) {
				return p;
			}
		}
		throw new ApiError("1", "商品不存在");
	}

	/** A package as the app sees it (without the seed's own flags). */
	private static JsonObject clean(JsonObject pkg) {
		JsonObject c = pkg.deepCopy();
		c.remove("activity");
		return c;
	}

	private static List<JsonObject> onSale(List<JsonObject> items) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : items) {
			if (s(p, "deleted").equals("1")) {
				list.add(p.has("packageid") ? clean(p) : p);
			}
		}
		return list;
	}

	/** The four best sellers in stock. */
	private static List<JsonObject> hottest(List<JsonObject> items) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : onSale(items)) {
			if (intOf(s(p, "productquantity")) > 0) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingInt((JsonObject p) -> intOf(s(p, "sellcount"))).reversed());
		return list.subList(0, Math.min(4, list.size()));
	}

	private static JsonArray shopGoods(List<JsonObject> items) {
		JsonArray list = new JsonArray();
		for (JsonObject p : items) {
			JsonObject g = new JsonObject();
			g.addProperty("productid", s(p, "productid"));
			g.addProperty("goodsName", s(p, "productname"));
			g.addProperty("goodsPics", s(p, "productimgurl"));
			g.addProperty("sellPrice", s(p, "productoriginalprice"));
			g.addProperty("realPrice", s(p, "productprice"));
			g.addProperty("sellCounts", s(p, "sellcount"));
			g.addProperty("productStock", s(p, "productquantity"));
			list.add(g);
		}
		return list;
	}

	/** The evaluations of a package or product, as the details screens read them. */
	private JsonArray evaluatesOf(String resultId) {
		JsonArray list = new JsonArray();
		for (int i = evaluations.size() - 1; i >= 0; i--) {
			JsonObject e = evaluations.get(i);
			if (!s(e, "resultId").equals(resultId)) {
				continue;
			}
			JsonObject row = new JsonObject();
			for (String k : new String[] {"content", "score", "imgurl", "loginname", "createtime"}) {
				row.addProperty(k, s(e, k));
			}
			JsonObject m = members.get(s(e, "memberid"));
			JsonObject tab = new JsonObject();
			tab.addProperty("memberid", s(e, "memberid"));
			tab.addProperty("nickname", m == null ? "" : s(m, "nickname"));
			tab.addProperty("loginname", s(e, "loginname"));
			tab.addProperty("avatarimg", m == null ? "" : s(m, "avatarimg"));
			row.add("tabMember", tab);
			list.add(row);
		}
		return list;
	}

	/** The tier of a "k,v|k,v|k,v" value for a cycle id "1".."3" ("0" takes the first). */
	private static String tier(String value, String cyc) {
		String[] tiers = value.split("\\|");
		int i = Math.max(0, intOf(cyc) - 1);
		String t = tiers[Math.min(i, tiers.length - 1)];
		return t.contains(",") ? t.split(",")[1] : t;
	}

	private JsonObject itemOf(JsonObject line) {
		return s(line, "ordertype").equals("0") ? pkg(s(line, "packageid")) : product(s(line, "productid"));
	}

	private static String name(JsonObject item) {
		return item.has("packagename") ? s(item, "packagename") : s(item, "productname");
	}

	/** A cart or order line with its package or product. */
	private JsonObject lineJson(JsonObject line) {
		JsonObject row = line.deepCopy();
		if (s(line, "ordertype").equals("0")) {
			row.add("tabPackage", clean(pkg(s(line, "packageid"))));
		} else {
			row.add("tabFarmproduct", product(s(line, "productid")).deepCopy());
		}
		return row;
	}

	private JsonObject orderJson(JsonObject order) {
		JsonObject row = order.deepCopy();
		row.remove("lines");
		row.remove("address");
		row.remove("mycouponid");
		JsonArray details = new JsonArray();
		for (JsonObject line : lines(order)) {
			details.add(lineJson(line));
		}
		row.add("farmorderdetailsList", details);
		return row;
	}

	private JsonObject order(String id) {
		for (JsonObject o : orders) {
			if (s(o, "orderid").equals(id)) {
				return o;
			}
		}
		throw new ApiError("1", "订单不存在");
	}

	private static List<JsonObject> lines(JsonObject order) {
		return list(order, "lines");
	}

	private static boolean paid(JsonObject order) {
		String st = s(order, "orderstate");
		return st.equals("1") || st.equals("2") || st.equals("3") || st.equals("4");
	}

	private static boolean received(JsonObject order) {
		String st = s(order, "orderstate");
		return st.equals("3") || st.equals("4");
	}

	/** Pays an unpaid order once: state "1", pay time, stock and sales, shopping points. */
	private void markPaid(JsonObject order) {
		if (!s(order, "orderstate").equals("0")) {
			return;
		}
		order.addProperty("orderstate", "1");
		order.addProperty("paytime", now());
		for (JsonObject line : lines(order)) {
			JsonObject item = itemOf(line);
			int count = intOf(s(line, "count"));
			item.addProperty("productquantity", String.valueOf(Math.max(0, intOf(s(item, "productquantity")) - count)));
			item.addProperty("sellcount", String.valueOf(intOf(s(item, "sellcount")) + count));
		}
		addPoints(s(order, "memberid"), "购物奖励", (int) num(s(order, "paymoney")), now());
	}

	private String countOrders(String memberId, String state) {
		int n = 0;
		for (JsonObject o : orders) {
			if (s(o, "memberid").equals(memberId) && s(o, "orderstate").equals(state)) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	/**
	 * The deliveries of a paid package line, one a week from the pay day. A delivery is "2" once
	 * confirmed, "1" (delivered, to confirm) when its day has come, "4" (on its way) for the next one,
	 * and has no state while planned.
	 */
	private List<JsonObject> deliveries(JsonObject order, JsonObject line) {
		List<JsonObject> list = new ArrayList<>();
		if (!s(line, "ordertype").equals("0") || s(order, "paytime").isEmpty()) {
			return list;
		}
		LocalDate first = LocalDate.parse(s(order, "paytime").substring(0, 10));
		LocalDate today = LocalDate.now();
		JsonObject courier = seed.getAsJsonObject("courier");
		boolean nextMarked = false;
		int all = intOf(s(line, "allCounts"));
		for (int i = 0; i < all; i++) {
			String id = s(line, "orderdetailsid") + "-" + (i + 1);
			LocalDate day = first.plusWeeks(i);
			JsonObject d = new JsonObject();
			d.addProperty("logisticid", id);
			d.addProperty("packageid", s(line, "packageid"));
			d.addProperty("memberid", s(order, "memberid"));
			d.addProperty("createTime", day.format(DAY));
			String state = null;
			if (confirmed.contains(id)) {
				state = "2";
			} else if (!day.isAfter(today)) {
				state = "1";
			} else if (!nextMarked) {
				state = "4";
				nextMarked = true;
			}
			if (state != null) {
				d.addProperty("state", state);
				d.addProperty("courierName", s(courier, "name"));
				d.addProperty("courierPhone", s(courier, "phone"));
			}
			list.add(d);
		}
		return list;
	}

	// ---------------------------------------------------------------- helpers: addresses, coupons, messages

	private List<JsonObject> addressesOf(String memberId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject a : addresses) {
			if (s(a, "memberid").equals(memberId)) {
				list.add(a);
			}
		}
		return list;
	}

	private JsonObject address(String id) {
		for (JsonObject a : addresses) {
			if (s(a, "addressid").equals(id)) {
				return a;
			}
		}
		throw new ApiError("1", "地址不存在");
	}

	private JsonObject coupon(String id) {
		for (JsonObject c : coupons) {
			if (s(c, "couponid").equals(id)) {
				return c;
			}
		}
		throw new ApiError("1", "优惠券不存在");
	}

	private JsonObject couponOf(JsonObject myCoupon) {
		return coupon(s(myCoupon, "couponid"));
	}

	private JsonObject myCouponById(String id) {
		for (JsonObject mc : myCoupons) {
			if (s(mc, "mycouponid").equals(id)) {
				return mc;
			}
		}
		return null;
	}

	private String couponState(JsonObject mc) {
		if (s(mc, "used").equals("1")) {
			return "1";
		}
		return LocalDate.parse(s(couponOf(mc), "endtime")).isBefore(LocalDate.now()) ? "2" : "0";
	}

	private List<JsonObject> myCouponsOf(String memberId, String state) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject mc : myCoupons) {
			if (s(mc, "memberid").equals(memberId) && couponState(mc).equals(state)) {
				list.add(mc);
			}
		}
		return list;
	}

	private static String threshold(JsonObject coupon) {
		return s(coupon, "money").split(",")[0];
	}

	private JsonObject message(String id) {
		for (JsonObject m : list(seed, "messages")) {
			if (s(m, "messageId").equals(id)) {
				return m;
			}
		}
		throw new ApiError("1", "消息不存在");
	}

	// ---------------------------------------------------------------- helpers: values

	private String nextId() {
		return String.valueOf(++seq);
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> list = new ArrayList<>();
		if (o.has(key) && o.get(key).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static JsonArray array(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			a.add(o.deepCopy());
		}
		return a;
	}

	private static List<JsonObject> page(List<JsonObject> items, String pageIndex) {
		int p = Math.max(1, intOf(pageIndex.isEmpty() ? "1" : pageIndex));
		int from = Math.min(items.size(), (p - 1) * PAGE);
		return items.subList(from, Math.min(items.size(), from + PAGE));
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", "0");
		return o;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
				+ html(title) + "</h3>" + body + "</body></html>";
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int intOf(String s) {
		return (int) num(s);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
