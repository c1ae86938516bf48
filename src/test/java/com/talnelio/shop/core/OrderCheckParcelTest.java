package com.talnelio.shop.core;

import android.os.Parcel;

import com.talnelio.shop.models.CouponModel;
import com.talnelio.shop.models.ShipAddressModel;
import com.talnelio.shop.models.order.OOrderCheckModel;
import com.talnelio.shop.models.order.OOrderListModel;
import com.talnelio.shop.models.order.OProductListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The checkout result survives a Parcel, nested address, store orders, products and coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckParcelTest {

	@Test
	public void roundTrip() {
		ShipAddressModel address = new ShipAddressModel();
		address.setSaId("3");
		address.setConsignee("Li");
		address.setDefault(true);
		OProductListModel product = new OProductListModel();
		product.setSkuId("11");
		product.setQuantity("2");
		CouponModel coupon = new CouponModel();
		coupon.setCouponSn("C1");
		OOrderListModel order = new OOrderListModel();
		order.setStoreId("9");
		order.setProductList(Collections.singletonList(product));
		order.setCouponList(Collections.singletonList(coupon));
		OOrderCheckModel model = new OOrderCheckModel();
		model.setShipAddress(address);
		model.setOrderList(Collections.singletonList(order));
		model.setTotalOrderAmount("88.00");

		Parcel parcel = Parcel.obtain();
		model.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		OOrderCheckModel copy = OOrderCheckModel.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals("3", copy.getShipAddress().getSaId());
		assertEquals("Li", copy.getShipAddress().getConsignee());
		assertTrue(copy.getShipAddress().isDefault());
		assertEquals("9", copy.getOrderList().get(0).getStoreId());
		assertEquals("11", copy.getOrderList().get(0).getProductList().get(0).getSkuId());
		assertEquals("2", copy.getOrderList().get(0).getProductList().get(0).getQuantity());
		assertEquals("C1", copy.getOrderList().get(0).getCouponList().get(0).getCouponSn());
		assertEquals("88.00", copy.getTotalOrderAmount());
	}
}
