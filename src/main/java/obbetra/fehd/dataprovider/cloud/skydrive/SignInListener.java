/*
 * Takes the result of LiveAuthClient.initialize from SkyDriveAuth.login. A session that is already
 * connected goes straight to onSignedIn; any other status starts an interactive login, and
 * ProfileLoginListener handles its result.
 */
package obbetra.fehd.dataprovider.cloud.skydrive;

import android.app.Activity;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

import java.util.Arrays;

import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

class SignInListener implements LiveAuthListener {

	private final Activity activity;
	private final FileListFragment pageData;
	private final String path;

	SignInListener(

	final Activity activity, final FileListFragment pageData,
			final String path) {
		this.activity = activity;
		this.pageData = pageData;
		this.path = path;
	}

	@Override
	public void onAuthComplete(LiveStatus status, LiveConnectSession session,
			Object userState) {
		if (status == LiveStatus.CONNECTED) {
			SkyDriveAuth.onSignedIn(activity, pageData, session);
		} else {
			// Reuses the path, activity and SkyDriveAuth.SCOPES that were given to initialize, so
			// the login asks for the same scopes.
			SkyDriveAuth.authClient.login(path, activity,
					Arrays.asList(SkyDriveAuth.SCOPES),
					new ProfileLoginListener(this, activity, pageData, path));
		}
	}

	@Override
	public void onAuthError(LiveAuthException exception, Object userState) {
	}

}
