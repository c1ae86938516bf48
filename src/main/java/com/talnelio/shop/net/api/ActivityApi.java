/*
 * Declares the Retrofit endpoints for the home screen and for activities. Each method posts a
 * string-to-string map as the request body to a path relative to the Retrofit base URL, serialized
 * by whatever converter that instance was built with. Each returns an RxJava Observable wrapping a
 * BaseModel, and the request starts only when that Observable is subscribed. Several paths are
 * declared twice with different result types, so the method a caller picks decides how much of the
 * response gets parsed.
 */
package com.talnelio.shop.net.api;

import com.talnelio.shop.models.ActivityCategoryModel;
import com.talnelio.shop.models.ActivityCommentListModel;
import com.talnelio.shop.models.ActivityListModel;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.ActivitySignUpResultModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.HomeModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ActivityApi {

    @POST("home/index")
    Observable<BaseModel<HomeModel>> home(@Body Map<String, String> body);

    @POST("activity/scroll")
    Observable<BaseModel<List<ActivityModel>>> getActivityBanner(@Body Map<String, String> body);

    @POST("activity/categorylist")
    Observable<BaseModel<List<ActivityCategoryModel>>> getActivityCategoryList(@Body Map<String, String> body);

    @POST("activity/list")
    Observable<BaseModel<ActivityListModel>> getActivityList(@Body Map<String, String> body);

    @POST("activity/register")
    Observable<BaseModel<ActivitySignUpResultModel>> activityRegister(@Body Map<String, String> body);

    @POST("activity/myactivitylist")
    Observable<BaseModel<ActivityListModel>> myActivity(@Body Map<String, String> body);

    /**
     * Posts to the same path as activityCommentlist below, but here the data is parsed into
     * ActivityCommentListModel; the raw BaseModel variant declares no data type.
     */
    @POST("activity/commentlist")
    Observable<BaseModel<ActivityCommentListModel>> commentList(@Body Map<String, String> body);

    /**
     * Shares activity/comment with activityComment, and both return a raw BaseModel.
     */
    @POST("activity/comment")
    Observable<BaseModel> comment(@Body Map<String, String> body);

    @POST("activity/apply")
    Observable<BaseModel> apply(@Body Map<String, String> body);

    @POST("activity/delfavorite")
    Observable<BaseModel> delFavorite(@Body Map<String, String> body);

    /**
     * activity/addforward is also declared as addforward, with the same signature.
     */
    @POST("activity/addforward")
    Observable<BaseModel> activityForward(@Body Map<String, String> body);

    @POST("activity/addpraise")
    Observable<BaseModel> activityPraise(@Body Map<String, String> body);

    @POST("activity/commentlist")
    Observable<BaseModel> activityCommentlist(@Body Map<String, String> body);

    @POST("activity/comment")
    Observable<BaseModel> activityComment(@Body Map<String, String> body);

    /**
     * activityAppendcomment and addcomment post to the same path with the same signature.
     */
    @POST("activity/appendcomment")
    Observable<BaseModel> activityAppendcomment(@Body Map<String, String> body);

    @POST("activity/appendcomment")
    Observable<BaseModel> addcomment(@Body Map<String, String> body);

    /**
     * Pairs with delFavorite above. Nothing in this interface checks which keys the map holds.
     */
    @POST("activity/addfavorite")
    Observable<BaseModel> activityFavorite(@Body Map<String, String> body);

    @POST("activity/addforward")
    Observable<BaseModel> addforward(@Body Map<String, String> body);
}
