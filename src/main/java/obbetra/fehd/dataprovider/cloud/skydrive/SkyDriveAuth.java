/*
 * Holds the sign-in state shared by the whole process. login creates a LiveAuthClient and passes
 * the result of initialize to SignInListener, whose chain ends in onSignedIn; that stores the
 * session and opens a new file tab. logout clears the session. SkyDriveProvider builds its client
 * from the static session when it is constructed.
 */
package obbetra.fehd.dataprovider.cloud.skydrive;

import android.app.Activity;
import android.content.Intent;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectSession;

import java.util.Arrays;

import obbetra.fehd.FileLister;
import obbetra.fehd.TabType;
import obbetra.fehd.helper.StringTable;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.statistics.StatisticsManager;

public class SkyDriveAuth {
	/**
	 * Has a value of {@code null}, if the user is not logged in.
	 */
	public static LiveConnectSession session = null;
	public static final String[] SCOPES = { "wl.signin", "wl.basic",
			"wl.offline_access", "wl.skydrive_update", "wl.contacts_create" };
	static LiveAuthClient authClient;

	public static void login(Activity mainActivity,
			FileListFragment<?> pageData, String fallBackPath) {
		// If the client id equals this literal, no client is created and no sign-in starts.
		if (getClientId().equals("YOUR CLIENT ID HERE")) {
			return;
		}
		authClient = new LiveAuthClient(mainActivity, getClientId());
		authClient.initialize(fallBackPath, Arrays.asList(SCOPES),
				new SignInListener(mainActivity, pageData, fallBackPath));
	}

	static void onSignedIn(Activity mainActivity,
			FileListFragment<?> pageData, LiveConnectSession session) {
		assert (session != null);
		SkyDriveAuth.session = session;
		StatisticsManager.countAction(37);
		final FileLister lister = pageData.getCurrentProvider().getLister();
		Intent intent = new Intent();
		// Mode 32 is the value SkyDriveProvider.getProviderType returns, and the provider maps
		// path "/" to the drive root.
		intent.putExtra("mode", 32);
		intent.putExtra("path", "/");
		lister.openPage(lister.addPage(TabType.FILE, intent));
	}

	/**
	 * Log out of skydrive.
	 */
	public static void logout(String fallBackPath) {
		authClient = new LiveAuthClient(FileLister.getInstance(),
				getClientId());
		authClient.logout(fallBackPath, null);
		session = null;
	}

	public static String getClientId() {
		return StringTable.pickThirdKey();
	}
}
