package com.sybedor.openapi;

/**
 * Fixed parameter values of the OAuth 1.0 requests.
 */
public class ParamsValue {
	public static final String oauth_signature_method = "HMAC-SHA1";
	public static final String oauth_version = "1.0";
	/** r_oauth_mode of a token got for an account of a partner server. */
	public static final String server_auth = "server_auth";
	/** x_auth_mode of a token got with the user's own name and password. */
	public static final String client_auth = "client_auth";
}
