/*
 * Stands in for com.dropbox.client2.android.AndroidAuthSession of the Dropbox Android SDK v1 (not
 * on Maven Central). The drive is the local folder named by the system property
 * "stubs.dropbox.root" (see DropboxAPI), so sign-in opens no browser: it succeeds when that folder
 * is set and gives the session a fresh token pair.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.Locale;
import java.util.UUID;

public class AndroidAuthSession implements Session {

	private final AppKeyPair appKeys;
	private final AccessType accessType;
	private AccessTokenPair accessTokens;
	private boolean authenticated;

	public AndroidAuthSession(AppKeyPair appKeys, AccessType accessType) {
		this(appKeys, accessType, null);
	}

	public AndroidAuthSession(AppKeyPair appKeys, AccessType accessType,
			AccessTokenPair accessTokens) {
		this.appKeys = appKeys;
		this.accessType = accessType;
		this.accessTokens = accessTokens;
	}

	public void startAuthentication(Context context) {
		authenticated = System.getProperty("stubs.dropbox.root") != null;
	}

	public boolean authenticationSuccessful() {
		return authenticated;
	}

	public void finishAuthentication() {
		if (!authenticated) {
			throw new IllegalStateException("authentication not completed");
		}
		accessTokens = new AccessTokenPair(UUID.randomUUID().toString(),
				UUID.randomUUID().toString());
	}

	@Override
	public AccessTokenPair getAccessTokenPair() {
		return accessTokens;
	}

	@Override
	public AccessType getAccessType() {
		return accessType;
	}

	@Override
	public AppKeyPair getAppKeyPair() {
		return appKeys;
	}

	@Override
	public String getContentServer() {
		throw new UnsupportedOperationException(
				"no content server: this Dropbox stand-in keeps its files in a local folder");
	}

	@Override
	public Locale getLocale() {
		return Locale.getDefault();
	}
}
