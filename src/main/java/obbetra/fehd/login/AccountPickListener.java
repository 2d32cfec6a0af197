/*
 * Handles a tap in the account-choice dialog by passing the chosen account to the activity and
 * then dismissing the dialog.
 */
package obbetra.fehd.login;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

class AccountPickListener implements AdapterView.OnItemClickListener {

	final FeLoginActiviy activity;
	private final String[] accounts;
	private final AlertDialog dialog;

	AccountPickListener(final FeLoginActiviy activity, String[] accounts, AlertDialog dialog) {
		this.activity = activity;
		this.accounts = accounts;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// If the position is out of range, the exception is swallowed and an empty list is passed
		// to the activity.
		List<String> selectedAccount = new ArrayList<String>();
		try {
			String account = accounts[position];
			selectedAccount.add(account);
		} catch (Exception e) {
		}
		activity.onAccountSelected(selectedAccount);
		dialog.dismiss();
	}
}
