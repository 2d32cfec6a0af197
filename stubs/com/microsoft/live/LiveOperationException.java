/*
 * Stands in for com.microsoft.live.LiveOperationException of the Live SDK for Android (not on
 * Maven Central): a failed call of LiveConnectClient.
 */
package com.microsoft.live;

public class LiveOperationException extends Exception {

	public LiveOperationException(String message) {
		super(message);
	}
}
