/*
 * Serves one accepted HTTP connection on its own thread, passing requests to the shared
 * HttpService in a loop so a kept-alive connection can carry several requests. The loop ends on
 * interruption, a closed connection, or an I/O or protocol error, each logged, and the connection
 * is always shut down afterwards.
 */
package obbetra.fehd;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

import com.valvolio.java.Logger;

/**
 * connection listener
 * 
 * 
 */
public class ProxyConnectionThread extends Thread {
	final ProxyServer proxy;
	private final HttpService httpService;
	private final HttpServerConnection conn;

	public ProxyConnectionThread(
			final ProxyServer proxy,
			final HttpService httpService,
			final HttpServerConnection conn) {
		super();
		this.proxy = proxy;
		this.httpService = httpService;
		this.conn = conn;

	}

	public void run() {
		Logger.debug("FE", "New connection thread");
		// One context per connection, shared by all its requests.
		HttpContext context = new BasicHttpContext(null);
		try {
			while (!Thread.interrupted() && this.conn.isOpen()) {
				this.httpService.handleRequest(this.conn, context);
			}
		} catch (ConnectionClosedException ex) {
			Logger.debug("FE","Client closed connection");
		} catch (IOException ex) {
			Logger.debug("FE","I/O error: " + ex.getMessage());
		} catch (HttpException ex) {
			Logger.debug("FE","Unrecoverable HTTP protocol violation: " + ex.getMessage());
		} finally {
			try {
				this.conn.shutdown();
			} catch (IOException ignore) {
				Logger.debug("FE","Exception: "+ignore.toString());
			}
		}
	}

}
