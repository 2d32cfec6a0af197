package com.sybedor.openapi.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Percent-encoding of OAuth 1.0 (RFC 5849 3.6): UTF-8 bytes, everything but A-Z a-z 0-9 - . _ ~
 * encoded, a space as %20.
 */
public class OAuthUrlEncoderUtils {

	/**
	 * With emptyForNull a null value gives "", for parameters that may be left out; otherwise null
	 * stays null.
	 */
	public static String encode(String value, boolean emptyForNull) {
		if (value == null) {
			return emptyForNull ? "" : null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
