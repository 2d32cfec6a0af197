/*
 * Runs on the UI thread after the offline delete request. Only when the owner's progress dialog
 * exists and is showing does it dismiss it, reload offlineItem and refresh pages.
 */
package obbetra.fehd.toolbar;

class DismissDealProgressRunnable implements Runnable {
	final OfflineDeleteRunnable parent;

	DismissDealProgressRunnable(OfflineDeleteRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.parent.owner.progressDialog != null
				&& parent.parent.owner.progressDialog.isShowing()) {
			parent.parent.owner.progressDialog.dismiss();
			parent.parent.owner.offlineItem.reload();
			parent.parent.owner.offlineItem.getLister().refreshPages();
		}
	}
}
