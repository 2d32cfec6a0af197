/*
 * Clears the stored token and username, then shows a warning dialog asking the user to log in
 * again; the positive button only closes it, and the negative button starts login through
 * ReloginClickListener.
 */
package obbetra.fehd.dataprovider.GCloud;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.settings.SettingsStore;

class ReloginWarningDialog implements Runnable {
	
	private final FileLister lister;
	
	ReloginWarningDialog(FileLister lister) {
		this.lister = lister;
	}

	@Override
	public void run() {
		SettingsStore settings = FeApp.getSettings();
		settings.setFeToken("");// 清除上一个用户信息
		settings.setUsername("");
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(R.string.warning).setMessage(
				R.string.relogin_warn);
		builder.setPositiveButton(R.string.cancel,
				null);
		builder.setNegativeButton(R.string.login,
				new ReloginClickListener(this, lister));
		builder.create().show();
	}

}
