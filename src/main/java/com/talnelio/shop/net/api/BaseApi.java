/*
 * Declares app-wide Retrofit endpoints: the full region list, the Android version check, an upload
 * token and error log submission. Each posts a string map and returns an Observable of BaseModel.
 */
package com.talnelio.shop.net.api;

import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CityListModel;
import com.talnelio.shop.models.UploadModel;
import com.talnelio.shop.models.VersionModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface BaseApi {
    @POST("region/alllist")
    Observable<BaseModel<List<CityListModel>>> getAllCityList(@Body Map<String, String> body);


    @POST("version/androidnewversion")
    Observable<BaseModel<VersionModel>> checkVersion(@Body Map<String, String> body);

    /**
     * Same path as UploadApi.getToken, and like it parsed as a list of UploadModel.
     */
    @POST("qiniu/gettoken")
    Observable<BaseModel<List<UploadModel>>> getToken(@Body Map<String, String> body);

    /**
     * Declares no data type, so callers can rely only on the BaseModel fields themselves.
     */
    @POST("android/log/error/save")
    Observable<BaseModel> saveLog(@Body Map<String, String> body);
}
