package obbetra.fehd.login;

import android.content.Context;
import android.text.TextUtils;

import org.holoeverywhere.app.AlertDialog;

import com.valvolio.java.task2.ProgressTask;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.settings.FileGeneralSetting;

/**
 * Static helpers that keep the login token and user name in SettingsStore, test for a login, and
 * run the logout flow from a confirm dialog through a background task.
 */
public class LoginHelper {
	public static boolean saveLogin(final Context context, String accountName,
			String token) {

		// An empty account name is accepted; only a null name or an empty token is rejected.
		if (TextUtils.isEmpty(token) || accountName == null) {
			return false;
		}
		SettingsStore setting = FeApp.getSettings();
		// Falls back to a new store when the app-wide one is not available.
		if(setting == null) setting = new SettingsStore(context);
		setting.setFeToken(token);
		setting.setUsername(accountName);

		return true;
	}

	public static boolean isLoggedIn(final Context context) {
		SettingsStore setting = FeApp.getSettings();
		if(setting == null) setting = new SettingsStore(context);
		String token = setting.getFeToken();
		// Only the token decides the answer; the saved user name is not checked.
		return !TextUtils.isEmpty(token);
	}

	public static void logout(final Context context) {
		ProgressTask pt = new ProgressTask(new LogoutCallback(context));
		pt.start(context);
	}

	/**
	 * Resets the stored login state and quotas, and restores the download task and thread counts
	 * to 3 and 2.
	 */
	public static void clearLoginState(Context context) {
		SettingsStore setting = FeApp.getSettings();
		setting.setFeToken(null);
		setting.setLoggedIn(false);
		setting.setQkTotalSize(0L);
		setting.setQkMaxSize(0L);
		setting.setUsername(null);
		setting.setDownloadTasksNum(3);
		setting.setDownloadThreadsNum(2);

		// The account summary is updated only when the settings screen instance exists.
		if (FileGeneralSetting.getInstance() != null) {
			FileGeneralSetting
					.getInstance()
					.setAccountSummary(
							context.getString(R.string.fe_set_not_login));
		}
		
		setting.setInt("serverProStatus", 0);
	}

	public static void showLogoutDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.logout_tip);
		builder.setTitle(R.string.tip);
		builder.setPositiveButton(R.string.Okay, new LogoutConfirmListener(
				context));

		// A null listener lets Cancel simply close the dialog.
		builder.setNegativeButton(context.getString(R.string.cancel), null);
		builder.show();
	}
}
