/*
 * Entry points for starting downloads: a settings dialog and two ways to hand a request to the
 * downloader service. showDownloadDialog inflates the dialog and fills the thread-count field from
 * the stored setting. It fills the limit tip from the pro-level maximum and wires the credentials
 * toggle, then hands every field to DownloadConfirmListener for the positive button.
 * addTaskWithRefresh and addTask both queue on a running DownloaderService or start the service
 * with the request. addTaskWithRefresh also records a statistics entry for game downloads and
 * refreshes the file lister when it is open.
 */
package com.valvolio.downloader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.RadioButton;
import org.holoeverywhere.widget.TextView;

import com.valvolio.pro.ProLevelStore;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.helper.ShareServiceManager;

public class DownloadHelper {

	/**
	 * Shows the download settings dialog.
	 */
	public static void showDownloadDialog(final Activity activity, final String oldUrl,
			boolean infinished) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		final View view = inflater.inflate(R.layout.dialog_download_view, null);

		final LinearLayout layout_create_new = (LinearLayout) view.findViewById(R.id.layout_create_new);
		final LinearLayout layout_userName = (LinearLayout) view.findViewById(R.id.layout_userName);
		final LinearLayout layout_psd = (LinearLayout) view.findViewById(R.id.layout_psd);

		final EditText edt_newUrl = (EditText) view.findViewById(R.id.edt_newUrl);
		final EditText edt_inputNums = (EditText) view.findViewById(R.id.edt_inputNums);
		final EditText edt_userName = (EditText) view.findViewById(R.id.edt_userName);
		final EditText edt_psd = (EditText) view.findViewById(R.id.edt_psd);

		final RadioButton rb = (RadioButton) view.findViewById(R.id.downloadRadioBut);
		TextView tv_limit_tip = (TextView) view.findViewById(R.id.tv_thread_nums);

		// infinished decides whether the new-URL section is shown, and the same flag is handed to
		// the confirm listener and to the dismiss listener.
		if (infinished == true) {
			layout_create_new.setVisibility(View.VISIBLE);
		} else {
			layout_create_new.setVisibility(View.GONE);
		}

		SettingsStore settings = FeApp.getSettings();
		// When the application holds no settings instance yet, a fresh store built from the
		// activity is used, so the default thread count can still be read.
		if (settings == null) {
			settings = new SettingsStore(activity);
		}
		final int defaultInputTextNum = settings.getDownloadThreadsNum();
		final int maxNum = ProLevelStore.getMaxThreadCount();
		edt_inputNums.setText(String.valueOf(defaultInputTextNum));
		// The resource text holds an & placeholder that is replaced by the limit; with a maximum
		// of 5 the tip shows 5 where & stood.
		tv_limit_tip.setText(activity.getString(R.string.fe_thread_limit_tip).replace("&",
				maxNum + ""));

		rb.setOnClickListener(new ToggleVisibilityListener(layout_userName, layout_psd, 
				rb));

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.download);
		builder.setView(view);
		builder.setPositiveButton(activity.getString(R.string.download),
				new DownloadConfirmListener(edt_inputNums,
						defaultInputTextNum, maxNum, activity, infinished, edt_userName, edt_newUrl, oldUrl, rb, edt_psd));
		builder.setNegativeButton(activity.getString(R.string.cancel), null);

		final AlertDialog dlg = builder.create();
		// Touches outside the dialog do not close it; it closes through its buttons or the back
		// key.
		dlg.setCanceledOnTouchOutside(false);
		setDismissAction(dlg, activity, infinished);
		dlg.show();
	}

	private static void setDismissAction(final AlertDialog dlg, final Activity activity,
			final Boolean finishAfterDismiss) {
		dlg.setOnDismissListener(new DismissFinishListener(activity,
				finishAfterDismiss));
	}

	public static void addTaskWithRefresh(Context ctx,
			DownloadRequest downloadRequest) {

		// A null request is ignored entirely: no statistics, no queueing and no refresh.
		if (downloadRequest != null) {
			if(downloadRequest.isGameDownload()){
				final String name = ctx.getString(R.string.game_name);
				StatisticsManager.recordInstall(FeApp.getSettings(), "com.valvolio.slotMachine", UpdateChecker.getChannel(ctx), "fe", "1517067787", name, -1);
			}
			// Queues directly when the service already runs; otherwise starting the service
			// carries the request with it.
			if (ShareServiceManager.isDownloaderRunning(ctx)) {
				DownloaderService.addTask(downloadRequest);
			} else {
				ShareServiceManager.startDownloaderService(ctx, downloadRequest);
			}

			// The refresh is skipped when no lister instance exists or it is finishing.
			if ((FileLister.getInstance() != null)
					&& !FileLister.getInstance().isFinishing()) {
				FileLister.getInstance().refreshPages();
			}

		}
	}

	/**
	 * Same queue-or-start logic as addTaskWithRefresh, but without the null check, the statistics
	 * entry or the page refresh.
	 */
	public static void addTask(Context ctx, DownloadRequest downloadRequest) {
		if (ShareServiceManager.isDownloaderRunning(ctx)) {
			DownloaderService.addTask(downloadRequest);
		} else {
			ShareServiceManager.startDownloaderService(ctx, downloadRequest);
		}

	}

}
