/*
 * Declares the Retrofit search endpoints. search/result is declared twice, once parsed as
 * ActivityListModel and once as ProductListModel, so the caller chooses the parse type by choosing
 * the method.
 */
package com.talnelio.shop.net.api;

import com.talnelio.shop.models.ActivityListModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductListModel;
import com.talnelio.shop.models.SearchModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SearchApi {

    @POST("search/placeholder")
    Observable<BaseModel<String>> searchPlaceHolder(@Body Map<String, String> body);

    @POST("search/hot")
    Observable<BaseModel<List<SearchModel>>> hotSearch(@Body Map<String, String> body);

    @POST("search/result")
    Observable<BaseModel<ActivityListModel>> searchActivityList(@Body Map<String, String> body);

    @POST("search/result")
    Observable<BaseModel<ProductListModel>> searchProductList(@Body Map<String, String> body);

}
