// Part of the stand-in for the shop's server (see ShopServer): the shop's rules over its state.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The shop's rules over its state: the catalogue of data/shop.json and what users change in it
 * (accounts, addresses, favourites, comments, orders, ...). One method per endpoint of the app's
 * net.api interfaces; each takes the flat request body and returns the reply's data.
 */
final class Shop {

	/** A refused request, answered as {"code": code, "message": message, "data": null}. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final String[] ACTIVITY_KEYS = {"aId", "title", "subTitle", "startTime", "endTime", "headImgUrl",
			"listImgUrl", "imgUrl", "isAppShowText", "isAppShowScrollText", "isAppShowListText"};
	private static final String[][] USER_ATTRIBUTES = {{"industry", "industryList"}, {"interest", "interestList"},
			{"degree", "degreeList"}, {"adi", "adiList"}, {"childrenAges", "childrenAgesList"},
			{"specialty", "specialtyList"}, {"hopeWork", "hopeWorkList"}};
	private static final String[] USER_TEXT = {"realName", "nickName", "sex", "birthday", "weChatAccount",
			"microBlogAccount", "isHasChildren"};
	private static final int UPLOAD_TOKEN_SECONDS = 3600;

	private final String base;
	private final JsonObject db;
	private final Random random = new Random();
	private String message;
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, JsonObject> registrations = new HashMap<>();
	private final Map<String, String[]> uploadTokens = new HashMap<>();
	final Map<String, byte[]> uploads = new LinkedHashMap<>();
	final List<String> crashLogs = new ArrayList<>();

	/** dataJson is the data file's text; "${base}" in it becomes base, the server's own address. */
	Shop(String dataJson, String base) {
		this.base = base;
		this.db = new JsonParser().parse(dataJson.replace("${base}", base)).getAsJsonObject();
	}

	/** Answers one endpoint (path below /api/), or null when there is no such endpoint. */
	synchronized JsonObject call(String path, JsonObject body) {
		message = "success";
		JsonObject reply = new JsonObject();
		try {
			JsonElement data = route(path, body);
			if (data == null) {
				return null;
			}
			reply.addProperty("code", 200);
			reply.addProperty("message", message);
			reply.add("data", data);
			if ("coupon/mycouponlist".equals(path)) {
				// CouponListFm reads the paging from the envelope
				reply.add("pagination", data.getAsJsonObject().get("pagination"));
			}
		} catch (Fail f) {
			reply.addProperty("code", f.code);
			reply.addProperty("message", f.getMessage());
			reply.add("data", JsonNull.INSTANCE);
		}
		return reply;
	}

	private JsonElement route(String path, JsonObject b) {
		switch (path) {
			// BaseApi
			case "region/alllist": return regions();
			case "version/androidnewversion": return newVersion(b);
			case "qiniu/gettoken": return uploadTokens(b);
			case "android/log/error/save": return saveLog(b);
			// SearchApi
			case "search/placeholder": return db.get("searchPlaceholder");
			case "search/hot": return db.get("hotWords");
			case "search/result": return search(b);
			// ActivityApi
			case "home/index": return home();
			case "activity/scroll": return activityBanner();
			case "activity/categorylist": return activityCategories();
			case "activity/list": return activityList(b);
			case "activity/register": return activityRegister(b);
			case "activity/apply": return activityApply(b);
			case "activity/myactivitylist": return myActivities(b);
			case "activity/commentlist": return activityComments(b);
			case "activity/comment": return activityComment(b);
			case "activity/appendcomment": return activityAppendComment(b);
			case "activity/addfavorite": return favourite(b, "favActivities", "aId", true);
			case "activity/delfavorite": return favourite(b, "favActivities", "aId", false);
			case "activity/addpraise": return activityPraise(b);
			case "activity/addforward": return activityForward(b);
			// ProductApi
			case "product/categorylist": return categoryList();
			case "product/subcategory": return subcategory(p(b, "pcId"));
			case "product/categoryscroll": return categoryBanner(p(b, "pcId"));
			case "product/list": return productList(b);
			case "product/recommendlist": return recommendList(b);
			case "product/buydetail": return buyDetail(b);
			case "product/addfavorite": return favourite(b, "favProducts", "pId", true);
			case "product/delfavorite": return favourite(b, "favProducts", "pId", false);
			case "special/index": return specials(b, null);
			case "special/detail": return specials(b, p(b, "specialId"));
			case "special/list": return specialProducts(b);
			case "order/checkout": return checkout(b);
			case "order/changeaddresscalcshipfee": return shipFees(b);
			case "order/submit": return submit(b);
			case "order/pay": return pay(b);
			case "order/list": return orderList(b);
			case "order/detail": return orderDetail(b);
			case "order/cancel": return cancelOrder(b);
			case "order/delete": return deleteOrder(b);
			case "order/receive": return receiveOrder(b);
			case "order/ordershipinfo": return shipInfo(b);
			case "order/canreturnproductlist": return returnableLines(b);
			case "order/returnreason": return db.get("returnReasons");
			case "order/returnrequest": return returnRequest(b);
			case "product/uncommentlist": return uncommentedLines(b);
			case "product/comment": return comment(b, false);
			case "product/appendcomment": return comment(b, true);
			// UserApi
			case "sms/sendauthcode": return sendSmsCode(b);
			case "user/regist": return register(b);
			case "user/RegistComplete": return registerComplete(b);
			case "user/login": return login(b);
			case "user/getdetail": return userModel(user(b));
			case "user/editdetail": return editUser(b);
			case "user/changepwd": return changePassword(b);
			case "user/setpwd": return resetPassword(b);
			case "user/verifyemail": return verifyEmail(b);
			case "user/attributelist": return db.get("userAttributes");
			case "user/myindex": return myIndex(b);
			case "coupon/mycouponcount": return couponCount(b);
			case "coupon/mycouponlist": return couponList(b);
			case "favorite/getfavorite": return favourites(b);
			case "credit/mycreditlist": return creditList(b);
			case "message/list": return messageList(b);
			case "message/delete": return deleteMessage(b);
			case "message/unreadcount": return unreadCounts(b);
			case "shipaddress/list": return addresses(user(b));
			case "shipaddress/addaddress": return addAddress(b);
			case "shipaddress/editaddress": return editAddress(b);
			case "shipaddress/deladdress": return deleteAddress(b);
			case "shipaddress/setdefault": return setDefaultAddress(b);
			default: return null;
		}
	}

	/* ---------- base ---------- */

	private JsonElement regions() {
		JsonArray out = new JsonArray();
		for (JsonObject province : objects(db, "regions")) {
			JsonObject o = new JsonObject();
			o.add("region", copy(province, "regionId", "name"));
			JsonArray cities = new JsonArray();
			for (JsonObject city : objects(province, "subList")) {
				cities.add(copy(city, "regionId", "name"));
			}
			o.add("subList", cities);
			out.add(o);
		}
		return out;
	}

	/** The newest version when it is newer than the body's "version" (the app's version name), else null. */
	private JsonElement newVersion(JsonObject b) {
		JsonObject newest = null;
		for (JsonObject v : objects(db, "versions")) {
			if (newest == null || compareVersions(p(v, "versionName"), p(newest, "versionName")) > 0) {
				newest = v;
			}
		}
		if (newest != null && compareVersions(p(newest, "versionName"), p(b, "version")) > 0) {
			return newest;
		}
		message = "No newer version";
		return JsonNull.INSTANCE;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? toInt(x[i], 0) : 0, i < y.length ? toInt(y[i], 0) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** One Qiniu form-upload token per requested key; upload() accepts each for its key only. */
	private JsonElement uploadTokens(JsonObject b) {
		user(b);
		JsonArray requested;
		try {
			requested = new JsonParser().parse(p(b, "keys")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Fail(400, "No files to upload");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : requested) {
			String key = p(e.getAsJsonObject(), "key");
			if (key.isEmpty()) {
				throw new Fail(400, "A file has no key");
			}
			long deadline = System.currentTimeMillis() / 1000 + UPLOAD_TOKEN_SECONDS;
			String policy = "{\"scope\":\"shop:" + key + "\",\"deadline\":" + deadline + "}";
			// The real Qiniu upload token joins three parts with colons: the access key, a
			// URL-safe Base64 HMAC-SHA1 signature of the encoded policy, and the encoded policy.
			// Qiniu checks that signature. Here the middle part is a random hex number, and a
			// token works only because upload() finds it in uploadTokens, so a token made anywhere
			// else is refused.
			String token = "shop:" + Long.toHexString(random.nextLong()) + ":"
					+ Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
			uploadTokens.put(token, new String[]{key, String.valueOf(deadline)});
			JsonObject o = new JsonObject();
			o.addProperty("key", key);
			o.addProperty("upToken", token);
			out.add(o);
		}
		return out;
	}

	/** A Qiniu form upload: keeps the file under key when token was handed out for that key. */
	synchronized String upload(String token, String key, byte[] file) {
		String[] issued = uploadTokens.get(token);
		if (issued == null || Long.parseLong(issued[1]) < System.currentTimeMillis() / 1000) {
			throw new Fail(401, "bad token");
		}
		if (!issued[0].equals(key)) {
			throw new Fail(403, "key doesn't match the token's scope");
		}
		uploads.put(key, file);
		// Qiniu's default answer to a form upload gives the file's hash as its own etag, a
		// URL-safe Base64 string. This returns the lower-case hex SHA-1 of the bytes instead, so
		// the two differ for the same file.
		return sha1(file);
	}

	synchronized byte[] uploaded(String key) {
		return uploads.get(key);
	}

	private JsonElement saveLog(JsonObject b) {
		String content = p(b, "aasContent");
		try {
			content = new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// kept as sent
		}
		crashLogs.add(now() + " " + p(b, "aasMobilebrand") + " " + p(b, "aasMobilemodel") + " v" + p(b, "aasAppversion")
				+ " user " + p(b, "aasUserid") + "\n" + content);
		return JsonNull.INSTANCE;
	}

	/* ---------- catalogue ---------- */

	private JsonElement categoryList() {
		JsonArray out = new JsonArray();
		for (JsonObject top : objects(db, "categories")) {
			JsonObject o = new JsonObject();
			o.add("category", category(top));
			o.add("subList", subcategories(top));
			out.add(o);
		}
		return out;
	}

	/** The sub-categories of pcId, or of its parent when pcId is a sub-category itself. */
	private JsonElement subcategory(String pcId) {
		for (JsonObject top : objects(db, "categories")) {
			if (pcId.equals(p(top, "pcId")) || find(top, "subList", "pcId", pcId) != null) {
				return subcategories(top);
			}
		}
		throw new Fail(404, "No such category");
	}

	/** The category's best sellers, for its banner. */
	private JsonElement categoryBanner(String pcId) {
		List<JsonObject> list = productsIn(pcId);
		sortBy(list, "sales", false);
		JsonArray out = new JsonArray();
		for (JsonObject p : list.subList(0, Math.min(3, list.size()))) {
			out.add(product(p, null));
		}
		return out;
	}

	private JsonElement productList(JsonObject b) {
		return page(products(productsIn(p(b, "pcId")), userOrNull(b)), b);
	}

	private JsonElement recommendList(JsonObject b) {
		List<JsonObject> list = objects(db, "products");
		sortBy(list, "sales", false);
		sortBy(list, "isHot", false);
		JsonObject user = userOrNull(b);
		JsonArray out = new JsonArray();
		for (JsonObject p : list.subList(0, Math.min(toInt(p(b, "count"), 10), list.size()))) {
			out.add(product(p, user));
		}
		return out;
	}

	private JsonElement buyDetail(JsonObject b) {
		JsonObject p = productById(p(b, "pId"));
		JsonObject o = new JsonObject();
		o.add("product", product(p, userOrNull(b)));
		o.add("attList", p.get("attrs").deepCopy());
		JsonArray filter = new JsonArray();
		for (JsonObject sku : objects(p, "skus")) {
			filter.add(copy(sku, "skuId", "attListId", "stock"));
		}
		o.add("filter", filter);
		return o;
	}

	/** Adds or removes one item (pId or aId) in the user's favourite list listKey. */
	private JsonElement favourite(JsonObject b, String listKey, String idKey, boolean add) {
		JsonObject user = user(b);
		String id = p(b, idKey);
		if ("pId".equals(idKey)) {
			productById(id);
		} else {
			activityById(id);
		}
		JsonArray list = array(user, listKey);
		if (add) {
			if (contains(list, id)) {
				throw new Fail(400, "It is in your favourites already");
			}
			insertFirst(list, id);
			message = "Added to your favourites";
		} else {
			if (!remove(list, id)) {
				throw new Fail(400, "It is not in your favourites");
			}
			message = "Removed from your favourites";
		}
		return JsonNull.INSTANCE;
	}

	private JsonElement favourites(JsonObject b) {
		JsonObject user = user(b);
		String listKey = favouriteList(p(b, "type"));
		List<JsonElement> list = new ArrayList<>();
		for (JsonElement id : array(user, listKey)) {
			list.add("favActivities".equals(listKey) ? activity(activityById(id.getAsString()))
					: product(productById(id.getAsString()), user));
		}
		return page(list, b);
	}

	private static String favouriteList(String type) {
		if ("1".equals(type)) {
			return "favActivities";
		}
		if ("2".equals(type)) {
			return "favProducts";
		}
		throw new Fail(400, "Unknown favourite type");
	}

	/** All specials, or only specialId's, each with its products. */
	private JsonElement specials(JsonObject b, String specialId) {
		JsonObject user = userOrNull(b);
		JsonArray out = new JsonArray();
		for (JsonObject s : objects(db, "specials")) {
			if (specialId == null || specialId.equals(p(s, "specialId"))) {
				JsonObject o = new JsonObject();
				o.add("head", copy(s, "specialId", "title", "subTitle", "headImgUrl", "startTime", "endTime"));
				JsonArray products = new JsonArray();
				for (JsonElement id : array(s, "products")) {
					products.add(product(productById(id.getAsString()), user));
				}
				o.add("products", products);
				out.add(o);
			}
		}
		if (out.size() == 0 && specialId != null) {
			throw new Fail(404, "No such special");
		}
		return out;
	}

	/** A special's products; sort 1 best sellers first, 2 most favourited first. */
	private JsonElement specialProducts(JsonObject b) {
		JsonObject special = find(db, "specials", "specialId", p(b, "specialId"));
		if (special == null) {
			throw new Fail(404, "No such special");
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement id : array(special, "products")) {
			list.add(productById(id.getAsString()));
		}
		if ("1".equals(p(b, "sort"))) {
			sortBy(list, "sales", false);
		} else if ("2".equals(p(b, "sort"))) {
			final Map<String, Integer> counts = new HashMap<>();
			for (JsonObject p : list) {
				counts.put(p(p, "pId"), favouriteCount("favProducts", p(p, "pId")));
			}
			list.sort(new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject x, JsonObject y) {
					return counts.get(p(y, "pId")) - counts.get(p(x, "pId"));
				}
			});
		} else {
			throw new Fail(400, "Unknown sort");
		}
		return page(products(list, userOrNull(b)), b);
	}

	/**
	 * Products ("pro") or activities ("act") whose text holds keyword; oi picks the order: 2 sales or
	 * sign-ups, 3 price or start time, 4 points (products), 5 praise (activities), else the
	 * catalogue's; isAsc 1 ascending.
	 */
	private JsonElement search(JsonObject b) {
		String keyword = p(b, "keyword").trim().toLowerCase(Locale.ROOT);
		String oi = p(b, "oi");
		boolean asc = "1".equals(p(b, "isAsc"));
		if ("act".equals(p(b, "type"))) {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject a : objects(db, "activities")) {
				if ((p(a, "title") + " " + p(a, "subTitle") + " " + p(a, "content")).toLowerCase(Locale.ROOT).contains(keyword)) {
					JsonObject counted = a.deepCopy();
					counted.addProperty("signupCount", signupCount(p(a, "aId")));
					counted.addProperty("praiseCount", array(a, "praisedBy").size());
					list.add(counted);
				}
			}
			if ("2".equals(oi)) {
				sortBy(list, "signupCount", asc);
			} else if ("3".equals(oi)) {
				sortBy(list, "startTime", asc);
			} else if ("5".equals(oi)) {
				sortBy(list, "praiseCount", asc);
			}
			List<JsonElement> out = new ArrayList<>();
			for (JsonObject a : list) {
				out.add(activity(a));
			}
			return page(out, b);
		}
		if (!"pro".equals(p(b, "type"))) {
			throw new Fail(400, "Unknown search type");
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : objects(db, "products")) {
			String text = p(p, "name") + " " + p(p, "tag") + " " + p(p, "description") + " " + p(p, "keywords");
			if (text.toLowerCase(Locale.ROOT).contains(keyword)) {
				list.add(p);
			}
		}
		if ("2".equals(oi)) {
			sortBy(list, "sales", asc);
		} else if ("3".equals(oi)) {
			sortBy(list, "price", asc);
		} else if ("4".equals(oi)) {
			sortBy(list, "payCreditCount", asc);
		}
		return page(products(list, userOrNull(b)), b);
	}

	/* ---------- activities ---------- */

	private JsonElement home() {
		JsonObject home = db.getAsJsonObject("home");
		JsonObject activities = new JsonObject();
		activities.add("head", activity(activityById(p(home, "head"))));
		JsonArray list = new JsonArray();
		for (JsonElement id : array(home, "list")) {
			list.add(activity(activityById(id.getAsString())));
		}
		activities.add("list", list);
		JsonArray banners = new JsonArray();
		for (JsonObject banner : objects(home, "banners")) {
			banners.add(banner(banner));
		}
		JsonObject o = new JsonObject();
		o.add("activity", activities);
		o.add("scrollImgList", banners);
		return o;
	}

	/** A home banner, titled and pictured from the item it points to. */
	private JsonObject banner(JsonObject banner) {
		JsonObject o = copy(banner, "showType", "clickType", "itemId", "title", "subTitle", "imgUrl");
		String id = p(banner, "itemId");
		o.addProperty("isAppShowText", "1");
		if (id.isEmpty()) {
			o.addProperty("headImgUrl", p(banner, "imgUrl"));
		} else if ("activity".equals(p(banner, "showType"))) {
			JsonObject a = activityById(id);
			o.addProperty("title", p(a, "title"));
			o.addProperty("subTitle", p(a, "subTitle"));
			o.addProperty("imgUrl", p(a, "imgUrl"));
			o.addProperty("headImgUrl", p(a, "headImgUrl"));
			o.addProperty("href", base + "/page/activity?id=" + id);
		} else if ("detail".equals(p(banner, "clickType"))) {
			JsonObject p = productById(id);
			o.addProperty("title", p(p, "name"));
			o.addProperty("subTitle", p(p, "tag"));
			o.addProperty("imgUrl", p(p, "headImgUrl"));
			o.addProperty("headImgUrl", p(p, "headImgUrl"));
			o.addProperty("href", base + "/page/product?id=" + id);
		} else {
			for (JsonObject top : objects(db, "categories")) {
				JsonObject c = pcIdOf(top, id) ? top : find(top, "subList", "pcId", id);
				if (c != null) {
					o.addProperty("title", p(c, "title"));
					o.addProperty("subTitle", p(c, "subTitle"));
					o.addProperty("imgUrl", p(c, "headImgUrl"));
					o.addProperty("headImgUrl", p(c, "headImgUrl"));
				}
			}
		}
		return o;
	}

	private static boolean pcIdOf(JsonObject category, String pcId) {
		return pcId.equals(p(category, "pcId"));
	}

	private JsonElement activityBanner() {
		JsonArray out = new JsonArray();
		for (JsonObject a : objects(db, "activities")) {
			if (a.has("banner") && a.get("banner").getAsBoolean() && !"3".equals(state(a))) {
				out.add(activity(a));
			}
		}
		return out;
	}

	private JsonElement activityCategories() {
		JsonArray out = new JsonArray();
		String[] names = {"Upcoming", "In progress", "Past"};
		for (int i = 0; i < names.length; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("acId", String.valueOf(i + 1));
			o.addProperty("acName", names[i]);
			out.add(o);
		}
		return out;
	}

	/** Activities by state: acId 1 not started yet, 2 in progress, 3 over. */
	private JsonElement activityList(JsonObject b) {
		String acId = p(b, "acId");
		if (!acId.matches("[123]")) {
			throw new Fail(400, "Unknown activity category");
		}
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject a : objects(db, "activities")) {
			if (acId.equals(state(a))) {
				list.add(activity(a));
			}
		}
		return page(list, b);
	}

	private JsonObject signUp(JsonObject b) {
		JsonObject user = user(b);
		JsonObject a = activityById(p(b, "aId"));
		if ("3".equals(state(a))) {
			throw new Fail(400, "This activity is over");
		}
		if (find(user, "signups", "aId", p(a, "aId")) != null) {
			throw new Fail(400, "You have signed up for this activity already");
		}
		JsonObject signup = new JsonObject();
		signup.addProperty("arId", nextId());
		signup.addProperty("aId", p(a, "aId"));
		signup.addProperty("time", now());
		insertFirst(array(user, "signups"), signup);
		message = "You have signed up for " + p(a, "title");
		return signup;
	}

	private JsonElement activityRegister(JsonObject b) {
		String mobile = p(b, "mobile");
		if (p(b, "nickName").isEmpty() || !isMobile(mobile)) {
			throw new Fail(400, "Please give your nickname and mobile number");
		}
		JsonObject signup = signUp(b);
		signup.addProperty("nickName", p(b, "nickName"));
		signup.addProperty("mobile", mobile);
		JsonObject o = new JsonObject();
		o.addProperty("arId", p(signup, "arId"));
		o.addProperty("payType", toInt(p(activityById(p(b, "aId")), "fee"), 0) > 0 ? "1" : "0");
		o.addProperty("arState", "1");
		return o;
	}

	/** The full sign-up form of ActivitySignFm; its pictures must have been uploaded. */
	private JsonElement activityApply(JsonObject b) {
		user(b);
		if (p(b, "realName").isEmpty() || !isMobile(p(b, "mobile"))) {
			throw new Fail(400, "Please give your name and mobile number");
		}
		String images = uploadedKeys(p(b, "images"));
		if (images.isEmpty()) {
			throw new Fail(400, "Please upload a picture");
		}
		JsonObject signup = signUp(b);
		for (String k : new String[]{"realName", "sex", "birthday", "provinceId", "cityId", "location", "mobile", "email",
				"industry", "interest", "weChatAccount", "microBlogAccount", "isHasChildren", "degree", "adi",
				"childrenAges", "specialty", "hopeWork", "remark"}) {
			signup.addProperty(k, p(b, k));
		}
		signup.addProperty("images", images);
		return JsonNull.INSTANCE;
	}

	private JsonElement myActivities(JsonObject b) {
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject signup : objects(user(b), "signups")) {
			list.add(activity(activityById(p(signup, "aId"))));
		}
		return page(list, b);
	}

	private JsonElement activityComments(JsonObject b) {
		String aId = p(activityById(p(b, "aId")), "aId");
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject c : objects(db, "activityComments")) {
			if (aId.equals(p(c, "aId"))) {
				JsonObject o = copy(c, "id", "uId", "comment", "commentTime", "append", "appendTime", "reply");
				JsonObject author = find(db, "users", "uId", p(c, "uId"));
				o.addProperty("nickName", p(author, "nickName"));
				o.addProperty("headImgUrl", p(author, "headImgUrl"));
				list.add(o);
			}
		}
		Collections.reverse(list);
		return page(list, b);
	}

	/** One comment per user and activity; later words go into its append. */
	private JsonElement activityComment(JsonObject b) {
		JsonObject user = user(b);
		String aId = p(activityById(p(b, "aId")), "aId");
		if (p(b, "content").trim().isEmpty()) {
			throw new Fail(400, "Please write your comment");
		}
		for (JsonObject c : objects(db, "activityComments")) {
			if (aId.equals(p(c, "aId")) && p(user, "uId").equals(p(c, "uId"))) {
				throw new Fail(400, "You have commented already; add to your comment instead");
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", nextId());
		c.addProperty("aId", aId);
		c.addProperty("uId", p(user, "uId"));
		c.addProperty("comment", p(b, "content").trim());
		c.addProperty("commentTime", now());
		c.addProperty("images", uploadedKeys(p(b, "images")));
		c.addProperty("append", "");
		c.addProperty("appendTime", "");
		c.addProperty("reply", "");
		array(db, "activityComments").add(c);
		message = "Thank you for your comment";
		return JsonNull.INSTANCE;
	}

	private JsonElement activityAppendComment(JsonObject b) {
		JsonObject user = user(b);
		JsonObject c = find(db, "activityComments", "id", p(b, "commentId"));
		if (c == null || !p(user, "uId").equals(p(c, "uId"))) {
			throw new Fail(404, "No such comment of yours");
		}
		if (!p(c, "append").isEmpty()) {
			throw new Fail(400, "You have added to this comment already");
		}
		if (p(b, "content").trim().isEmpty()) {
			throw new Fail(400, "Please write your comment");
		}
		c.addProperty("append", p(b, "content").trim());
		c.addProperty("appendTime", now());
		message = "Thank you for your comment";
		return JsonNull.INSTANCE;
	}

	private JsonElement activityPraise(JsonObject b) {
		JsonObject user = user(b);
		JsonObject a = activityById(p(b, "aId"));
		JsonArray praisedBy = array(a, "praisedBy");
		if (contains(praisedBy, p(user, "uId"))) {
			throw new Fail(400, "You have praised this activity already");
		}
		praisedBy.add(p(user, "uId"));
		message = "Thank you";
		return JsonNull.INSTANCE;
	}

	private JsonElement activityForward(JsonObject b) {
		JsonObject user = user(b);
		JsonObject forward = new JsonObject();
		forward.addProperty("uId", p(user, "uId"));
		forward.addProperty("source", p(b, "source"));
		forward.addProperty("time", now());
		array(activityById(p(b, "aId")), "forwards").add(forward);
		return JsonNull.INSTANCE;
	}

	/* ---------- users ---------- */

	/**
	 * Texts a code for type 1 quick login, 2 registration (mobile not yet registered), 3 password
	 * reset (registered); the reply carries no code, only the phone gets it (tests read smsCode).
	 */
	private JsonElement sendSmsCode(JsonObject b) {
		String mobile = p(b, "mobile"), type = p(b, "type");
		if (!isMobile(mobile)) {
			throw new Fail(400, "Please enter a valid mobile number");
		}
		if (!type.matches("[123]")) {
			throw new Fail(400, "Unknown code type");
		}
		boolean registered = find(db, "users", "mobile", mobile) != null;
		if ("2".equals(type) && registered) {
			throw new Fail(400, "This mobile number is registered already");
		}
		if (("1".equals(type) || "3".equals(type)) && !registered) {
			throw new Fail(404, "No account has this mobile number");
		}
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		// Nothing is texted. The code is only kept under "type:mobile" until checkSmsCode()
		// consumes it, and smsCode() is the one way to read it back.
		smsCodes.put(type + ":" + mobile, code);
		message = "The verification code was sent";
		return JsonNull.INSTANCE;
	}

	private void checkSmsCode(String type, String mobile, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(type + ":" + mobile))) {
			throw new Fail(400, "The verification code is wrong");
		}
		smsCodes.remove(type + ":" + mobile);
	}

	/** Step one: mobile, password and SMS code; the data is the token that step two sends. */
	private JsonElement register(JsonObject b) {
		String mobile = p(b, "mobile");
		if (find(db, "users", "mobile", mobile) != null) {
			throw new Fail(400, "This mobile number is registered already");
		}
		newPassword(p(b, "password"));
		String shareCode = p(b, "shareCode").trim();
		if (!shareCode.isEmpty() && find(db, "users", "uId", shareCode) == null) {
			throw new Fail(400, "There is no such invitation code");
		}
		checkSmsCode("2", mobile, p(b, "smsCode"));
		String token = UUID.randomUUID().toString();
		JsonObject pending = new JsonObject();
		pending.addProperty("mobile", mobile);
		pending.addProperty("password", p(b, "password"));
		pending.addProperty("shareCode", shareCode);
		registrations.put(token, pending);
		return new com.google.gson.JsonPrimitive(token);
	}

	/** Step two: creates the account with its gifts (points, a coupon, a welcome message). */
	private JsonElement registerComplete(JsonObject b) {
		JsonObject pending = registrations.get(p(b, "token"));
		if (pending == null) {
			throw new Fail(400, "Your registration has expired; please start again");
		}
		if (!p(b, "email").contains("@") || p(b, "realName").isEmpty() || p(b, "nickName").isEmpty()) {
			throw new Fail(400, "Please fill in your email, name and nickname");
		}
		if (find(db, "users", "mobile", p(pending, "mobile")) != null) {
			throw new Fail(400, "This mobile number is registered already");
		}
		registrations.remove(p(b, "token"));
		JsonObject user = new JsonObject();
		user.addProperty("uId", nextId());
		user.addProperty("mobile", p(pending, "mobile"));
		user.addProperty("password", p(pending, "password"));
		user.addProperty("email", p(b, "email"));
		user.addProperty("realName", p(b, "realName"));
		user.addProperty("nickName", p(b, "nickName"));
		user.addProperty("sex", "0");
		user.addProperty("isHasChildren", "0");
		user.addProperty("credit", "0");
		array(db, "users").add(user);
		addCredit(user, db.get("registerCredit").getAsInt(), "Registration gift");
		JsonObject coupon = db.getAsJsonObject("newUserCoupon").deepCopy();
		coupon.addProperty("couponSn", "C" + nextId());
		coupon.addProperty("useStartTime", now());
		coupon.addProperty("useEndTime", time(System.currentTimeMillis() + coupon.get("days").getAsLong() * 86400000L));
		coupon.addProperty("used", false);
		array(user, "coupons").add(coupon);
		addMessage(user, "Welcome", "Welcome to the shop, " + p(user, "nickName") + "! A coupon is waiting for you.");
		JsonObject inviter = find(db, "users", "uId", p(pending, "shareCode"));
		if (inviter != null) {
			addCredit(inviter, db.get("inviteCredit").getAsInt(), "Invited " + p(user, "nickName"));
		}
		message = "Welcome, " + p(user, "nickName");
		return userModel(user);
	}

	private JsonElement login(JsonObject b) {
		JsonObject user = find(db, "users", "mobile", p(b, "mobile"));
		if (user == null) {
			throw new Fail(404, "No account has this mobile number");
		}
		if (!p(user, "password").equals(p(b, "password"))) {
			throw new Fail(401, "The password is wrong");
		}
		return userModel(user);
	}

	/** UserModel: the profile, with place names and the attribute ids as UserAttributeModel lists. */
	private JsonObject userModel(JsonObject user) {
		JsonObject o = new JsonObject();
		for (String k : new String[]{"uId", "mobile", "email", "nickName", "realName", "headImgUrl", "sex", "birthday",
				"provinceId", "cityId", "weChatAccount", "microBlogAccount", "isHasChildren"}) {
			o.addProperty(k, p(user, k));
		}
		JsonObject province = find(db, "regions", "regionId", p(user, "provinceId"));
		JsonObject city = province == null ? null : find(province, "subList", "regionId", p(user, "cityId"));
		o.addProperty("province", p(province, "name"));
		o.addProperty("city", p(city, "name"));
		for (String[] attribute : USER_ATTRIBUTES) {
			JsonArray list = new JsonArray();
			for (String id : p(user, attribute[0]).split(",")) {
				JsonObject a = find(db.getAsJsonObject("userAttributes"), attribute[1], "uaId", id);
				if (a != null) {
					list.add(a);
				}
			}
			o.add(attribute[0], list);
		}
		return o;
	}

	private JsonElement editUser(JsonObject b) {
		JsonObject user = user(b);
		if (p(b, "realName").trim().isEmpty() || p(b, "nickName").trim().isEmpty()) {
			throw new Fail(400, "Please fill in your name and nickname");
		}
		String head = p(b, "headImgUrl");
		if (!head.isEmpty() && !head.startsWith("http")) {
			if (uploaded(head) == null) {
				throw new Fail(400, "The picture has not been uploaded");
			}
			head = base + "/upload/" + head;
		}
		if (!p(b, "cityId").isEmpty()) {
			JsonObject province = find(db, "regions", "regionId", p(b, "provinceId"));
			if (province == null || find(province, "subList", "regionId", p(b, "cityId")) == null) {
				throw new Fail(400, "There is no such place");
			}
		}
		if (!head.isEmpty()) {
			user.addProperty("headImgUrl", head);
		}
		for (String k : USER_TEXT) {
			user.addProperty(k, p(b, k));
		}
		user.addProperty("provinceId", p(b, "provinceId"));
		user.addProperty("cityId", p(b, "cityId"));
		for (String[] attribute : USER_ATTRIBUTES) {
			user.addProperty(attribute[0], p(b, attribute[0]));
		}
		message = "Saved";
		return JsonNull.INSTANCE;
	}

	private JsonElement changePassword(JsonObject b) {
		JsonObject user = user(b);
		if (!p(user, "password").equals(p(b, "oldPassword"))) {
			throw new Fail(400, "The old password is wrong");
		}
		user.addProperty("password", newPassword(p(b, "newPassword")));
		message = "Password changed";
		return JsonNull.INSTANCE;
	}

	private JsonElement resetPassword(JsonObject b) {
		JsonObject user = find(db, "users", "mobile", p(b, "mobile"));
		if (user == null) {
			throw new Fail(404, "No account has this mobile number");
		}
		newPassword(p(b, "password"));
		checkSmsCode("3", p(b, "mobile"), p(b, "smsCode"));
		user.addProperty("password", p(b, "password"));
		message = "Password changed";
		return JsonNull.INSTANCE;
	}

	private static String newPassword(String password) {
		if (password.length() < 6) {
			throw new Fail(400, "The password needs at least 6 characters");
		}
		return password;
	}

	/** Takes the new address and "sends" the confirmation mail, as a message in the user's inbox. */
	private JsonElement verifyEmail(JsonObject b) {
		JsonObject user = user(b);
		String email = p(b, "email").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Fail(400, "Please enter a valid email address");
		}
		user.addProperty("email", email);
		addMessage(user, "Confirm your email", "We sent a confirmation mail to " + email + ".");
		message = "A confirmation mail was sent to " + email;
		return JsonNull.INSTANCE;
	}

	private JsonElement myIndex(JsonObject b) {
		JsonObject user = user(b);
		JsonObject o = new JsonObject();
		o.addProperty("credit", p(user, "credit"));
		o.addProperty("msgCount", String.valueOf(unread(user, "1") + unread(user, "2")));
		return o;
	}

	private JsonElement creditList(JsonObject b) {
		JsonObject user = user(b);
		JsonObject o = new JsonObject();
		o.addProperty("credit", p(user, "credit"));
		o.add("page", page(new ArrayList<JsonElement>(objects(user, "creditLog")), b));
		return o;
	}

	private static void addCredit(JsonObject user, long change, String why) {
		user.addProperty("credit", String.valueOf(toLong(p(user, "credit")) + change));
		JsonObject entry = new JsonObject();
		entry.addProperty("payCredit", (change >= 0 ? "+" : "") + change);
		entry.addProperty("actionDes", why);
		entry.addProperty("inputTime", now());
		insertFirst(array(user, "creditLog"), entry);
	}

	/* ---------- coupons ---------- */

	/** 1 unused and still valid, 2 used, 3 expired. */
	private static String couponStatus(JsonObject c) {
		if (c.get("used").getAsBoolean()) {
			return "2";
		}
		return now().compareTo(p(c, "useEndTime")) > 0 ? "3" : "1";
	}

	private static JsonObject coupon(JsonObject c) {
		return copy(c, "couponSn", "name", "money", "storeId", "storeName", "minAmount", "useStartTime", "useEndTime");
	}

	private JsonElement couponCount(JsonObject b) {
		int[] counts = new int[4];
		for (JsonObject c : objects(user(b), "coupons")) {
			counts[toInt(couponStatus(c), 0)]++;
		}
		JsonObject o = new JsonObject();
		o.addProperty("unUseCount", String.valueOf(counts[1]));
		o.addProperty("useCount", String.valueOf(counts[2]));
		o.addProperty("overdueCount", String.valueOf(counts[3]));
		return o;
	}

	private JsonElement couponList(JsonObject b) {
		String status = p(b, "status");
		if (!status.matches("[123]")) {
			throw new Fail(400, "Unknown coupon status");
		}
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject c : objects(user(b), "coupons")) {
			if (status.equals(couponStatus(c))) {
				list.add(coupon(c));
			}
		}
		return page(list, b);
	}

	/** The user's coupons that an order of goods from storeId can use, the biggest first. */
	private JsonArray usableCoupons(JsonObject user, String storeId, BigDecimal goods) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : objects(user, "coupons")) {
			if ("1".equals(couponStatus(c)) && now().compareTo(p(c, "useStartTime")) >= 0
					&& (storeId.equals(p(c, "storeId")) || "0".equals(p(c, "storeId")))
					&& goods.compareTo(money(p(c, "minAmount"))) >= 0) {
				list.add(c);
			}
		}
		sortBy(list, "money", false);
		JsonArray out = new JsonArray();
		for (JsonObject c : list) {
			out.add(coupon(c));
		}
		return out;
	}

	/* ---------- messages ---------- */

	/** Category 1 the user's own messages, 2 the shop's system messages; listing marks them read. */
	private JsonElement messageList(JsonObject b) {
		JsonObject user = user(b);
		String category = p(b, "category");
		List<JsonElement> all = new ArrayList<>();
		for (JsonObject m : messages(user, category)) {
			all.add(copy(m, "msgId", "title", "msg", "inputTime"));
		}
		JsonObject page = page(all, b);
		for (JsonElement e : page.getAsJsonArray("list")) {
			String msgId = p(e.getAsJsonObject(), "msgId");
			if ("1".equals(category)) {
				find(user, "messages", "msgId", msgId).addProperty("read", true);
			} else if (!contains(array(user, "readSystem"), msgId)) {
				array(user, "readSystem").add(msgId);
			}
		}
		return page;
	}

	private List<JsonObject> messages(JsonObject user, String category) {
		List<JsonObject> list;
		if ("1".equals(category)) {
			list = objects(user, "messages");
		} else if ("2".equals(category)) {
			list = objects(db, "systemMessages");
		} else {
			throw new Fail(400, "Unknown message category");
		}
		sortBy(list, "inputTime", false);
		return list;
	}

	private int unread(JsonObject user, String category) {
		int n = 0;
		for (JsonObject m : messages(user, category)) {
			if ("1".equals(category) ? !m.get("read").getAsBoolean() : !contains(array(user, "readSystem"), p(m, "msgId"))) {
				n++;
			}
		}
		return n;
	}

	private JsonElement unreadCounts(JsonObject b) {
		JsonObject user = user(b);
		JsonArray out = new JsonArray();
		for (String category : new String[]{"1", "2"}) {
			JsonObject o = new JsonObject();
			o.addProperty("category", category);
			o.addProperty("count", String.valueOf(unread(user, category)));
			out.add(o);
		}
		return out;
	}

	private JsonElement deleteMessage(JsonObject b) {
		JsonObject user = user(b);
		String msgId = p(b, "msgId");
		if (find(db, "systemMessages", "msgId", msgId) != null) {
			throw new Fail(400, "System messages can't be deleted");
		}
		JsonObject m = find(user, "messages", "msgId", msgId);
		if (m == null) {
			throw new Fail(404, "No such message");
		}
		remove(array(user, "messages"), m);
		message = "Deleted";
		return JsonNull.INSTANCE;
	}

	private void addMessage(JsonObject user, String title, String text) {
		JsonObject m = new JsonObject();
		m.addProperty("msgId", "m" + nextId());
		m.addProperty("title", title);
		m.addProperty("msg", text);
		m.addProperty("inputTime", now());
		m.addProperty("read", false);
		insertFirst(array(user, "messages"), m);
	}

	/* ---------- ship addresses ---------- */

	private JsonElement addresses(JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonObject a : objects(user, "addresses")) {
			out.add(address(a));
		}
		return out;
	}

	/** ShipAddressModel: the stored address with its place names. */
	private JsonObject address(JsonObject a) {
		JsonObject o = copy(a, "saId", "consignee", "mobile", "provinceId", "cityId", "address", "postCode", "isDefault");
		JsonObject province = find(db, "regions", "regionId", p(a, "provinceId"));
		o.addProperty("provinceName", p(province, "name"));
		o.addProperty("cityName", p(find(province, "subList", "regionId", p(a, "cityId")), "name"));
		return o;
	}

	/** Fills an address from the body; regionId names the city, whose province goes with it. */
	private void fillAddress(JsonObject a, JsonObject b) {
		if (p(b, "consigneeName").trim().isEmpty() || p(b, "addressDetail").trim().isEmpty()
				|| p(b, "postCode").trim().isEmpty()) {
			throw new Fail(400, "Please fill in the consignee, the address and the post code");
		}
		if (!isMobile(p(b, "mobile"))) {
			throw new Fail(400, "Please enter a valid mobile number");
		}
		JsonObject province = null;
		for (JsonObject pr : objects(db, "regions")) {
			if (find(pr, "subList", "regionId", p(b, "regionId")) != null) {
				province = pr;
			}
		}
		if (province == null) {
			throw new Fail(400, "Please choose a city");
		}
		a.addProperty("consignee", p(b, "consigneeName").trim());
		a.addProperty("mobile", p(b, "mobile"));
		a.addProperty("provinceId", p(province, "regionId"));
		a.addProperty("cityId", p(b, "regionId"));
		a.addProperty("address", p(b, "addressDetail").trim());
		a.addProperty("postCode", p(b, "postCode").trim());
	}

	private JsonElement addAddress(JsonObject b) {
		JsonObject user = user(b);
		JsonObject a = new JsonObject();
		fillAddress(a, b);
		a.addProperty("saId", nextId());
		a.addProperty("isDefault", array(user, "addresses").size() == 0);
		array(user, "addresses").add(a);
		message = "Address added";
		return address(a);
	}

	private JsonObject addressOf(JsonObject user, String saId) {
		JsonObject a = find(user, "addresses", "saId", saId);
		if (a == null) {
			throw new Fail(404, "No such address");
		}
		return a;
	}

	private JsonElement editAddress(JsonObject b) {
		JsonObject user = user(b);
		fillAddress(addressOf(user, p(b, "saId")), b);
		message = "Address saved";
		return addresses(user);
	}

	/** Deleting the default address makes the first one left the default. */
	private JsonElement deleteAddress(JsonObject b) {
		JsonObject user = user(b);
		JsonObject a = addressOf(user, p(b, "saId"));
		remove(array(user, "addresses"), a);
		if (a.get("isDefault").getAsBoolean() && array(user, "addresses").size() > 0) {
			objects(user, "addresses").get(0).addProperty("isDefault", true);
		}
		message = "Address deleted";
		return JsonNull.INSTANCE;
	}

	private JsonElement setDefaultAddress(JsonObject b) {
		JsonObject user = user(b);
		JsonObject chosen = addressOf(user, p(b, "saId"));
		for (JsonObject a : objects(user, "addresses")) {
			a.addProperty("isDefault", a == chosen);
		}
		message = "Default address set";
		return JsonNull.INSTANCE;
	}

	private JsonObject defaultAddress(JsonObject user) {
		for (JsonObject a : objects(user, "addresses")) {
			if (a.get("isDefault").getAsBoolean()) {
				return a;
			}
		}
		return null;
	}

	/* ---------- checkout and orders ---------- */

	/**
	 * Prices one store's lines (productList of {skuId, quantity}) for address (may be null): the
	 * lines as OProductListModel, goods, points and shipping. The store's fee (plus the province's
	 * extra) is charged unless the goods reach its free-shipping amount; it sits on the first line.
	 */
	private JsonObject priceStore(String storeId, JsonArray productList, JsonObject address) {
		JsonObject store = find(db, "stores", "storeId", storeId);
		if (store == null) {
			throw new Fail(404, "No such store");
		}
		JsonArray lines = new JsonArray();
		BigDecimal goods = BigDecimal.ZERO;
		long credit = 0, quantity = 0;
		Map<String, Integer> perSku = new HashMap<>();
		for (JsonElement e : productList) {
			JsonObject item = e.getAsJsonObject();
			String skuId = p(item, "skuId");
			int q = toInt(p(item, "quantity"), 0);
			JsonObject[] ps = sku(skuId);
			JsonObject product = ps[0], sku = ps[1];
			String att = attStr(product, sku);
			String name = p(product, "name") + " (" + att + ")";
			if (!storeId.equals(p(product, "storeId"))) {
				throw new Fail(400, name + " is not sold by " + p(store, "storeName"));
			}
			if (q < 1) {
				throw new Fail(400, "Please choose how many of " + name);
			}
			Integer before = perSku.get(skuId);
			perSku.put(skuId, (before == null ? 0 : before) + q);
			int stock = toInt(p(sku, "stock"), 0);
			if (perSku.get(skuId) > stock) {
				throw new Fail(400, stock == 0 ? name + " is sold out" : "Only " + stock + " left of " + name);
			}
			JsonObject line = copy(product, "pId", "name", "imgUrl", "price", "payCreditCount");
			line.addProperty("skuId", skuId);
			line.addProperty("attStr", att);
			line.addProperty("quantity", String.valueOf(q));
			line.addProperty("shipFee", "0.00");
			lines.add(line);
			goods = goods.add(money(p(product, "price")).multiply(BigDecimal.valueOf(q)));
			credit += toLong(p(product, "payCreditCount")) * q;
			quantity += q;
		}
		if (lines.size() == 0) {
			throw new Fail(400, "Your cart is empty");
		}
		BigDecimal shipFee = BigDecimal.ZERO;
		if (goods.compareTo(money(p(store, "freeShipOver"))) < 0) {
			shipFee = money(p(store, "shipFee"));
			if (address != null) {
				shipFee = shipFee.add(money(p(find(db, "regions", "regionId", p(address, "provinceId")), "extraShipFee")));
			}
		}
		lines.get(0).getAsJsonObject().addProperty("shipFee", format(shipFee));
		JsonObject o = new JsonObject();
		o.addProperty("storeId", storeId);
		o.addProperty("storeName", p(store, "storeName"));
		o.add("productList", lines);
		o.addProperty("goodsAmount", format(goods));
		o.addProperty("shipFee", format(shipFee));
		o.addProperty("orderAmount", format(goods.add(shipFee)));
		o.addProperty("orderCredit", String.valueOf(credit));
		o.addProperty("quantity", String.valueOf(quantity));
		return o;
	}

	private static JsonArray jsonList(String json, String what) {
		try {
			JsonArray list = new JsonParser().parse(json).getAsJsonArray();
			if (list.size() > 0) {
				return list;
			}
		} catch (RuntimeException e) {
			// answered below
		}
		throw new Fail(400, what);
	}

	/** OOrderCheckModel for the cart: per store its lines, fees and usable coupons; the default address. */
	private JsonElement checkout(JsonObject b) {
		JsonObject user = user(b);
		JsonObject address = defaultAddress(user);
		JsonArray orders = new JsonArray();
		BigDecimal amount = BigDecimal.ZERO;
		long credit = 0, quantity = 0;
		for (JsonElement e : jsonList(p(b, "cart"), "Your cart is empty")) {
			JsonObject group = e.getAsJsonObject();
			JsonObject o = priceStore(p(group, "storeId"), array(group, "productList"), address);
			o.add("couponList", usableCoupons(user, p(o, "storeId"), money(p(o, "goodsAmount"))));
			orders.add(o);
			amount = amount.add(money(p(o, "orderAmount")));
			credit += toLong(p(o, "orderCredit"));
			quantity += toLong(p(o, "quantity"));
		}
		JsonObject out = new JsonObject();
		if (address != null) {
			out.add("shipAddress", address(address));
		} else {
			JsonObject none = new JsonObject();
			none.addProperty("saId", "0");
			out.add("shipAddress", none);
		}
		out.add("orderList", orders);
		out.addProperty("totalOrderQuantity", String.valueOf(quantity));
		out.addProperty("totalOrderAmount", format(amount));
		out.addProperty("totalOrderCredit", String.valueOf(credit));
		return out;
	}

	/** The cart's shipping fees for another address: per store, per SKU. */
	private JsonElement shipFees(JsonObject b) {
		JsonObject address = addressOf(user(b), p(b, "saId"));
		JsonArray out = new JsonArray();
		for (JsonElement e : jsonList(p(b, "cart"), "Your cart is empty")) {
			JsonObject group = e.getAsJsonObject();
			JsonObject priced = priceStore(p(group, "storeId"), array(group, "productList"), address);
			JsonObject o = new JsonObject();
			o.addProperty("storeId", p(priced, "storeId"));
			JsonArray fees = new JsonArray();
			for (JsonObject line : objects(priced, "productList")) {
				fees.add(copy(line, "skuId", "shipFee"));
			}
			o.add("productList", fees);
			out.add(o);
		}
		return out;
	}

	/** One unpaid order per store group; takes the stock and the chosen coupons. Answers OPayModel. */
	private JsonElement submit(JsonObject b) {
		JsonObject user = user(b);
		JsonObject address = addressOf(user, p(b, "saId"));
		if (!"1".equals(p(b, "payType"))) {
			throw new Fail(400, "Please pay with WeChat");
		}
		JsonObject shown = address(address);
		List<JsonObject> orders = new ArrayList<>();
		for (JsonElement e : jsonList(p(b, "orders"), "There is nothing to order")) {
			JsonObject group = e.getAsJsonObject();
			JsonObject priced = priceStore(p(group, "storeId"), array(group, "productList"), address);
			JsonObject order = new JsonObject();
			order.addProperty("uId", p(user, "uId"));
			order.addProperty("storeId", p(priced, "storeId"));
			order.addProperty("state", "30");
			order.addProperty("createTime", now());
			order.addProperty("consignee", p(shown, "consignee"));
			order.addProperty("mobile", p(shown, "mobile"));
			order.addProperty("province", p(shown, "provinceName"));
			order.addProperty("city", p(shown, "cityName"));
			order.addProperty("address", p(shown, "address"));
			order.addProperty("goodsAmount", p(priced, "goodsAmount"));
			order.addProperty("shipFee", p(priced, "shipFee"));
			BigDecimal amount = money(p(priced, "orderAmount"));
			String couponSn = p(group, "couponSn");
			order.addProperty("couponSn", couponSn);
			order.addProperty("couponName", "");
			order.addProperty("couponMoney", "0.00");
			if (!couponSn.isEmpty()) {
				JsonObject coupon = find(usableCoupons(user, p(priced, "storeId"), money(p(priced, "goodsAmount"))), "couponSn", couponSn);
				for (JsonObject other : orders) {
					if (couponSn.equals(p(other, "couponSn"))) {
						coupon = null;
					}
				}
				if (coupon == null) {
					throw new Fail(400, "Coupon " + couponSn + " can't be used for this order");
				}
				order.addProperty("couponName", p(coupon, "name"));
				order.addProperty("couponMoney", format(money(p(coupon, "money"))));
				amount = amount.subtract(money(p(coupon, "money"))).max(BigDecimal.ZERO);
			}
			order.addProperty("orderAmount", format(amount));
			order.addProperty("orderCredit", p(priced, "orderCredit"));
			order.addProperty("invoiceType", p(group, "invoiceType").isEmpty() ? "0" : p(group, "invoiceType"));
			order.addProperty("invoiceTitle", p(group, "invoiceTitle"));
			order.addProperty("remark", p(group, "remark"));
			order.addProperty("shipSn", "");
			order.addProperty("shipCompany", "");
			order.addProperty("deleted", false);
			JsonArray lines = new JsonArray();
			for (JsonObject line : objects(priced, "productList")) {
				line.addProperty("returned", 0);
				lines.add(line);
			}
			order.add("lines", lines);
			order.add("returns", new JsonArray());
			orders.add(order);
		}
		List<String> numbers = new ArrayList<>();
		for (JsonObject order : orders) {
			order.addProperty("orderSn", "O" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + nextId());
			takeStock(order, -1);
			if (!p(order, "couponSn").isEmpty()) {
				find(user, "coupons", "couponSn", p(order, "couponSn")).addProperty("used", true);
			}
			array(db, "orders").add(order);
			numbers.add(p(order, "orderSn"));
			addMessage(user, "Order placed", "Your order " + p(order, "orderSn") + " is waiting for payment.");
		}
		message = "Your order is placed";
		return payModel(numbers);
	}

	/** sign = -1 takes the order's quantities from stock, +1 puts them back. */
	private void takeStock(JsonObject order, int sign) {
		for (JsonObject line : objects(order, "lines")) {
			JsonObject sku = sku(p(line, "skuId"))[1];
			sku.addProperty("stock", String.valueOf(toInt(p(sku, "stock"), 0) + sign * toInt(p(line, "quantity"), 0)));
		}
	}

	/** OPayModel: a WeChat pay request for the orders. No payment ever confirms it here. */
	private JsonObject payModel(List<String> orderSns) {
		JsonObject request = new JsonObject();
		// appid and partnerid are fixed and prepayid is random. In WeChat Pay, the prepay id comes
		// from WeChat's unified order for the merchant's own app id and partner id, so no real
		// WeChat payment stands behind this request.
		request.addProperty("appid", "YOUR_WX_APP_ID");
		request.addProperty("partnerid", "1900000001");
		request.addProperty("prepayid", "wx" + Long.toHexString(random.nextLong()));
		request.addProperty("package_w", "Sign=WXPay");
		request.addProperty("noncestr", Long.toHexString(random.nextLong()));
		request.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// WeChat Pay signs an app payment request over all its fields, sorted as key=value pairs
		// joined with &, using the merchant key by MD5 or HMAC-SHA256. This sign is only the
		// upper-case hex SHA-1 of appid, prepayid and noncestr run together.
		request.addProperty("sign", sha1((p(request, "appid") + p(request, "prepayid") + p(request, "noncestr")).getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT));
		JsonObject o = new JsonObject();
		o.addProperty("orderSn", String.join(",", orderSns));
		o.add("request", request);
		return o;
	}

	private JsonElement pay(JsonObject b) {
		JsonObject order = order(b);
		if (!"30".equals(p(order, "state"))) {
			throw new Fail(400, "This order is not waiting for payment");
		}
		if (!"1".equals(p(b, "payType"))) {
			throw new Fail(400, "Please pay with WeChat");
		}
		return payModel(Collections.singletonList(p(order, "orderSn")));
	}

	/** The user's order named by the body's orderSn. */
	private JsonObject order(JsonObject b) {
		JsonObject user = user(b);
		JsonObject order = find(db, "orders", "orderSn", p(b, "orderSn"));
		if (order == null || !p(user, "uId").equals(p(order, "uId")) || order.get("deleted").getAsBoolean()) {
			throw new Fail(404, "No such order");
		}
		return order;
	}

	private static String stateStr(String state) {
		switch (state) {
			case "30": return "Awaiting payment";
			case "50": return "Awaiting shipment";
			case "110": return "Shipped";
			case "140": return "Received";
			case "200": return "Cancelled";
			default: return state;
		}
	}

	/** An order line as ProductModel, with its review and return state. */
	private static JsonObject line(JsonObject line) {
		JsonObject o = copy(line, "pId", "skuId", "name", "imgUrl", "attStr", "price", "payCreditCount", "shipFee");
		o.addProperty("buyCount", p(line, "quantity"));
		o.addProperty("isComment", !p(line, "comment").isEmpty());
		o.addProperty("isAppendComment", !p(line, "append").isEmpty());
		if (toInt(p(line, "returned"), 0) > 0) {
			o.addProperty("state", "1");
			o.addProperty("stateStr", p(line, "returned") + " in after-sales");
		}
		return o;
	}

	private static JsonArray lines(JsonObject order) {
		JsonArray out = new JsonArray();
		for (JsonObject l : objects(order, "lines")) {
			out.add(line(l));
		}
		return out;
	}

	/** status -1 all, 1 awaiting payment, 2 awaiting shipment, 3 shipped, 4 received; newest first. */
	private JsonElement orderList(JsonObject b) {
		JsonObject user = user(b);
		String status = p(b, "status");
		String[] states = {"", "30", "50", "110", "140"};
		if (!status.matches("-1|[1-4]")) {
			throw new Fail(400, "Unknown order status");
		}
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject order : objects(db, "orders")) {
			if (p(user, "uId").equals(p(order, "uId")) && !order.get("deleted").getAsBoolean()
					&& ("-1".equals(status) || states[toInt(status, 0)].equals(p(order, "state")))) {
				JsonObject head = copy(order, "orderSn", "orderAmount", "orderCredit", "createTime");
				head.addProperty("orderState", p(order, "state"));
				head.addProperty("orderStateStr", stateStr(p(order, "state")));
				JsonObject o = new JsonObject();
				o.add("order", head);
				o.add("productList", lines(order));
				list.add(o);
			}
		}
		Collections.reverse(list);
		return page(list, b);
	}

	private JsonElement orderDetail(JsonObject b) {
		JsonObject order = order(b);
		JsonObject o = copy(order, "orderSn", "createTime", "consignee", "mobile", "province", "city", "address", "shipFee",
				"orderAmount", "orderCredit", "couponName", "couponMoney", "invoiceType", "invoiceTitle", "shipSn", "shipCompany");
		o.addProperty("orderState", p(order, "state"));
		o.addProperty("orderStateStr", stateStr(p(order, "state")));
		o.addProperty("bugerRemark", p(order, "remark"));
		o.add("orderProductList", lines(order));
		return o;
	}

	/** Only an unpaid order; its stock and coupon come back. */
	private JsonElement cancelOrder(JsonObject b) {
		JsonObject order = order(b);
		if (!"30".equals(p(order, "state"))) {
			throw new Fail(400, "Only orders waiting for payment can be cancelled");
		}
		order.addProperty("state", "200");
		takeStock(order, 1);
		JsonObject coupon = find(find(db, "users", "uId", p(order, "uId")), "coupons", "couponSn", p(order, "couponSn"));
		if (coupon != null) {
			coupon.addProperty("used", false);
		}
		message = "Order cancelled";
		return JsonNull.INSTANCE;
	}

	private JsonElement deleteOrder(JsonObject b) {
		JsonObject order = order(b);
		if (!"200".equals(p(order, "state"))) {
			throw new Fail(400, "Only cancelled orders can be deleted");
		}
		order.addProperty("deleted", true);
		message = "Order deleted";
		return JsonNull.INSTANCE;
	}

	private JsonElement receiveOrder(JsonObject b) {
		JsonObject order = order(b);
		if (!"110".equals(p(order, "state"))) {
			throw new Fail(400, "This order has not been shipped yet");
		}
		order.addProperty("state", "140");
		message = "Thank you, enjoy!";
		return JsonNull.INSTANCE;
	}

	/** OrderShipInfoModel; empty until the order is shipped. */
	private JsonElement shipInfo(JsonObject b) {
		return copy(order(b), "shipSn", "shipCompany");
	}

	private JsonObject receivedOrder(JsonObject b) {
		JsonObject order = order(b);
		if (!"140".equals(p(order, "state"))) {
			throw new Fail(400, "This is open once you have received the order");
		}
		return order;
	}

	private static JsonObject orderLine(JsonObject order, String skuId) {
		JsonObject line = find(order, "lines", "skuId", skuId);
		if (line == null) {
			throw new Fail(404, "This product is not in the order");
		}
		return line;
	}

	/** The received order's lines not yet all returned, with buyCount = how many are left. */
	private JsonElement returnableLines(JsonObject b) {
		JsonArray out = new JsonArray();
		for (JsonObject l : objects(receivedOrder(b), "lines")) {
			int left = toInt(p(l, "quantity"), 0) - toInt(p(l, "returned"), 0);
			if (left > 0) {
				JsonObject o = line(l);
				o.addProperty("buyCount", String.valueOf(left));
				out.add(o);
			}
		}
		return out;
	}

	/** type 1 return, 2 exchange; the reason must be one of order/returnreason's. */
	private JsonElement returnRequest(JsonObject b) {
		JsonObject order = receivedOrder(b);
		JsonObject line = orderLine(order, p(b, "skuId"));
		int q = toInt(p(b, "quantity"), 0);
		int left = toInt(p(line, "quantity"), 0) - toInt(p(line, "returned"), 0);
		if (!p(b, "type").matches("[12]")) {
			throw new Fail(400, "Please choose return or exchange");
		}
		if (q < 1 || q > left) {
			throw new Fail(400, left == 0 ? "This product is in after-sales already" : "You can send back at most " + left);
		}
		if (find(db, "returnReasons", "reason", p(b, "reason")) == null) {
			throw new Fail(400, "Please choose a reason");
		}
		JsonObject r = new JsonObject();
		for (String k : new String[]{"skuId", "type", "quantity", "reason", "reasonInfo"}) {
			r.addProperty(k, p(b, k));
		}
		r.addProperty("images", uploadedKeys(p(b, "images")));
		r.addProperty("time", now());
		array(order, "returns").add(r);
		line.addProperty("returned", toInt(p(line, "returned"), 0) + q);
		addMessage(find(db, "users", "uId", p(order, "uId")), "After-sales request received",
				"We got your request for " + p(line, "name") + " in order " + p(order, "orderSn") + ".");
		message = "Your request is sent";
		return JsonNull.INSTANCE;
	}

	/** The received order's lines still waiting for a review or its append. */
	private JsonElement uncommentedLines(JsonObject b) {
		JsonArray out = new JsonArray();
		for (JsonObject l : objects(receivedOrder(b), "lines")) {
			if (p(l, "append").isEmpty()) {
				out.add(line(l));
			}
		}
		return out;
	}

	/** A review of one line (points for it), or the one append to it. */
	private JsonElement comment(JsonObject b, boolean append) {
		JsonObject order = receivedOrder(b);
		JsonObject line = orderLine(order, p(b, "skuId"));
		String content = p(b, "content").trim();
		if (content.isEmpty()) {
			throw new Fail(400, "Please write your review");
		}
		if (append) {
			if (p(line, "comment").isEmpty()) {
				throw new Fail(400, "Please review this product first");
			}
			if (!p(line, "append").isEmpty()) {
				throw new Fail(400, "You have added to this review already");
			}
			line.addProperty("append", content);
			line.addProperty("appendImages", uploadedKeys(p(b, "images")));
			line.addProperty("appendTime", now());
		} else {
			if (!p(line, "comment").isEmpty()) {
				throw new Fail(400, "You have reviewed this product already");
			}
			for (String k : new String[]{"desScore", "logScore", "svrScore"}) {
				int score = toInt(p(b, k), p(b, k).isEmpty() ? 5 : 0);
				if (score < 1 || score > 5) {
					throw new Fail(400, "Scores go from 1 to 5");
				}
				line.addProperty(k, p(b, k));
			}
			line.addProperty("comment", content);
			line.addProperty("commentImages", uploadedKeys(p(b, "images")));
			line.addProperty("commentTime", now());
			addCredit(find(db, "users", "uId", p(order, "uId")), db.get("reviewCredit").getAsInt(), "Reviewed " + p(line, "name"));
		}
		message = "Thank you for your review";
		return JsonNull.INSTANCE;
	}

	/* ---------- test-only state changes (a payment or a shipment happens outside the app) ---------- */

	/** The order was paid: awaiting shipment, and its points are taken from the buyer. */
	synchronized void markPaid(String orderSn) {
		JsonObject order = find(db, "orders", "orderSn", orderSn);
		if (order == null || !"30".equals(p(order, "state"))) {
			throw new IllegalStateException("no unpaid order " + orderSn);
		}
		order.addProperty("state", "50");
		addCredit(find(db, "users", "uId", p(order, "uId")), -toLong(p(order, "orderCredit")), "Paid order " + orderSn);
	}

	synchronized void publishVersion(String versionName, String log) {
		JsonObject v = new JsonObject();
		v.addProperty("versionName", versionName);
		v.addProperty("versionLog", log);
		v.addProperty("versionDownloadLink", base + "/page/about.html");
		array(db, "versions").add(v);
	}

	/** The code last texted to mobile for type and not yet used, or null. */
	synchronized String smsCode(String type, String mobile) {
		return smsCodes.get(type + ":" + mobile);
	}

	/* ---------- for the pages ---------- */

	synchronized JsonObject pageText(String name) {
		return db.getAsJsonObject("pages").getAsJsonObject(name);
	}

	/** The activity with its counts and, when uId is signed in, what that user did on it. */
	synchronized JsonObject activityPage(String aId, String uId) {
		JsonObject a = find(db, "activities", "aId", aId);
		if (a == null) {
			return null;
		}
		JsonObject o = activity(a);
		o.addProperty("content", p(a, "content"));
		o.addProperty("state", state(a));
		int favourites = favouriteCount("favActivities", aId), comments = 0;
		for (JsonObject c : objects(db, "activityComments")) {
			comments += aId.equals(p(c, "aId")) ? 1 : 0;
		}
		o.addProperty("favourites", favourites);
		o.addProperty("praises", array(a, "praisedBy").size());
		o.addProperty("comments", comments);
		o.addProperty("forwards", array(a, "forwards").size());
		o.addProperty("signups", signupCount(aId));
		JsonObject user = uId.isEmpty() ? null : find(db, "users", "uId", uId);
		o.addProperty("signedUp", user != null && find(user, "signups", "aId", aId) != null);
		return o;
	}

	synchronized JsonObject productPage(String pId) {
		JsonObject p = find(db, "products", "pId", pId);
		return p == null ? null : product(p, null);
	}

	synchronized JsonObject specialPage(String specialId) {
		return find(db, "specials", "specialId", specialId);
	}

	synchronized JsonObject userPage(String uId) {
		JsonObject u = uId.isEmpty() ? null : find(db, "users", "uId", uId);
		if (u == null) {
			return null;
		}
		JsonObject o = copy(u, "uId", "nickName");
		int invited = 0;
		for (JsonObject entry : objects(u, "creditLog")) {
			invited += p(entry, "actionDes").startsWith("Invited ") ? 1 : 0;
		}
		o.addProperty("invited", invited);
		return o;
	}

	/* ---------- catalogue helpers ---------- */

	private JsonObject productById(String pId) {
		JsonObject p = find(db, "products", "pId", pId);
		if (p == null) {
			throw new Fail(404, "No such product");
		}
		return p;
	}

	/** ProductModel as the lists and the detail show it; isFavorite for user (may be null). */
	private JsonObject product(JsonObject p, JsonObject user) {
		JsonObject o = copy(p, "pId", "name", "tag", "description", "keywords", "imgUrl", "headImgUrl", "price",
				"marketPrice", "payCreditCount", "storeId", "isHot", "isNew");
		o.addProperty("storeName", p(find(db, "stores", "storeId", p(p, "storeId")), "storeName"));
		o.addProperty("href", base + "/page/product?id=" + p(p, "pId"));
		o.addProperty("isFavorite", user != null && contains(array(user, "favProducts"), p(p, "pId")));
		return o;
	}

	private List<JsonElement> products(List<JsonObject> list, JsonObject user) {
		List<JsonElement> out = new ArrayList<>();
		for (JsonObject p : list) {
			out.add(product(p, user));
		}
		return out;
	}

	/** The products of pcId and of its sub-categories. */
	private List<JsonObject> productsIn(String pcId) {
		List<String> ids = new ArrayList<>();
		for (JsonObject top : objects(db, "categories")) {
			for (JsonObject sub : objects(top, "subList")) {
				if (pcId.equals(p(top, "pcId")) || pcId.equals(p(sub, "pcId"))) {
					ids.add(p(sub, "pcId"));
				}
			}
		}
		if (ids.isEmpty()) {
			throw new Fail(404, "No such category");
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : objects(db, "products")) {
			if (ids.contains(p(p, "pcId"))) {
				out.add(p);
			}
		}
		return out;
	}

	private static JsonObject category(JsonObject c) {
		return copy(c, "pcId", "title", "subTitle", "headImgUrl");
	}

	private static JsonArray subcategories(JsonObject top) {
		JsonArray out = new JsonArray();
		for (JsonObject sub : objects(top, "subList")) {
			out.add(category(sub));
		}
		return out;
	}

	/** {product, sku} of skuId. */
	private JsonObject[] sku(String skuId) {
		for (JsonObject p : objects(db, "products")) {
			JsonObject sku = find(p, "skus", "skuId", skuId);
			if (sku != null) {
				return new JsonObject[]{p, sku};
			}
		}
		throw new Fail(404, "This product is not sold any more");
	}

	/** The SKU's attribute values, such as "Green L". */
	private static String attStr(JsonObject product, JsonObject sku) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement id : array(sku, "attListId")) {
			for (JsonObject attr : objects(product, "attrs")) {
				JsonObject value = find(attr, "subList", "attId", id.getAsString());
				if (value != null) {
					sb.append(sb.length() > 0 ? " " : "").append(p(value, "attName"));
				}
			}
		}
		return sb.toString();
	}

	/** How many users have id in their favourites list (favProducts or favActivities). */
	private int favouriteCount(String list, String id) {
		int n = 0;
		for (JsonObject u : objects(db, "users")) {
			n += contains(array(u, list), id) ? 1 : 0;
		}
		return n;
	}

	private JsonObject activityById(String aId) {
		JsonObject a = find(db, "activities", "aId", aId);
		if (a == null) {
			throw new Fail(404, "No such activity");
		}
		return a;
	}

	/** ActivityModel; href is the activity's page here. */
	private JsonObject activity(JsonObject a) {
		JsonObject o = copy(a, ACTIVITY_KEYS);
		o.addProperty("href", base + "/page/activity?id=" + p(a, "aId"));
		return o;
	}

	/** 1 not started yet, 2 in progress, 3 over. */
	private static String state(JsonObject a) {
		String now = now();
		return now.compareTo(p(a, "startTime")) < 0 ? "1" : now.compareTo(p(a, "endTime")) > 0 ? "3" : "2";
	}

	private int signupCount(String aId) {
		int n = 0;
		for (JsonObject u : objects(db, "users")) {
			n += find(u, "signups", "aId", aId) != null ? 1 : 0;
		}
		return n;
	}

	/** The comma-separated keys, each of which must name an uploaded file. */
	private String uploadedKeys(String keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys.split(",")) {
			if (key.trim().isEmpty()) {
				continue;
			}
			if (uploads.get(key.trim()) == null) {
				throw new Fail(400, "A picture has not been uploaded");
			}
			sb.append(sb.length() > 0 ? "," : "").append(key.trim());
		}
		return sb.toString();
	}

	/* ---------- users and paging ---------- */

	/** The signed-in user of the body's "u" (the uId the app keeps as access_token). */
	private JsonObject user(JsonObject b) {
		JsonObject user = userOrNull(b);
		if (user == null) {
			throw new Fail(401, "Please log in first");
		}
		return user;
	}

	private JsonObject userOrNull(JsonObject b) {
		return p(b, "u").isEmpty() ? null : find(db, "users", "uId", p(b, "u"));
	}

	private static boolean isMobile(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	private String nextId() {
		int seq = db.get("seq").getAsInt() + 1;
		db.addProperty("seq", seq);
		return String.valueOf(seq);
	}

	/** The body's page ("page", "pageSize") of all: {list, pagination: {hasMore, ...}}. */
	private static JsonObject page(List<JsonElement> all, JsonObject b) {
		int page = Math.max(1, toInt(p(b, "page"), 1));
		int size = toInt(p(b, "pageSize"), 10);
		if (size < 1) {
			size = 10;
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			list.add(all.get(i));
		}
		JsonObject pagination = new JsonObject();
		pagination.addProperty("hasMore", page * size < all.size());
		pagination.addProperty("page", page);
		pagination.addProperty("pageSize", size);
		pagination.addProperty("total", all.size());
		JsonObject o = new JsonObject();
		o.add("list", list);
		o.add("pagination", pagination);
		return o;
	}

	/* ---------- JSON helpers ---------- */

	/** o's string value of k, "" when o or the value is missing. */
	static String p(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** o's array k, made empty when missing. */
	private static JsonArray array(JsonObject o, String k) {
		JsonElement e = o.get(k);
		if (e == null || !e.isJsonArray()) {
			JsonArray a = new JsonArray();
			o.add(k, a);
			return a;
		}
		return e.getAsJsonArray();
	}

	private static List<JsonObject> objects(JsonObject o, String k) {
		List<JsonObject> out = new ArrayList<>();
		if (o != null) {
			for (JsonElement e : array(o, k)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The object in o's array k whose field key is value. */
	private static JsonObject find(JsonObject o, String k, String key, String value) {
		return o == null ? null : find(array(o, k), key, value);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (value.equals(p(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (from.has(k)) {
				o.add(k, from.get(k).deepCopy());
			}
		}
		return o;
	}

	private static boolean contains(JsonArray list, String value) {
		for (JsonElement e : list) {
			if (e.isJsonPrimitive() && value.equals(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	private static boolean remove(JsonArray list, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isJsonPrimitive() && value.equals(list.get(i).getAsString())) {
				list.remove(i);
				return true;
			}
		}
		return false;
	}

	private static void remove(JsonArray list, JsonObject item) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == item) {
				list.remove(i);
				return;
			}
		}
	}

	private static void insertFirst(JsonArray list, JsonElement e) {
		List<JsonElement> rest = new ArrayList<>();
		for (JsonElement x : list) {
			rest.add(x);
		}
		while (list.size() > 0) {
			list.remove(0);
		}
		list.add(e);
		for (JsonElement x : rest) {
			list.add(x);
		}
	}

	private static void insertFirst(JsonArray list, String value) {
		insertFirst(list, new com.google.gson.JsonPrimitive(value));
	}

	/** Sorts by field key: numerically when both values are numbers, else as text. */
	private static void sortBy(List<JsonObject> list, final String key, final boolean asc) {
		list.sort(new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				String a = p(x, key), b = p(y, key);
				int c;
				try {
					c = new BigDecimal(a).compareTo(new BigDecimal(b));
				} catch (NumberFormatException e) {
					c = a.compareTo(b);
				}
				return asc ? c : -c;
			}
		});
	}

	static int toInt(String s, int otherwise) {
		try {
			return (int) Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String format(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
	}

	static String sha1(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
