/*
 * Stands in for com.dropbox.client2.session.AppKeyPair of the Dropbox Android SDK v1 (not on Maven
 * Central): the app's key and secret.
 */
package com.dropbox.client2.session;

public class AppKeyPair {

	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
