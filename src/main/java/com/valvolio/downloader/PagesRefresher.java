package com.valvolio.downloader;

import obbetra.fehd.FileLister;

class PagesRefresher implements Runnable {
	private final FileLister lister;

	PagesRefresher(FileLister lister) {
		this.lister = lister;
	}

	@Override
	public void run() {
		lister.refreshPages();
	}
}
