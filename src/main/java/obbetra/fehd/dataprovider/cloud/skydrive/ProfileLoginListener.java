/*
 * Takes the result of the interactive login started by SignInListener. On a connected session it
 * sends a profile request, whose result ProfileListener handles, and it finishes sign-in through
 * SkyDriveAuth.onSignedIn.
 */
package obbetra.fehd.dataprovider.cloud.skydrive;

import android.app.Activity;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

class ProfileLoginListener implements LiveAuthListener {

	final SignInListener listener;
	private final Activity activity;
	private final FileListFragment pageData;
	private final String path;

	ProfileLoginListener(SignInListener listener, final Activity ctx,
			final FileListFragment pageData, final String path) {
		this.listener = listener;
		this.activity = ctx;
		this.pageData = pageData;
		this.path = path;
	}

	@Override

	public void onAuthComplete(LiveStatus status, LiveConnectSession session,
			Object userState) {
		if (status == LiveStatus.CONNECTED) {
			LiveConnectClient client = new LiveConnectClient(
					session);
			// getAsync does not block, so onSignedIn below may run before ProfileListener has
			// stored the account name.
			client.getAsync("me", new ProfileListener(
					this, path));
			SkyDriveAuth.onSignedIn(activity, pageData, session);
		}
	}

	@Override
	public void onAuthError(LiveAuthException exception, Object userState) {

	}
}
