/*
 * Checks the maps that RequestUtil builds. The sign is recomputed from the client and timestamp
 * entries and compared. The stored access token and each argument are read back under their own
 * keys.
 */
package com.talnelio.shop.core;

import android.content.Context;

import com.melvetix.net.UrlUtil;
import com.melvetix.util.PreferencesUtils;
import com.talnelio.shop.net.RequestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Request bodies: signed common params, the user under "u", each argument under its own key.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

	private static String signFor(String timestamp) {
		// Rebuilds the expected sign from two entries, "client" followed by UrlUtil.CLIENT and
		// "timestamp" followed by the given value, in that order.
		return UrlUtil.getSignNo(new ArrayList<>(Arrays.asList("client" + UrlUtil.CLIENT, "timestamp" + timestamp)));
	}

	@Test
	public void bodyIsSignedOverClientAndTimestamp() {
		Map<String, String> body = RequestUtil.getLogin(RuntimeEnvironment.getApplication(), "13800000000", "secret");
		String timestamp = body.get("timestamp");
		assertEquals(signFor(timestamp), body.get("sign"));
		// A timestamp one higher must give a different sign, which shows that the timestamp is
		// part of it.
		assertNotEquals(signFor((Long.parseLong(timestamp) + 1) + ""), body.get("sign"));
		assertEquals("13800000000", body.get("mobile"));
		assertEquals("secret", body.get("password"));
	}

	@Test
	public void userAndArgumentsGoUnderTheirKeys() {
		Context context = RuntimeEnvironment.getApplication();
		// Stores the token that the request builders read; "42" must come back as the user under
		// u.
		PreferencesUtils.putString(context, "access_token", "42");

		Map<String, String> body = RequestUtil.getProductList(context, "7", "2");
		assertEquals("42", body.get("u"));
		assertEquals("7", body.get("pcId"));
		assertEquals("2", body.get("page"));
		assertEquals(UrlUtil.PAGE_SIZE + "", body.get("pageSize"));

		// Each argument lands under its own key, next to the same user entry.
		body = RequestUtil.submit(context, "5", "[]", "1");
		assertEquals("42", body.get("u"));
		assertEquals("5", body.get("saId"));
		assertEquals("[]", body.get("orders"));
		assertEquals("1", body.get("payType"));

		// The crash report carries the user under aasUserid rather than u.
		assertEquals("42", RequestUtil.getSendCrashParams(context, "trace").get("aasUserid"));
	}
}
