/*
 * Stands in for com.microsoft.live.LiveAuthClient of the Live SDK for Android (not on Maven
 * Central). The drive is the local folder named by the system property "stubs.live.root" (see
 * LiveConnectClient), so sign-in shows no page: login connects when that folder is set, and the
 * session lasts in this process until logout. Listeners are called at once, with the userState
 * given.
 */
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;

public class LiveAuthClient {

	private static LiveConnectSession session;

	public LiveAuthClient(Context context, String clientId) {
	}

	/** Connects with the session of an earlier login, if there is one. */
	public void initialize(Object userState, Iterable<String> scopes, LiveAuthListener listener) {
		listener.onAuthComplete(session != null ? LiveStatus.CONNECTED : LiveStatus.NOT_CONNECTED,
				session, userState);
	}

	public void login(Object userState, Activity activity, Iterable<String> scopes,
			LiveAuthListener listener) {
		if (System.getProperty("stubs.live.root") == null) {
			listener.onAuthError(new LiveAuthException(
					"no local drive: system property stubs.live.root is not set"), userState);
			return;
		}
		session = new LiveConnectSession();
		listener.onAuthComplete(LiveStatus.CONNECTED, session, userState);
	}

	public void logout(Object userState, LiveAuthListener listener) {
		session = null;
		if (listener != null) {
			listener.onAuthComplete(LiveStatus.NOT_CONNECTED, null, userState);
		}
	}
}
