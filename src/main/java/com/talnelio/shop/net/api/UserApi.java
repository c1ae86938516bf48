/*
 * Declares the Retrofit endpoints for the account area: login, registration with an SMS code,
 * profile, coupons, favorites, credit, messages, shipping addresses, and password and email
 * changes. Each method posts a string-to-string map as the body to a path relative to the base URL
 * and returns an Observable of BaseModel, sending nothing until it is subscribed. The map keys are
 * not typed here, so a misspelled key reaches the server unchanged.
 */
package com.talnelio.shop.net.api;

import com.talnelio.shop.models.ActivityListModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CouponCountModel;
import com.talnelio.shop.models.CouponListModel;
import com.talnelio.shop.models.IntegralListModel;
import com.talnelio.shop.models.MessageCountModel;
import com.talnelio.shop.models.MessageListModel;
import com.talnelio.shop.models.MyIndexModel;
import com.talnelio.shop.models.ProductListModel;
import com.talnelio.shop.models.ShipAddressModel;
import com.talnelio.shop.models.UserAttributeListModel;
import com.talnelio.shop.models.UserModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UserApi {
    @POST("user/login")
    Observable<BaseModel<UserModel>> login(@Body Map<String, String> body);

    @POST("user/regist")
    Observable<BaseModel<String>> register(@Body Map<String, String> body);

    @POST("sms/sendauthcode")
    Observable<BaseModel<String>> getSMSCode(@Body Map<String, String> body);

    /**
     * The path is sent exactly as written, capitals included, appended to the base URL.
     */
    @POST("user/RegistComplete")
    Observable<BaseModel<UserModel>> registerComplete(@Body Map<String, String> body);

    @POST("user/myindex")
    Observable<BaseModel<MyIndexModel>> myIndex(@Body Map<String, String> body);

    @POST("coupon/mycouponcount")
    Observable<BaseModel<CouponCountModel>> getCouponCount(@Body Map<String, String> body);

    @POST("coupon/mycouponlist")
    Observable<BaseModel<CouponListModel>> getCouponList(@Body Map<String, String> body);

    /**
     * getFavoriteActivityList and getFavoriteList share favorite/getfavorite and differ only in
     * whether the data is parsed as ActivityListModel or ProductListModel.
     */
    @POST("favorite/getfavorite")
    Observable<BaseModel<ActivityListModel>> getFavoriteActivityList(@Body Map<String, String> body);

    @POST("favorite/getfavorite")
    Observable<BaseModel<ProductListModel>> getFavoriteList(@Body Map<String, String> body);

    @POST("credit/mycreditlist")
    Observable<BaseModel<IntegralListModel>> getIntegralList(@Body Map<String, String> body);

    @POST("message/list")
    Observable<BaseModel<MessageListModel>> messageList(@Body Map<String, String> body);

    @POST("message/delete")
    Observable<BaseModel> messageDelete(@Body Map<String, String> body);

    @POST("message/unreadcount")
    Observable<BaseModel<List<MessageCountModel>>> unReadCount(@Body Map<String, String> map);

    /**
     * addShipAddress returns the single saved ShipAddressModel, while editShipAddress below is
     * typed as a whole list of ShipAddressModel.
     */
    @POST("shipaddress/addaddress")
    Observable<BaseModel<ShipAddressModel>> addShipAddress(@Body Map<String, String> body);

    @POST("shipaddress/list")
    Observable<BaseModel<List<ShipAddressModel>>> getShipAddressList(@Body Map<String, String> body);

    @POST("shipaddress/editaddress")
    Observable<BaseModel<List<ShipAddressModel>>> editShipAddress(@Body Map<String, String> body);

    @POST("shipaddress/deladdress")
    Observable<BaseModel> delShipAddress(@Body Map<String, String> body);

    @POST("shipaddress/setdefault")
    Observable<BaseModel> setDefaultShipAddress(@Body Map<String, String> body);


    @POST("user/attributelist")
    Observable<BaseModel<UserAttributeListModel>> getUserAttributeList(@Body Map<String, String> map);

    @POST("user/getdetail")
    Observable<BaseModel<UserModel>> getUserInfo(@Body Map<String, String> map);

    @POST("user/editdetail")
    Observable<BaseModel> editUserInfo(@Body Map<String, String> map);

    @POST("user/changepwd")
    Observable<BaseModel> changepwd(@Body Map<String, String> body);

    /**
     * forgetpwd posts to user/setpwd, so the method name and the path differ, and this line is
     * where they are tied together.
     */
    @POST("user/setpwd")
    Observable<BaseModel> forgetpwd(@Body Map<String, String> body);

    @POST("user/verifyemail")
    Observable<BaseModel> verfifyEmail(@Body Map<String, String> body);
}
