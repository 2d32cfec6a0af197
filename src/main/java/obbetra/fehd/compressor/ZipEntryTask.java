/*
 * Pool task that zips one path by calling compressOne on its ZipThread's compressor, off the main
 * thread.
 */
package obbetra.fehd.compressor;

class ZipEntryTask implements Runnable {
    final ZipThread zipThread;
    private final String path;

    ZipEntryTask(ZipThread zipThread, String path) {
	this.zipThread = zipThread;
	this.path = path;
    }

    @Override
    public void run() {
	this.zipThread.zipCompressor.compressOne(this.path);
    }

}
