/*
 * Stands in for com.microsoft.live.LiveConnectSession of the Live SDK for Android (not on Maven
 * Central): the session a sign-in gives, from which a LiveConnectClient is made. The drive it
 * reaches is the local folder that LiveConnectClient describes.
 */
package com.microsoft.live;

public class LiveConnectSession {

	LiveConnectSession() {
	}
}
