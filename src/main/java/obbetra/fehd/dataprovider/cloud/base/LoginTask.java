/*
 * Background task that restores a session from a saved refresh token and, if that succeeds, adds a
 * file tab at the remote root and opens it.
 */
package obbetra.fehd.dataprovider.cloud.base;

import android.app.Activity;
import android.content.Intent;

import com.valvolio.java.task.OverlayAsyncTask;

import obbetra.fehd.FileLister;
import obbetra.fehd.TabType;
import obbetra.fehd.statistics.StatisticsManager;

class LoginTask extends OverlayAsyncTask<Void, Void, Boolean> {

	private final String savedToken;
	private final FileLister lister;

	LoginTask(Activity context, String savedToken, FileLister lister) {
		super(context);
		this.savedToken=savedToken;
		this.lister=lister;
	}

	@Override
    protected Boolean doInBackground(Void... params) {
        // Runs off the UI thread because createSession makes a network call, and it replaces the
        // shared static session as a side effect.
        return SugarSyncClient.createSession(savedToken);
    }

	@Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A failed restore shows nothing here; on success action 41 is counted before the page
        // with mode 26 and path "/" is added and opened.
        if (result) {
    		StatisticsManager.countAction(41);
    		Intent intent = new Intent();
    		TabType tabType = TabType.FILE;
    		intent.putExtra("mode", 26);
    		intent.putExtra("path", "/");
    		int pageNumber = lister.addPage(tabType, intent);
    		lister.openPage(pageNumber);
        }
    }
}
