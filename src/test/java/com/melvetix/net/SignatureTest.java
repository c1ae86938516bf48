/*
 * Checks Signature.getSign on parameter maps: the same entries in another insertion order sign
 * alike, a changed value signs differently, and the result is 32 upper-case characters.
 */
package com.melvetix.net;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureTest {

	@Test
	public void signDependsOnTheValuesOnly() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("client", UrlUtil.CLIENT);
		map.put("timestamp", 1700000000L);
		map.put("aasContent", "bG9n");
		Map<String, Object> reordered = new LinkedHashMap<>();
		reordered.put("aasContent", "bG9n");
		reordered.put("timestamp", 1700000000L);
		reordered.put("client", UrlUtil.CLIENT);
		// A HashMap copy with one value changed, so its type and order differ from the original
		// too.
		Map<String, Object> changed = new HashMap<>(map);
		changed.put("aasContent", "bG9h");

		String sign = Signature.getSign(map);
		assertEquals(sign, Signature.getSign(reordered));
		assertNotEquals(sign, Signature.getSign(changed));
		// Comparing with toUpperCase passes for digits and upper-case letters alike, so a
		// lower-case letter anywhere fails it.
		assertEquals(sign.toUpperCase(), sign);
		assertEquals(32, sign.length());
	}
}
