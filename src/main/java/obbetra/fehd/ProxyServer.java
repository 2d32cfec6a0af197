package obbetra.fehd;

import java.io.IOException;

import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;

/**
 * Simple HTTP server based on Apache Http Core component
 * 
 */
public class ProxyServer {
	/**
	 * server runing flag
	 */
	private boolean running = false;

	/**
	 * proxy listen thread
	 */
	private ProxyListenerThread server;
	
	/**
	 * server port
	 */
	private int port;
	
	/**
	 * File to transfer
	 */
	private FileEntry item = null;
	
	/**
	 * Buffer size of BufferedInputStream
	 */
	int bufferSize;

	/**
	 * Create a proxy server that serves a single file over http
	 * @param requestPath
	 * 			request path base path
	 * @param port
	 * 			proxy server port
	 * @param filepath
	 * 			path of the file to serve
	 * @param bufferSize
	 * 			buffer size of the stream, 512K if not positive
	 */
	public ProxyServer(
			String requestPath,
			int port, 
			String filepath,
			int bufferSize) {
		this(requestPath, port, EntryLookup.fromPath(filepath), bufferSize);
	}

	/**
	 * Create a proxy server that serves the given entry over http
	 */
	public ProxyServer(String requestPath, int port, FileEntry item, int bufferSize) {
		// Listening starts from the constructor, so a port that cannot be opened fails here.
		this.item = item;
		if (bufferSize > 0) {
			this.bufferSize = bufferSize;
		}else {
			// 512 * 1024 = 524288 bytes.
			this.bufferSize = 512 * 1024;
		}
		start(requestPath, port);
	}

	public void start(final String requestPath, final int port) {
		this.port = port;
		this.server = new ProxyListenerThread(this,port,requestPath,item);
		// Non-daemon: the listener keeps the process alive until stop is called.
		this.server.setDaemon(false);
		this.server.start();
		this.running = true;
	}

	/**
	 * stops the server if it is running
	 * 
	 * @throws IOException
	 */
	public void stop() throws IOException {
		// Only the first call shuts the listener down.
		if (running) {
			server.shutdown();
			running = false;
		}
	}

}
