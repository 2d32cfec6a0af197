/*
 * Background task that logs in with an email and password, and on success stores the new refresh
 * token for the selected account and opens the remote root in the page remembered by openAccount.
 * On failure it shows a login note instead.
 */
package obbetra.fehd.dataprovider.cloud.base;

import android.app.Activity;

import com.valvolio.java.task.OverlayAsyncTask;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.dataprovider.cloudaccount.NetworkListProvider;
import obbetra.fehd.statistics.StatisticsManager;

class PasswordLoginTask extends OverlayAsyncTask<Void, Void, Boolean> {

	private final String password;
	private final String email;
	private final Activity activity;

	PasswordLoginTask(Activity context, String email, String password, Activity activity) {
		super(context);
        this.email = email;
        this.password = password;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return SugarSyncClient.login(email, password);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
        	SettingsStore settings=new SettingsStore(activity);
            // SugarSyncClient.session was just set by login through createSession, so this read
            // depends on doInBackground having succeeded; the saved token lets openAccount skip
            // the dialog next time.
            settings.saveSugarSyncRefToken(NetworkListProvider.getSelectedAccount().accountId, SugarSyncClient.session.refreshToken);
            StatisticsManager.countAction(41);
        	// pageData is the static field that openAccount sets, so this path expects openAccount
        	// to have run first.
        	SugarSyncClient.pageData.openProvider("/", 26);
        } else {
            AppUtils.showMessage(activity.getString(R.string.sugarsync_login_note));
        }
    }
}
