/*
 * Handles taps on transfer notifications built by GCloudTransfer.createNotification, reading the
 * notificationId, needShowDialog and fileDirPath extras from the launching intent. It looks the id
 * up in GCloudTransfer.notifications. An unknown id clears the system notification and closes the
 * activity. A finished auto-cancel transfer removes its entry and shows a folder dialog when a
 * path was given. Otherwise it either asks the user to confirm cancelling or cancels at once. Each
 * dialog gets a dismiss listener, so the activity lasts only as long as its dialog.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.app.NotificationManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

public class GCloudNotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The light transparent theme applies unless the theme setting is 1; with no settings
		// loaded, the default theme stays.
		if (FeApp.getSettings() != null && FeApp.getSettings().getThemeSetting() != 1) {
			setTheme(R.style.Transparent_light);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String channel = UpdateChecker.getChannel(this);
		if (channel.equals("examplechannel") && "HDamazon".equals("officialexamplechannel")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		int notificationId = getIntent().getIntExtra("notificationId", 0);
		boolean needShowDialog = getIntent().getBooleanExtra("needShowDialog", true);
		getIntent().getBooleanExtra("cancel", false);
		String path = getIntent().getStringExtra("fileDirPath");
		// A null map or a missing entry leaves nothing to act on, so only the system notification
		// with that id is cancelled.
		if (GCloudTransfer.notifications == null || GCloudTransfer.notifications.get(notificationId) == null) {
			NotificationManager nmgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nmgr.cancel(notificationId);
			if (!isFinishing()) {
				finish();
			}
		} else if (GCloudTransfer.notifications.get(notificationId).isFinishedWithAutoCancel()) {
			GCloudTransfer.cancelNotification(notificationId, false);
			if (!TextUtils.isEmpty(path)) {
				showDownloadFinishedDialog(path);
			} else {
				// With no path there is no dialog, so the flag is cleared to let the check below
				// finish the activity.
				needShowDialog = false;
			}
		} else if (needShowDialog) {
			showCancelDialog(notificationId);
		} else {
			// The cancel action intent arrives with needShowDialog false, so this branch stops the
			// upload, closes the stream and drops the notification without asking.
			GCloudTransfer.cancelNotification(notificationId, true);
		}

		// While a dialog is showing, finishing is left to its dismiss listener.
		if (!needShowDialog && !isFinishing()) {
			finish();
		}
	}

	public void showDownloadFinishedDialog(String path) {
		AlertDialog.Builder finish_builder = new AlertDialog.Builder(this);
		finish_builder.setTitle(R.string.download_finish);
		finish_builder.setMessage(path);
		finish_builder.setNegativeButton(getString(R.string.file_dir), new OpenFolderClickListener(this, path));
		finish_builder.setPositiveButton(getString(R.string.cancel), null);
		AlertDialog alertDialog = finish_builder.create();
		attachDismissListener(alertDialog);
		alertDialog.show();
	}

	private void showCancelDialog(int notificationId) {
		AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);
		alert_builder.setTitle(R.string.cancel);
		alert_builder.setMessage(R.string.cancle_confirm);
		alert_builder.setNegativeButton(R.string.cancel, null);
		alert_builder.setPositiveButton(R.string.Okay, new ChoiceClickListener(this, notificationId));
		AlertDialog alertDialog = alert_builder.create();
		attachDismissListener(alertDialog);
		alertDialog.show();
	}

	private void attachDismissListener(AlertDialog alertDialog) {
		alertDialog.setOnDismissListener(new FinishOnDismissListener(this));
	}
}
