/*
 * UI-thread step that switches the search activity to its tip view, with retry enabled and confirm
 * disabled.
 */
package obbetra.fehd.wifisend;

class TipRunnable implements Runnable {
	final SearchTimeoutTask task;
	
	TipRunnable(SearchTimeoutTask task) {this.task = task;}

	public void run() {
		task.activity.showTip();
	}
}
