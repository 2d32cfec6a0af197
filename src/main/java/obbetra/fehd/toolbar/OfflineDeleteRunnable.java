package obbetra.fehd.toolbar;

import org.json.JSONException;

import obbetra.fehd.FileLister;

class OfflineDeleteRunnable implements Runnable {
	final OfflineDeleteClickListener parent;
	private final FileLister lister;
	OfflineDeleteRunnable(OfflineDeleteClickListener parent, FileLister lister) {
		this.parent = parent;
		this.lister = lister;
	}

	@Override
	public void run() {
		try {
			// Order on the UI queue: show, then the result toast from deleteDownloads, then
			// dismiss. On JSONException the dismiss is posted from the catch block.
			lister.runOnUiThread(new ShowDealProgressRunnable(this, lister));
			// delete the task
			parent.owner.deleteDownloads();
			lister.runOnUiThread(new DismissDealProgressRunnable(this));
		} catch (JSONException e) {
			e.printStackTrace();
			lister.runOnUiThread(new DismissDealProgressRunnable(this));
		}

	}

}
