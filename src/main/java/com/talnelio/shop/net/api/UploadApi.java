/*
 * Declares one Retrofit endpoint that posts a string map and emits a BaseModel holding a list of
 * UploadModel.
 */
package com.talnelio.shop.net.api;

import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.UploadModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UploadApi {

    @POST("qiniu/gettoken")
    Observable<BaseModel<List<UploadModel>>> getToken(@Body Map<String, String> body);

}
