package com.sybedor.openapi.session;

import com.sybedor.openapi.model.TokenPair;

/**
 * The token a drive API signs its calls with, and whether it is an authorized access token.
 */
public class Session {

	/** The part of the drive the calls see. */
	public enum Root {
		APP_FOLDER, KUAIPAN
	}

	public TokenPair token;
	private boolean auth;

	public boolean isAuth() {
		return auth;
	}

	public void setAuth(TokenPair accessToken) {
		token = accessToken;
		auth = true;
	}

	public void unAuth() {
		token = null;
		auth = false;
	}
}
