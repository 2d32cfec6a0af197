package com.sybedor.openapi.model;

/**
 * An OAuth token and its secret.
 */
public class TokenPair {
	public final String key;
	public final String secret;

	public TokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
