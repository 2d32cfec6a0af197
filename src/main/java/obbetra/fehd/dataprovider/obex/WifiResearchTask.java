/*
 * Handles the search-again choice: clears the shared continue flag so the old selection is not
 * offered again, then opens the device selector for the given paths.
 */
package obbetra.fehd.dataprovider.obex;

import java.util.ArrayList;

import obbetra.fehd.wifisend.WifiSearchActivity;

class WifiResearchTask implements Runnable {
	private final ArrayList           sharedPaths;
	final SendMenu owner;
	WifiResearchTask(SendMenu sendMenu, ArrayList paths) {
		owner = sendMenu;
		sharedPaths = paths;
	}

	@Override
	public void run() {
		WifiSearchActivity. continueSend. set(false);
		WifiSearchActivity.launchSelector(sharedPaths, false);
	}
}
