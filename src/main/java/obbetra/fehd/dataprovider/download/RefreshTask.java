/*
 * Runnable that asks the FileLister activity to refresh its pages.
 */
package obbetra.fehd.dataprovider.download;

import obbetra.fehd.FileLister;

class RefreshTask implements Runnable {
	@Override
	public void run() {
		FileLister.getInstance().refreshPages();
	}
}
