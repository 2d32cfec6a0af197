/*
 * Shows a download menu for a URL and acts on the chosen index. showDownloadMenu builds the list
 * from DownloaderActivity.menuItems and routes clicks through MenuItemClickListener back into
 * handleChoice. Cancelling the dialog finishes the activity.
 */
package com.valvolio.downloader;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.R;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.helper.StringArrayResolver;

class DownloadMenu {

	static void showDownloadMenu(final Activity activity, final String url) {
		final MenuItemClickListener listener = new MenuItemClickListener(
				activity, url);
		final AlertDialog dlg = new AlertDialog.Builder(
				activity).setTitle(R.string.download).setItems(
				StringArrayResolver.resolveStrings(activity, DownloaderActivity.menuItems), listener)
				.create();
		dlg.setOnCancelListener(new FinishOnCancelListener(activity));
		dlg.show();
	}

	public void handleChoice(final Activity activity, final int which,
			final String url) {
		// Index 0 adds a cloud task but first sends logged-out users to the login dialog; index 1
		// opens the download dialog without the new-URL section; any other index does nothing.
		switch (which) {
		case 0:
			// Check login status.
			if (!LoginHelper.isLoggedIn(activity)) {
				DownloaderActivity.showLoginDialog(activity);
			} else {
				DownloaderActivity.addCloudTask(activity, url);
			}
			break;
		case 1:
			DownloadHelper.showDownloadDialog(activity, url, false);

			break;
		default:
			break;
		}
	}
}
