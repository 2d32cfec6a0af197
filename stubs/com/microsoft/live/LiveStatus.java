/*
 * Stands in for com.microsoft.live.LiveStatus of the Live SDK for Android (not on Maven Central):
 * the outcome of a sign-in.
 */
package com.microsoft.live;

public enum LiveStatus {
	CONNECTED, NOT_CONNECTED
}
