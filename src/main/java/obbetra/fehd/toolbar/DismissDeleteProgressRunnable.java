/*
 * Runs on the UI thread after uploadToCloud returns or fails. Only when the owner's progress
 * dialog exists and is showing does it dismiss it, reload fileHost and refresh pages.
 */
package obbetra.fehd.toolbar;

class DismissDeleteProgressRunnable implements Runnable {
	final DeleteTaskRunnable parent;
	DismissDeleteProgressRunnable(DeleteTaskRunnable parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		if (parent.parent.owner.progressDialog != null
				&& parent.parent.owner.progressDialog.isShowing()) {
			parent.parent.owner.progressDialog.dismiss();
			parent.parent.owner.fileHost.reload();
			parent.parent.owner.fileHost.getLister().refreshPages();
		}
	}
}
