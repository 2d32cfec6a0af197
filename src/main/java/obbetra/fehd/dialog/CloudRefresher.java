/*
 * Runnable that refreshes the current provider's lister pages; DownloadRemover posts it to the UI
 * thread.
 */
package obbetra.fehd.dialog;

import obbetra.fehd.FileLister;

class CloudRefresher implements Runnable{
	final DownloadRemover owner;
	CloudRefresher(DownloadRemover owner){
		this.owner = owner;
	}
	

		@Override
		public void run() {
			FileLister.getInstance().getCurrentProvider().getLister().refreshPages();
		}
}
