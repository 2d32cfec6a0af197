/*
 * Shows a tip dialog asking the user to update the key app. Its update button starts the app
 * update through UpdateClickListener, and cancel just closes it.
 */
package obbetra.fehd.license;

import android.content.Context;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.R;

public class ProKeyDialogs {

	public static void showProKeyUpdate(Context ctx, int key) {
		String title = ctx.getString(R.string.tip);
		String msg = ctx.getString(R.string.fe_update_prokey_tip);
		String idd = ProKeyChecker.packageNames.get(key);
		showMessageDialog(ctx, title, msg, idd);
	}
	
	public static void showMessageDialog(Context ctx, String title,
			String msg, String id) {
		new AlertDialog.Builder(ctx).setTitle(title)
				.setMessage(msg).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.update_btn, new UpdateClickListener(ctx))
				.create().show();
	}
}
