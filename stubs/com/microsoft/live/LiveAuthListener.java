/*
 * Stands in for com.microsoft.live.LiveAuthListener of the Live SDK for Android (not on Maven
 * Central): told how a sign-in ended.
 */
package com.microsoft.live;

public interface LiveAuthListener {

	void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

	void onAuthError(LiveAuthException exception, Object userState);
}
