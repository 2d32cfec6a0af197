/*
 * Stands in for com.cloud.auth.AuthKeys of the app's backend transfer SDK (served by no registry):
 * the key pair the clients are made with. The local-folder stand-ins of those clients use no key.
 */
package com.cloud.auth;

public class AuthKeys {

	final String accessKey;
	final String secretKey;

	public AuthKeys(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}
}
