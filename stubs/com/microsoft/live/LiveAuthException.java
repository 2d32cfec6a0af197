/*
 * Stands in for com.microsoft.live.LiveAuthException of the Live SDK for Android (not on Maven
 * Central): a failed sign-in.
 */
package com.microsoft.live;

public class LiveAuthException extends Exception {

	public LiveAuthException(String message) {
		super(message);
	}
}
