package com.sybedor.openapi.session;

/**
 * A session of an application with its consumer key and secret, scoped to one root.
 */
public class OauthSession extends Session {
	public final String consumerKey;
	public final String consumerSecret;
	public final Root root;

	public OauthSession(String consumerKey, String consumerSecret, Root root) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.root = root;
	}
}
