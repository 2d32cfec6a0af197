/*
 * Stands in for com.trustlook.cloudscan.Scanner of the TrustLook cloud scan SDK (not on Maven
 * Central). The app only makes one with its API key and never calls it.
 */
package com.trustlook.cloudscan;

public class Scanner {

	private final String apiKey;

	public Scanner(String apiKey) {
		this.apiKey = apiKey;
	}
}
