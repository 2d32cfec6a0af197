/*
 * Runs a batch of paths on a background thread, handing each one to a two-thread pool as a
 * ZipEntryTask, so at most two compressOne calls run at once.
 */
package obbetra.fehd.compressor;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ZipThread extends Thread {
    final ZipCompressor zipCompressor;
    private final ArrayList<String> paths;

    ZipThread(ZipCompressor zipCompressor, ArrayList<String> paths) {
	super();
	this.zipCompressor = zipCompressor;
	this.paths = paths;
    }

    @Override
    public void run() {
	ExecutorService executorService = Executors.newFixedThreadPool(2);
	for (String path : paths) {
	    ZipEntryTask task = new ZipEntryTask(this, path);
	    executorService.execute(task);
	}
	// Queued tasks still finish, but no new ones are accepted, and run returns without waiting for
	// them.
	executorService.shutdown();
    }

}
