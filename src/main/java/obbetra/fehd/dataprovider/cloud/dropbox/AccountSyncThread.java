/*
 * Runs off the UI thread to fetch the Dropbox account's display name, store it in the account
 * store under the given user key and save the store, then posts a page refresh to the UI thread.
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;

class AccountSyncThread extends Thread {

	private final FileLister lister;
	private final String userKey;
	private final DropboxAPI api;

	AccountSyncThread(FileLister lister, String userKey, DropboxAPI api) {

		this.lister = lister;
		this.userKey = userKey;
		this.api = api;
	}

	@Override
	public void run() {
		try {
			// If accountInfo() throws, the catch skips the store, the save and the refresh.
			AccountStore.getInstance(this.lister).putAccount(this.userKey,
					this.api.accountInfo().displayName);
			AccountStore.getInstance(this.lister).save();
			
			this.lister.runOnUiThread(new ListRefreshTask(this, this.lister));
		} catch (DropboxException ex) {
			ex.printStackTrace();
		}
	}
}
