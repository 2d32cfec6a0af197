/*
 * Runnable that reloads the owning task's recycle bin and then refreshes the lister pages, so the
 * pages redraw from reloaded data.
 */
package obbetra.fehd.download;

class RecycleRestoreRefresher implements Runnable {

	final RecycleRestoreTask owner;
	
	RecycleRestoreRefresher(RecycleRestoreTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.recycleBin.reload();
		owner.recycleBin.getLister().refreshPages();
	}
}
