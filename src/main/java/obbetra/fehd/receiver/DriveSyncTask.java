/*
 * Runs on the worker thread started by the token receiver. It fetches the account's user name over
 * the API, stores it in the account store under the holder's token key and saves the store, then
 * posts the list refresh to the UI thread.
 */
package obbetra.fehd.receiver;

import com.sybedor.openapi.exception.SybedorAuthExpiredException;
import com.sybedor.openapi.exception.SybedorIOException;
import com.sybedor.openapi.exception.SybedorServerException;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.cloud.kdrive.SybedorApiHolder;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;

/**
 * Binds the Sybedor account under tokenKey, syncs the account store, then refreshes the file list.
 */
class DriveSyncTask implements Runnable{
	final AcessTokenReceiver receiver;

	DriveSyncTask(AcessTokenReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
        try {
            AccountStore.getInstance(FileLister.getInstance()).putAccount(SybedorApiHolder.tokenKey, SybedorApiHolder.getApi().accountInfo().user_name);
            AccountStore.getInstance(FileLister.getInstance()).save();
            // Posted with runOnUiThread so the refresh runs on the activity's UI thread rather
            // than on this worker.
            FileLister.getInstance().runOnUiThread(new ListRefreshTask(this));
        } catch (SybedorIOException e) {
            e.printStackTrace();
        } catch (SybedorServerException e) {
            e.printStackTrace();
        } catch (SybedorAuthExpiredException e) {
            e.printStackTrace();
        }
    }
}
