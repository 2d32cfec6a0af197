/*
 * Reloads the pages of the active file list; Compressor.refreshFileList posts this to the UI
 * thread.
 */
package obbetra.fehd.compressor;

import obbetra.fehd.FileLister;

class RefreshRunnable implements Runnable {
	@Override
	public void run() {
		FileLister.getInstance().getCurrentProvider().getLister().refreshPages();
	}
}
