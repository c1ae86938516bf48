package com.melvetix.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by the text value of one property, read through its getter.
 */
public class ListSortUtil<E> {

	/**
	 * field names a property, such as "storeId" for getStoreId(); order is "asc" or "desc". The
	 * sort is stable, so equal values keep their order.
	 */
	public void sort(List<E> list, final String field, final String order) {
		final String getter = "get" + field.substring(0, 1).toUpperCase() + field.substring(1);
		Collections.sort(list, new Comparator<E>() {
			@Override
			public int compare(E a, E b) {
				int result = value(a, getter).compareTo(value(b, getter));
				return "desc".equals(order) ? -result : result;
			}
		});
	}

	private static String value(Object object, String getter) {
		try {
			Method method = object.getClass().getMethod(getter);
			return String.valueOf(method.invoke(object));
		} catch (Exception e) {
			throw new IllegalArgumentException(getter, e);
		}
	}
}
