package com.sybedor.openapi.util;

import static org.junit.Assert.assertEquals;

import com.sybedor.openapi.util.Utils.HttpMethod;

import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;

/** The OAuth 1.0 HMAC-SHA1 signing the drive calls rest on. */
public class OAuthSigningTest {

	@After
	public void clearKey() {
		Utils.secret = null;
		Utils.signKeySpec = null;
	}

	/** The worked example of the OAuth Core 1.0 spec (Appendix A.5): its base string and key give this signature. */
	@Test
	public void signsTheSpecExample() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("file", "vacation.jpg");
		params.put("size", "original");
		params.put("oauth_consumer_key", "dpf43f3p2l4k3l03");
		params.put("oauth_token", "nnch734d00sl2jdk");
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", "1191242096");
		params.put("oauth_nonce", "kllo9940pd9333jh");
		params.put("oauth_version", "1.0");
		Utils.signKeySpec = null;
		Utils.secret = "kd94hf93k423kf44&pfkkdhi9sl3r4s00";
		assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=",
				Utils.getSignature(HttpMethod.GET, "http://photos.example.net/photos", params));
	}

	@Test
	public void percentEncodesAsTheSpecAsks() {
		assertEquals("a%20b%2A~-._%2B%2F%3D%26%C3%A9", OAuthUrlEncoderUtils.encode("a b*~-._+/=&é", false));
		assertEquals("", OAuthUrlEncoderUtils.encode(null, true));
		assertEquals(null, OAuthUrlEncoderUtils.encode(null, false));
	}
}
