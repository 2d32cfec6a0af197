/*
 * Handles the OK button of the logout confirm dialog by closing the dialog and then starting the
 * background logout.
 */
package obbetra.fehd.login;

import android.content.Context;
import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	private final Context context;

	LogoutConfirmListener(final Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginHelper.logout(context);
	}
}
