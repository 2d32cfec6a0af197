/*
 * List-click handler that forwards the clicked index, with the stored activity and URL, to the
 * handleChoice method of a new DownloadMenu on each click.
 */
package com.valvolio.downloader;

import android.content.DialogInterface;

import org.holoeverywhere.app.Activity;

class MenuItemClickListener implements DialogInterface.OnClickListener {

	MenuItemClickListener(final Activity activity, final String url) {
		this.activity = activity;
		this.url = url;
	}

	private final Activity activity;
	private final String url;

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		DownloadMenu menu = new DownloadMenu();
		menu.handleChoice(activity, which, url);
	}
}
