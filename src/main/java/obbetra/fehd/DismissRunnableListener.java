package obbetra.fehd;

import java.util.TimerTask;

/**
 * Ends the "press back again to exit" window.
 */
class DismissRunnableListener extends TimerTask {
	final FileLister lister;

	DismissRunnableListener(FileLister lister) {
		this.lister = lister;
	}

	@Override
	public void run() {
		lister.exitPending = false;
	}
}
