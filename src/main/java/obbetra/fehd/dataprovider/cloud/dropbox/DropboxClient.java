/*
 * Holds the one process-wide Dropbox API session and drives login. login() builds a session from a
 * stored token pair when the settings have one and opens a file page at the root. Otherwise it
 * starts authentication and sets authPending. finishLogin(), called afterwards, completes
 * authentication, saves the new token pair under the same settings key and syncs the account name
 * on a background thread.
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import android.content.Intent;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

import com.valvolio.java.Logger;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.dataprovider.cloudaccount.CloudAccount;
import obbetra.fehd.dataprovider.cloudaccount.NetworkListProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.StringTable;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.statistics.StatisticsManager;

public class DropboxClient {

	private final static String APP_KEY = StringTable.pickFirstKey();
	private final static String APP_SECRET = StringTable.pickSecondKey();
	private final static AccessType ACCESS_TYPE = AccessType.DROPBOX;
	/**
	 * Shared static state: api is replaced on every login() call, and authPending tells
	 * finishLogin() whether an authentication started by login() is still open.
	 */
	private static DropboxAPI<AndroidAuthSession> api = null;
	private static boolean authPending = false;

	public static void login(FileListFragment<?> view, String account) {

		String accountName = FileLister.getInstance().getString(R.string.dropbox) + account;

		String storedKeys = FeApp.getSettings().getAuthToken(accountName);
		boolean exist = storedKeys == null ? false : true;

		AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
		AndroidAuthSession session;

		// from authentication
		if (storedKeys == null) {
			session = new AndroidAuthSession(appKeys, ACCESS_TYPE);
		} else {
			// from save setting
			String[] keys = storedKeys.split(" ");
			// Stored tokens are the key and the secret joined by one space, as finishLogin()
			// writes them, so keys[0] is the token key and keys[1] is its secret.
			AccessTokenPair accessToken = new AccessTokenPair(keys[0], keys[1]);
			session = new AndroidAuthSession(appKeys, ACCESS_TYPE, accessToken);
		}

		api = new DropboxAPI<AndroidAuthSession>(session);

		if (!exist) {
			authPending = true;
			// Only the flag is set here; the token pair is read and saved later, in finishLogin().
			api.getSession().startAuthentication(FileLister.getInstance());
		} else {

			StatisticsManager.countAction(3);
			FileLister lister = view.getCurrentProvider()
					.getLister();
			Intent i = new Intent();

			i.putExtra("mode", 22);
			i.putExtra("path", "/");
			lister.openPage(lister.addPage(TabType.FILE, i));
		}

	}

	public static DropboxAPI<AndroidAuthSession> getApi() {
		return api;
	}

	public static void finishLogin(FileLister lister) {
		DropboxAPI<AndroidAuthSession> api = getApi();

		// The flag is cleared before success is checked, so each started authentication is handled
		// once whatever its outcome.
		if (api != null && authPending) {
			authPending = false;
			if (api.getSession().authenticationSuccessful()) {
				try {
					// MANDATORY call to complete auth.
					// Sets the access token on the session
					api.getSession().finishAuthentication();

					AccessTokenPair tokens = api.getSession()
							.getAccessTokenPair();
					CloudAccount account = NetworkListProvider
							.getSelectedAccount();
					// Tokens are saved under the Dropbox label plus the account id, which is the
					// settings key login() reads. With no selected account nothing is saved.
					if (account != null) {
						// The account id keys both the account store entry written by
						// AccountSyncThread and the saved token pair.
						String key = account.accountId;
						(new AccountSyncThread(lister, key, api)).start();

						FeApp.getSettings().setAuthToken(
								FeApp.getInstance().getString(R.string.dropbox) + account.accountId,
								tokens.key + " " + tokens.secret);
						
						AppUtils.showToast("Success login to Dropbox!");
						StatisticsManager.countAction(3);		
						
						lister.navigateTo("/",
								BrowserCallback.FORWARD,
								22);
					}

				} catch (IllegalStateException e) {
					Logger.debug("DbAuthLog", "Error authenticating", e);
				}
			}
		}
	}
}
