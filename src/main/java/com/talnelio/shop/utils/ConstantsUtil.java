/*
 * Holds shared string constants in one class so every reference uses the same value; the first
 * group are lower-case key strings and the later ones are upper-case ids equal to their own field
 * names.
 */
package com.talnelio.shop.utils;

public class ConstantsUtil {

    /**
     * Each value is a fixed literal, so changing one changes what every lookup or comparison using
     * that constant will match.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String USER_DATA = "user_data_info";
    public static final String USER_ATTRIBUTE = "user_attribute_cache_data";
    public static final String USER_PAY_ORDERSN = "user_pay_ordersn_cache_data";
    public static final String DEFAULT_SHIP_ADDRESS = "default_ship_address_cache_data";
    public static final String ACTIVITY_DATA = "activity_cache_data_by_category";
    public static final String ACTIVITY_BANNER = "activity_cache_data_banner";
    public static final String ACTIVITY_CATEGORY = "activity_cache_data_category";
    public static final String CITY_DATA = "city_cache_data";
    public static final String SEARCH_HOT = "search_hot_data";
    public static final String SEARCH_HISTORY = "search_history_data";
    public static final String PRODUCT_CATEGORY = "product_cache_data_main";

    //分享到新浪的id
    public static final String SINA="SINA";

    /**
     * 分享到微信朋友圈的id
     */
    public static final String WECHATMONENTS="WECHATMONENTS";

    /**
     * 分享到微信的id
     */
    public static final String WECHAT="WECHAT";

    /**
     * 通过facebook分享这个信息
     */
    public static final String FACEBOOK="FACEBOOK";

    /**
     * 分享到复制链接的id
     */
    public static final String COPYLINK="COPYLINK";

    //是不是第一次打开个人信息
    public static final String ISFIRSTPERSONALINFO="ISFIRSTPERSONALINFO";

}
