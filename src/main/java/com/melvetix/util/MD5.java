/*
 * Turns text into its MD5 digest as a hex string.
 */
package com.melvetix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String md5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Each byte gives two digits, high nibble first. Masking with 0xf drops sign
				// extension, so byte -1 gives "ff" and 0x0a gives "0a", keeping the output at 32
				// characters.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
