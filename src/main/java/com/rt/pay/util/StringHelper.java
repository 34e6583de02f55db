/*
 * Holds a single static helper that form-URL-encodes text as UTF-8. For example, "a b&c" becomes
 * "a+b%26c".
 */
package com.rt.pay.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringHelper {

	/**
	 * URL-encodes value as UTF-8; null stays null.
	 */
	public static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, the text would come back unencoded.
			return value;
		}
	}
}
