/*
 * Stands in for com.dropbox.client2.session.Session of the Dropbox Android SDK v1 (not on Maven
 * Central): what the app reads off a session.
 */
package com.dropbox.client2.session;

import java.util.Locale;

public interface Session {

	enum AccessType {
		DROPBOX
	}

	AccessTokenPair getAccessTokenPair();

	AccessType getAccessType();

	AppKeyPair getAppKeyPair();

	/** The host of the HTTP upload service; the local-folder stand-in has none. */
	String getContentServer();

	Locale getLocale();
}
