/*
 * One cart entry plus the checkout choices made for it: product, chosen attributes, quantity,
 * selection and flash-sale flags, coupons, remark, invoice details, credit use and a selected
 * spec. It is Parcelable so an entry can move between screens. writeToParcel and the Parcel
 * constructor walk the fourteen fields in a fixed order that differs from the declaration order,
 * so both must be edited together. Booleans go out as single bytes, and nested models use their
 * own Parcelable code.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 购物车商品
 */

public class CartModel implements Parcelable {

    private String id;//购物车id
    private String storeId;//商店id
    private ProductModel productModel;//商品信息
    private List<ProductAttrModel> productAttrModelList;//购物车ArrayList(以及对应的购买数量)
    /**
     * A plain int with no bounds check; zero or negative values are stored and parcelled as given.
     */
    private int selectNum;//选择的商品数量
    private boolean isCan;//当前商品是否抢购
    private boolean isSelect;//标记是否选中
    private List<CouponModel> couponList;//优惠券列表
    /**
     * Parcelled separately from couponList, so after a round trip it is a distinct object rather
     * than one of the list's entries; compare by content, not by identity.
     */
    private CouponModel cunnSelCoupon;//在购物车预选中的优惠券
    private String remark; //备注
    private String invoiceType; //发票类型：0 不需要发票 1 个人发票 2 公司发票
    private String invoiceTitle;//发票抬头
    /**
     * Kept as a string, so any credit arithmetic must parse it and handle null.
     */
    private String orderCredit;//使用积分抵现
    private ProductFilterModel productFilterModel; //选中的商品规格 在快捷购买里面用


    public String getOrderCredit() {
        return orderCredit;
    }

    public void setOrderCredit(String orderCredit) {
        this.orderCredit = orderCredit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public ProductModel getProductModel() {
        return productModel;
    }

    public void setProductModel(ProductModel productModel) {
        this.productModel = productModel;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public boolean isCan() {
        return isCan;
    }

    public void setCan(boolean can) {
        isCan = can;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<CouponModel> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponModel> couponList) {
        this.couponList = couponList;
    }

    public CouponModel getCunnSelCoupon() {
        return cunnSelCoupon;
    }

    public void setCunnSelCoupon(CouponModel cunnSelCoupon) {
        this.cunnSelCoupon = cunnSelCoupon;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public List<ProductAttrModel> getProductAttrModelList() {
        return productAttrModelList;
    }

    public void setProductAttrModelList(List<ProductAttrModel> productAttrModelList) {
        this.productAttrModelList = productAttrModelList;
    }

    public ProductFilterModel getProductFilterModel() {
        return productFilterModel;
    }

    public void setProductFilterModel(ProductFilterModel productFilterModel) {
        this.productFilterModel = productFilterModel;
    }

    public CartModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.storeId);
        dest.writeParcelable(this.productModel, flags);
        dest.writeInt(this.selectNum);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isCan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        // couponList sits mid-sequence and productAttrModelList near the end, not where they are
        // declared; reading must follow this write order, not the field order.
        dest.writeTypedList(this.couponList);
        dest.writeParcelable(this.cunnSelCoupon, flags);
        dest.writeString(this.remark);
        dest.writeString(this.invoiceType);
        dest.writeString(this.invoiceTitle);
        dest.writeString(this.orderCredit);
        dest.writeTypedList(this.productAttrModelList);
        // Written last and read last, so the selected spec survives the transfer.
        dest.writeParcelable(this.productFilterModel, flags);
    }

    protected CartModel(Parcel in) {
        this.id = in.readString();
        this.storeId = in.readString();
        // Nested Parcelables need their own class's loader; a null written by writeParcelable
        // reads back as null.
        this.productModel = in.readParcelable(ProductModel.class.getClassLoader());
        this.selectNum = in.readInt();
        this.isCan = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
        // createTypedArrayList returns null for a list written as null, so both lists may be null
        // after a round trip.
        this.couponList = in.createTypedArrayList(CouponModel.CREATOR);
        this.cunnSelCoupon = in.readParcelable(CouponModel.class.getClassLoader());
        this.remark = in.readString();
        this.invoiceType = in.readString();
        this.invoiceTitle = in.readString();
        this.orderCredit = in.readString();
        this.productAttrModelList = in.createTypedArrayList(ProductAttrModel.CREATOR);
        this.productFilterModel = in.readParcelable(ProductFilterModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<CartModel> CREATOR = new Parcelable.Creator<CartModel>() {
        @Override
        public CartModel createFromParcel(Parcel source) {
            return new CartModel(source);
        }

        @Override
        public CartModel[] newArray(int size) {
            return new CartModel[size];
        }
    };
}
