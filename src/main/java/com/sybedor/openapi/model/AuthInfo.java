package com.sybedor.openapi.model;

/**
 * The access token got for a user, with the folder its space is charged to.
 */
public class AuthInfo {
	private final String oauthToken;
	private final String oauthTokenSecret;
	private final String chargedDir;
	private final int expiresIn;
	private Long user_id;

	public AuthInfo(String oauthToken, String oauthTokenSecret, String chargedDir, int expiresIn) {
		this.oauthToken = oauthToken;
		this.oauthTokenSecret = oauthTokenSecret;
		this.chargedDir = chargedDir;
		this.expiresIn = expiresIn;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}
}
