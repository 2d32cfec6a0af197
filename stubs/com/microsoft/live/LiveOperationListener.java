/*
 * Stands in for com.microsoft.live.LiveOperationListener of the Live SDK for Android (not on Maven
 * Central): told how LiveConnectClient.getAsync ended.
 */
package com.microsoft.live;

public interface LiveOperationListener {

	void onComplete(LiveOperation operation);

	void onError(LiveOperationException exception, LiveOperation operation);
}
