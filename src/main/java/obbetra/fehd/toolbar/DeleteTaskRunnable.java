package obbetra.fehd.toolbar;

import org.json.JSONException;

import obbetra.fehd.FileLister;

class DeleteTaskRunnable implements Runnable {
	final DeleteTaskClickListener parent;
	private final FileLister lister;
	DeleteTaskRunnable(DeleteTaskClickListener parent, FileLister lister) {
		this.parent = parent;
		this.lister = lister;
	}

	@Override
	public void run() {
		try {
			// The show dialog is posted before the call and the dismiss after it. If the call
			// throws JSONException, the dismiss is posted from the catch block.
			lister.runOnUiThread(new ShowDeleteProgressRunnable(this, lister));
			// delete the task
			parent.owner.uploadToCloud();
			lister.runOnUiThread(new DismissDeleteProgressRunnable(this));
		} catch (JSONException e) {
			e.printStackTrace();
			lister.runOnUiThread(new DismissDeleteProgressRunnable(this));
		}

	}

}
