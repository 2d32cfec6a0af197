/*
 * Serves one accepted HTTP connection on its own thread until the connection closes, the thread is
 * interrupted, or an error occurs. Each handleRequest call reads one request and writes its
 * response. The loop therefore serves keep-alive requests back to back through the shared
 * HttpService. Every exit path logs the cause and shuts the connection down in finally.
 */
package obbetra.fehd.webserver;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

import com.valvolio.java.Logger;

public class ConnectionWorker extends Thread {
	final WebServer owner;
	  private final HttpService httpService;
	    private final HttpServerConnection conn;

	    public ConnectionWorker(
	    		WebServer owner,
	    		final HttpService httpservice, 
	            final HttpServerConnection conn) {
			super();
			this.owner = owner;
	        this.httpService = httpservice;
	        this.conn = conn;
	    }

	    public void run() {
	        // One context spans every request on this connection, so attributes set while handling
	        // one request stay visible to later ones.
	        HttpContext context = new BasicHttpContext(null);
	        try {
	            // isOpen() turns false once the reuse strategy decides not to keep the connection,
	            // which ends the loop after the last response.
	            while (!Thread.interrupted() && this.conn.isOpen()) {
	                this.httpService.handleRequest(this.conn, context);
	            }
	        } catch (ConnectionClosedException ex) {
	        	ex.printStackTrace();
	            Logger.debug("FE", "Client closed connection");
	        } catch (IOException ex) {
	        	ex.printStackTrace();
	            Logger.debug("FE", "I/O error: " + ex.getMessage());
	        } catch (HttpException ex) {
	        	ex.printStackTrace();
	            Logger.debug("FE", "Unrecoverable HTTP protocol violation: " + ex.getMessage());
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	            Logger.debug("FE", "Unknow error: " + ex.getMessage());
	        } finally {
	            try {
	                // shutdown() is reached on normal exit and on every caught exception, so the
	                // socket is always released.
	                this.conn.shutdown();
	            } catch (IOException ignore) {
	            	ignore.printStackTrace();
	            	Logger.debug("FE", "Exception: " + ignore.toString());
	            }
	        }
	    }
}
