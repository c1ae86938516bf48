/*
 * Declares the Retrofit endpoints for catalog browsing, special listings, favorites, product
 * comments and orders. Every method posts a string-to-string map to a path under the base URL and
 * emits a BaseModel through an Observable once it is subscribed. The order methods cover checkout,
 * which yields an OOrderCheckModel, and per-store ship fee lists of OShipFreeListModel. They also
 * cover submit and pay, both yielding an OPayModel, then listing, detail, shipping info, receipt
 * and returns.
 */
package com.talnelio.shop.net.api;

import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductCategoryListModel;
import com.talnelio.shop.models.ProductCategoryModel;
import com.talnelio.shop.models.ProductListModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.ProductSkuModel;
import com.talnelio.shop.models.SpecialListModel;
import com.talnelio.shop.models.order.OOrderCheckModel;
import com.talnelio.shop.models.order.OOrderDetailModel;
import com.talnelio.shop.models.order.OPayModel;
import com.talnelio.shop.models.order.OShipFreeListModel;
import com.talnelio.shop.models.order.OrderListListModel;
import com.talnelio.shop.models.order.OrderReasonModel;
import com.talnelio.shop.models.order.OrderShipInfoModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ProductApi {

    @POST("product/subcategory")
    Observable<BaseModel<List<ProductCategoryModel>>> getSubcategory(@Body Map<String, String> body);

    @POST("product/list")
    Observable<BaseModel<ProductListModel>> getProductList(@Body Map<String, String> body);

    @POST("product/recommendlist")
    Observable<BaseModel<List<ProductModel>>> recommendlist(@Body Map<String, String> body);

    @POST("product/categoryscroll")
    Observable<BaseModel<List<ProductModel>>> getProductBanner(@Body Map<String, String> body);


    @POST("product/categorylist")
    Observable<BaseModel<List<ProductCategoryListModel>>> getProductCategoryList(@Body Map<String, String> body);

    /**
     * special/index and special/detail both parse into a list of SpecialListModel, while
     * special/list returns a ProductListModel.
     */
    @POST("special/index")
    Observable<BaseModel<List<SpecialListModel>>> specialIndex(@Body Map<String, String> body);

    @POST("special/detail")
    Observable<BaseModel<List<SpecialListModel>>> specialDetail(@Body Map<String, String> body);

    @POST("special/list")
    Observable<BaseModel<ProductListModel>> specialList(@Body Map<String, String> body);

    /**
     * favorite and delFavorite post to product paths; ActivityApi has its own delFavorite on an
     * activity path, so the interface a caller uses decides which path is hit.
     */
    @POST("product/addfavorite")
    Observable<BaseModel> favorite(@Body Map<String, String> body);

    @POST("product/delfavorite")
    Observable<BaseModel> delFavorite(@Body Map<String, String> body);

    /**
     * The result carries the ship address, the order list and the string totals that
     * OOrderCheckModel parcels.
     */
    @POST("order/checkout")
    Observable<BaseModel<OOrderCheckModel>> checkout(@Body Map<String, String> body);

    @POST("order/canreturnproductlist")
    Observable<BaseModel<List<ProductModel>>> canreturnproductlist(@Body Map<String, String> body);

    /**
     * The result holds one OShipFreeListModel per storeId, and each of those lists a shipFee per
     * skuId.
     */
    @POST("order/changeaddresscalcshipfee")
    Observable<BaseModel<List<OShipFreeListModel>>> changeaddresscalcshipfee(@Body Map<String, String> body);

    /**
     * submit and orderPay share the OPayModel result type, so one handler can serve both
     * responses.
     */
    @POST("order/submit")
    Observable<BaseModel<OPayModel>> submit(@Body Map<String, String> body);

    @POST("order/pay")
    Observable<BaseModel<OPayModel>> orderPay(@Body Map<String, String> body);

    @POST("order/list")
    Observable<BaseModel<OrderListListModel>> orderList(@Body Map<String, String> body);

    /**
     * Delete, cancel and receive return a raw BaseModel with no typed data.
     */
    @POST("order/delete")
    Observable<BaseModel> orderdel(@Body Map<String, String> body);

    @POST("order/cancel")
    Observable<BaseModel> ordercancel(@Body Map<String, String> body);

    @POST("order/receive")
    Observable<BaseModel> orderreceive(@Body Map<String, String> body);

    @POST("order/detail")
    Observable<BaseModel<OOrderDetailModel>> orderDetail(@Body Map<String, String> body);

    /**
     * Yields the shipSn and shipCompany pair held by OrderShipInfoModel.
     */
    @POST("order/ordershipinfo")
    Observable<BaseModel<OrderShipInfoModel>> ordershipinfo(@Body Map<String, String> body);

    @POST("product/buydetail")
    Observable<BaseModel<ProductSkuModel>> buyDetail(@Body Map<String, String> body);

    @POST("product/comment")
    Observable<BaseModel> productComment(@Body Map<String, String> body);

    @POST("product/uncommentlist")
    Observable<BaseModel<List<ProductModel>>> uncommentList(@Body Map<String, String> body);

    /**
     * returnreason supplies a list of OrderReasonModel, while returnrequest below returns only a
     * raw BaseModel.
     */
    @POST("order/returnreason")
    Observable<BaseModel<List<OrderReasonModel>>> returnreason(@Body Map<String, String> body);

    @POST("order/returnrequest")
    Observable<BaseModel> returnrequest(@Body Map<String, String> body);

    @POST("product/appendcomment")
    Observable<BaseModel> productAppendComment(@Body Map<String, String> body);
}
