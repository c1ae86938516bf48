package com.melvetix.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles, and price display.
 */
public class BigDecimalUtils {

	private static final int DIV_SCALE = 10;

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * v1 / v2 rounded half up to 10 decimal places.
	 */
	public static double div(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * A number rounded half up to at most two decimals with trailing zeros dropped: "30.0" gives
	 * "30", "12.50" gives "12.5", "9.999" gives "10". Text that is not a number (such as a coupon
	 * name) is returned as it is.
	 */
	public static String formatPrice(String price) {
		try {
			BigDecimal value = new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
			return value.signum() == 0 ? "0" : value.toPlainString();
		} catch (NumberFormatException | NullPointerException e) {
			return price;
		}
	}
}
