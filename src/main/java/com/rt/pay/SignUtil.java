/*
 * Builds request signatures as MD5 digests in hex.
 */
package com.rt.pay;

import java.security.MessageDigest;

public final class SignUtil {

	/**
	 * The sign is the lower-case hex MD5 of the UTF-8 text.
	 */
	public static String makeSign(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sign = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops bytes above 127 from printing as negative. Each byte
				// gives two digits, 32 in all.
				sign.append(String.format("%02x", b & 0xff));
			}
			return sign.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
