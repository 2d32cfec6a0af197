package com.sybedor.openapi.util;

import android.util.Base64;

import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 request signing of OAuth 1.0. The key is signKeySpec, or when that is null the bytes
 * of secret ("consumer secret&token secret").
 */
public class Utils {

	public enum HttpMethod {
		GET, POST
	}

	public static String secret;
	public static SecretKeySpec signKeySpec;

	/**
	 * The parameters must already be percent-encoded. The base string is METHOD&url&params, with
	 * the url and the sorted "k=v&k=v" string each encoded once more.
	 */
	public static String getSignature(HttpMethod method, String url, TreeMap<String, String> params) {
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(e.getKey()).append('=').append(e.getValue());
		}
		String base = method.name() + "&" + OAuthUrlEncoderUtils.encode(url, false) + "&"
				+ OAuthUrlEncoderUtils.encode(normalized.toString(), false);
		try {
			SecretKeySpec key = signKeySpec != null ? signKeySpec : new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(key);
			return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getNonce() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String getContentType(String name) {
		String type = URLConnection.guessContentTypeFromName(name);
		return type != null ? type : "application/octet-stream";
	}
}
