/*
 * Builds the parameter maps that the API calls send. Builders that need no user start from
 * UrlUtil.get and the others from getU. Many builders start from another builder's map, such as
 * getActivityDetailAction, uncommentlist, checkout or addShipAddress, and add their own keys to
 * it, so a change to a base builder changes every request built on it. putPage adds the paging
 * keys to list requests, and each method returns the map it filled for the caller to send.
 */
package com.talnelio.shop.net;

import android.content.Context;

import com.melvetix.net.UrlUtil;
import com.melvetix.util.PreferencesUtils;

import java.util.Map;

/**
 * Request bodies: the signed common params of UrlUtil.get, the signed-in user under "u" where the
 * call needs one, and each argument under the key of its parameter name.
 */
public class RequestUtil {

	/**
	 * Plain common params for calls that need no user.
	 */
	public static Map<String, String> get(Context context) {
		return UrlUtil.get(context);
	}

	/** Common params plus the signed-in user. */
	public static Map<String, String> getU(Context context) {
		// The map from UrlUtil.get must accept put, because every builder here adds keys to it.
		Map<String, String> params = UrlUtil.get(context);
		// With no stored token the key is still added, with an empty value, so "u" is present in
		// every getU map.
		params.put("u", PreferencesUtils.getString(context, "access_token", ""));
		return params;
	}

	/** getU plus paging (credit/mycreditlist, activity/myactivitylist). */
	public static Map<String, String> getUPage(Context context, String page) {
		// getU first, then paging; used for lists that need only the user and the page.
		Map<String, String> params = getU(context);
		putPage(params, page);
		return params;
	}

	/**
	 * Shared by every list request: page is passed through as given, and pageSize is
	 * UrlUtil.PAGE_SIZE turned into text, so page "3" yields page=3 plus pageSize as that
	 * constant's digits.
	 */
	private static void putPage(Map<String, String> params, String page) {
		params.put("page", page);
		params.put("pageSize", UrlUtil.PAGE_SIZE + "");
	}

	/** android/log/error/save */
	public static Map<String, String> getSendCrashParams(Context context, String log) {
		// Hands the stored token to UrlUtil.getSendCrashParams instead of adding "u" here, so that
		// method decides how the token is keyed.
		return UrlUtil.getSendCrashParams(context, log, PreferencesUtils.getString(context, "access_token", ""));
	}

	/** version/androidnewversion; the app's version code is in the common params. */
	public static Map<String, String> getCheckVersion(Context context) {
		// Same map as get, with no extra keys.
		return UrlUtil.get(context);
	}

	/** qiniu/gettoken for several files; keys = JSON list of UploadModel with their keys. */
	public static Map<String, String> getUploadTokens(Context context, String keys) {
		// keys is a single string, already JSON, and is put as is.
		Map<String, String> params = getU(context);
		params.put("keys", keys);
		return params;
	}

	/** qiniu/gettoken for one file; keys = JSON list of one UploadModel. */
	public static Map<String, String> getUploadToken(Context context, String keys) {
		// Same request as getUploadTokens; one file is simply a list of length one.
		return getUploadTokens(context, keys);
	}

	/* ---------- user ---------- */

	/** user/login */
	public static Map<String, String> getLogin(Context context, String mobile, String password) {
		// Built on UrlUtil.get rather than getU, so no stored token is added.
		Map<String, String> params = UrlUtil.get(context);
		params.put("mobile", mobile);
		params.put("password", password);
		return params;
	}

	/** sms/sendauthcode; type 1 quick login, 2 register, 3 forgotten password. */
	public static Map<String, String> getSMSCode(Context context, String mobile, String type) {
		// Also sent without "u"; type goes as text, e.g. "2" for registration.
		Map<String, String> params = UrlUtil.get(context);
		params.put("mobile", mobile);
		params.put("type", type);
		return params;
	}

	/** user/regist; the reply's data is the token getRegisterComplete sends. */
	public static Map<String, String> getRegister(Context context, String mobile, String password, String smsCode,
												  String shareCode) {
		// Built on UrlUtil.get, so no "u" is added; all four inputs go in as given.
		Map<String, String> params = UrlUtil.get(context);
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("smsCode", smsCode);
		params.put("shareCode", shareCode);
		return params;
	}

	/** user/RegistComplete */
	public static Map<String, String> getRegisterComplete(Context context, String token, String email, String realName,
														  String nickName) {
		// Identifies the new account by the token from user/regist instead of by "u".
		Map<String, String> params = UrlUtil.get(context);
		params.put("token", token);
		params.put("email", email);
		params.put("realName", realName);
		params.put("nickName", nickName);
		return params;
	}

	/** user/setpwd */
	public static Map<String, String> forgetPassword(Context context, String mobile, String smsCode, String password) {
		// No "u" key: only mobile, smsCode and password are added to the common params.
		Map<String, String> params = UrlUtil.get(context);
		params.put("mobile", mobile);
		params.put("smsCode", smsCode);
		params.put("password", password);
		return params;
	}

	/** user/changepwd */
	public static Map<String, String> updatePassword(Context context, String oldPassword, String newPassword) {
		// Both passwords are sent along with "u"; the old one is not checked here.
		Map<String, String> params = getU(context);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		return params;
	}

	/** user/verifyemail */
	public static Map<String, String> verfifyEmail(Context context, String email) {
		// email is sent with "u", and its format is not checked here.
		Map<String, String> params = getU(context);
		params.put("email", email);
		return params;
	}

	/** user/editdetail; headImgUrl is the uploaded avatar's key, location the shown text. */
	public static Map<String, String> editUserInfo(Context context, String headImgUrl, String realName, String nickName,
												   String sex, String birthday, String provinceId, String cityId,
												   String location, String industry, String interest,
												   String weChatAccount, String microBlogAccount, String isHasChildren,
												   String degree, String adi, String childrenAges, String specialty,
												   String hopeWork) {
		// All 18 profile values are put under separate keys; any profile list from UserModel must
		// arrive here already joined into one string.
		Map<String, String> params = getU(context);
		params.put("headImgUrl", headImgUrl);
		params.put("realName", realName);
		params.put("nickName", nickName);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("location", location);
		params.put("industry", industry);
		params.put("interest", interest);
		params.put("weChatAccount", weChatAccount);
		params.put("microBlogAccount", microBlogAccount);
		params.put("isHasChildren", isHasChildren);
		params.put("degree", degree);
		params.put("adi", adi);
		params.put("childrenAges", childrenAges);
		params.put("specialty", specialty);
		params.put("hopeWork", hopeWork);
		return params;
	}

	/** favorite/getfavorite; type 1 activities, 2 products. */
	public static Map<String, String> getFavoriteList(Context context, String type, String page) {
		// Same shape as getCouponList and getMessageList: "u", one filter key, then page and
		// pageSize.
		Map<String, String> params = getU(context);
		params.put("type", type);
		putPage(params, page);
		return params;
	}

	/** coupon/mycouponlist; status = the tab, 1 to 3. */
	public static Map<String, String> getCouponList(Context context, String status, String page) {
		Map<String, String> params = getU(context);
		params.put("status", status);
		putPage(params, page);
		return params;
	}

	/** message/list; category 1 or 2. */
	public static Map<String, String> getMessageList(Context context, String category, String page) {
		Map<String, String> params = getU(context);
		params.put("category", category);
		putPage(params, page);
		return params;
	}

	/** message/delete */
	public static Map<String, String> getMessageDelete(Context context, String msgId) {
		Map<String, String> params = getU(context);
		params.put("msgId", msgId);
		return params;
	}

	/* ---------- ship address ---------- */

	/** shipaddress/addaddress; regionId = the chosen city. */
	public static Map<String, String> addShipAddress(Context context, String regionId, String consigneeName,
													 String mobile, String addressDetail, String postCode) {
		// Also the base map for editShipAddress, so any key added here reaches both requests.
		Map<String, String> params = getU(context);
		params.put("regionId", regionId);
		params.put("consigneeName", consigneeName);
		params.put("mobile", mobile);
		params.put("addressDetail", addressDetail);
		params.put("postCode", postCode);
		return params;
	}

	/** shipaddress/editaddress */
	public static Map<String, String> editShipAddress(Context context, String saId, String regionId, String consigneeName,
													  String mobile, String addressDetail, String postCode) {
		// saId is added after the address fields, so an edit sends everything an add does plus the
		// address id.
		Map<String, String> params = addShipAddress(context, regionId, consigneeName, mobile, addressDetail, postCode);
		params.put("saId", saId);
		return params;
	}

	/** shipaddress/setdefault and shipaddress/deladdress */
	public static Map<String, String> setDefaultShipAddress(Context context, String saId) {
		Map<String, String> params = getU(context);
		params.put("saId", saId);
		return params;
	}

	/* ---------- activities ---------- */

	/** activity/list; acId = the activity category. */
	public static Map<String, String> getActivityByCategory(Context context, String acId, String page) {
		// acId, then paging; "u" is included even for browsing.
		Map<String, String> params = getU(context);
		params.put("acId", acId);
		putPage(params, page);
		return params;
	}

	/** activity/addfavorite and activity/addpraise */
	public static Map<String, String> getActivityDetailAction(Context context, String aId) {
		// Base of every aId request below: addforward, getActivitySignUp, activityApply,
		// getActivityComment and evalActivityComment all add their keys to this map.
		Map<String, String> params = getU(context);
		params.put("aId", aId);
		return params;
	}

	/** activity/delfavorite */
	public static Map<String, String> activityFavorite(Context context, String aId) {
		// Identical to getActivityDetailAction; only the name differs.
		return getActivityDetailAction(context, aId);
	}

	/** activity/addforward; source = where it was shared to. */
	public static Map<String, String> addforward(Context context, String aId, String source) {
		Map<String, String> params = getActivityDetailAction(context, aId);
		params.put("source", source);
		return params;
	}

	/** activity/register */
	public static Map<String, String> getActivitySignUp(Context context, String aId, String nickName, String mobile) {
		Map<String, String> params = getActivityDetailAction(context, aId);
		params.put("nickName", nickName);
		params.put("mobile", mobile);
		return params;
	}

	/** activity/apply; images = uploaded keys joined with commas. */
	public static Map<String, String> activityApply(Context context, String aId, String realName, String sex,
													String birthday, String provinceId, String cityId, String location,
													String mobile, String email, String industry, String interest,
													String weChatAccount, String microBlogAccount, String isHasChildren,
													String degree, String adi, String childrenAges, String specialty,
													String hopeWork, String remark, String images) {
		// Uses editUserInfo's profile keys except headImgUrl and nickName, and adds mobile, email,
		// remark and images, all on top of aId and "u".
		Map<String, String> params = getActivityDetailAction(context, aId);
		params.put("realName", realName);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("location", location);
		params.put("mobile", mobile);
		params.put("email", email);
		params.put("industry", industry);
		params.put("interest", interest);
		params.put("weChatAccount", weChatAccount);
		params.put("microBlogAccount", microBlogAccount);
		params.put("isHasChildren", isHasChildren);
		params.put("degree", degree);
		params.put("adi", adi);
		params.put("childrenAges", childrenAges);
		params.put("specialty", specialty);
		params.put("hopeWork", hopeWork);
		params.put("remark", remark);
		params.put("images", images);
		return params;
	}

	/** activity/commentlist */
	public static Map<String, String> getActivityComment(Context context, String aId, String page) {
		// aId plus paging; because it is built through getActivityDetailAction, "u" is sent too.
		Map<String, String> params = getActivityDetailAction(context, aId);
		putPage(params, page);
		return params;
	}

	/** activity/comment */
	public static Map<String, String> evalActivityComment(Context context, String aId, String content, String images) {
		// content and images are added to the aId map; images is one string of joined keys.
		Map<String, String> params = getActivityDetailAction(context, aId);
		params.put("content", content);
		params.put("images", images);
		return params;
	}

	/** activity/appendcomment; commentId = the user's first comment. */
	public static Map<String, String> addActivityComment(Context context, String commentId, String content, String images) {
		// Starts from getU, not getActivityDetailAction, so the map has no aId key; besides the
		// common params it holds only commentId, content and images.
		Map<String, String> params = getU(context);
		params.put("commentId", commentId);
		params.put("content", content);
		params.put("images", images);
		return params;
	}

	/* ---------- products ---------- */

	/** product/subcategory */
	public static Map<String, String> getSubcategory(Context context, String pcId) {
		// No "u": this map holds only the common params and pcId.
		Map<String, String> params = UrlUtil.get(context);
		params.put("pcId", pcId);
		return params;
	}

	/** product/categoryscroll */
	public static Map<String, String> getProductBanner(Context context, String pcId) {
		// Same map as getSubcategory.
		return getSubcategory(context, pcId);
	}

	/** product/list */
	public static Map<String, String> getProductList(Context context, String pcId, String page) {
		// Unlike getSubcategory, this list sends "u" as well.
		Map<String, String> params = getU(context);
		params.put("pcId", pcId);
		putPage(params, page);
		return params;
	}

	/** product/recommendlist */
	public static Map<String, String> recommendlist(Context context, String count) {
		// count is put as the given text, with no paging keys.
		Map<String, String> params = getU(context);
		params.put("count", count);
		return params;
	}

	/** product/addfavorite and product/delfavorite */
	public static Map<String, String> productFavorite(Context context, String pId) {
		Map<String, String> params = getU(context);
		params.put("pId", pId);
		return params;
	}

	/** product/buydetail */
	public static Map<String, String> getBuyDetail(Context context, String pId) {
		// Same map as productFavorite: "u" plus pId.
		return productFavorite(context, pId);
	}

	/** special/list; sort = the tab, 1 or 2. */
	public static Map<String, String> getProductSpecialList(Context context, String specialId, String sort, String page) {
		Map<String, String> params = getU(context);
		params.put("specialId", specialId);
		params.put("sort", sort);
		putPage(params, page);
		return params;
	}

	/**
	 * search/result; type "pro" or "act", oi the sort field (1 to 4), isAsc 0 or 1, keyword the
	 * search text.
	 */
	public static Map<String, String> getSearch(Context context, String type, String oi, String isAsc, String keyword,
												String page) {
		// Six keys go on top of "u": type, oi, isAsc, keyword, page and pageSize.
		Map<String, String> params = getU(context);
		params.put("type", type);
		params.put("oi", oi);
		params.put("isAsc", isAsc);
		params.put("keyword", keyword);
		putPage(params, page);
		return params;
	}

	/** product/comment */
	public static Map<String, String> productComment(Context context, String orderSn, String skuId, String content,
													 String desScore, String logScore, String svrScore, String images) {
		// The keys build up in a chain: uncommentlist gives "u" and orderSn, productAppendComment
		// adds skuId, content and images, and this method adds the three scores, so a first
		// comment is an appended comment plus scores.
		Map<String, String> params = productAppendComment(context, orderSn, skuId, content, images);
		params.put("desScore", desScore);
		params.put("logScore", logScore);
		params.put("svrScore", svrScore);
		return params;
	}

	/** product/appendcomment */
	public static Map<String, String> productAppendComment(Context context, String orderSn, String skuId, String content,
														   String images) {
		// Built on uncommentlist, so orderSn is always sent along with the SKU.
		Map<String, String> params = uncommentlist(context, orderSn);
		params.put("skuId", skuId);
		params.put("content", content);
		params.put("images", images);
		return params;
	}

	/* ---------- orders ---------- */

	/** order/checkout; cart = JSON list of OCartCheckModel. */
	public static Map<String, String> checkout(Context context, String cart) {
		// cart is one JSON string, put as is; this map is also the base of
		// changeaddresscalcshipfee.
		Map<String, String> params = getU(context);
		params.put("cart", cart);
		return params;
	}

	/** order/changeaddresscalcshipfee */
	public static Map<String, String> changeaddresscalcshipfee(Context context, String saId, String cart) {
		// The same cart as checkout plus the chosen address, so this request reuses the checkout
		// map.
		Map<String, String> params = checkout(context, cart);
		params.put("saId", saId);
		return params;
	}

	/** order/submit; orders = JSON list of OGetOrderModel, payType 1 = WeChat. */
	public static Map<String, String> submit(Context context, String saId, String orders, String payType) {
		// orders and payType are put as given; saId selects the ship address.
		Map<String, String> params = getU(context);
		params.put("saId", saId);
		params.put("orders", orders);
		params.put("payType", payType);
		return params;
	}

	/** order/pay */
	public static Map<String, String> payOrder(Context context, String orderSn, String payType) {
		// orderSn comes from uncommentlist; payType is added on top.
		Map<String, String> params = uncommentlist(context, orderSn);
		params.put("payType", payType);
		return params;
	}

	/** order/list; status "-1" all, "1" to "4" the other tabs. */
	public static Map<String, String> orderList(Context context, String status, String page) {
		// status is a string, so pass "-1", not a number.
		Map<String, String> params = getU(context);
		params.put("status", status);
		putPage(params, page);
		return params;
	}

	/** order/detail */
	public static Map<String, String> orderDetail(Context context, String orderSn) {
		// Same map as uncommentlist: "u" and orderSn.
		return uncommentlist(context, orderSn);
	}

	/** order/ordershipinfo */
	public static Map<String, String> logistics(Context context, String orderSn) {
		// Same map as orderDetail.
		return uncommentlist(context, orderSn);
	}

	/** product/uncommentlist, and the order actions order/cancel, order/delete, order/receive. */
	public static Map<String, String> uncommentlist(Context context, String orderSn) {
		// Base of many order requests (detail, logistics, pay, return list and return request,
		// product comments), so a key added here goes out with all of them.
		Map<String, String> params = getU(context);
		params.put("orderSn", orderSn);
		return params;
	}

	/** order/canreturnproductlist */
	public static Map<String, String> canreturnproductlist(Context context, String orderSn) {
		return uncommentlist(context, orderSn);
	}

	/** order/returnrequest; type 1 return, 2 exchange; images = uploaded URLs joined with commas. */
	public static Map<String, String> returnrequest(Context context, String orderSn, String skuId, String type,
													String quantity, String reason, String reasonInfo, String images) {
		// Adds six return fields to "u" and orderSn; quantity is text, e.g. "2", not an int.
		Map<String, String> params = uncommentlist(context, orderSn);
		params.put("skuId", skuId);
		params.put("type", type);
		params.put("quantity", quantity);
		params.put("reason", reason);
		params.put("reasonInfo", reasonInfo);
		params.put("images", images);
		return params;
	}
}
