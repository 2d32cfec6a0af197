/*
 * Runs the embedded HTTP server's accept loop on its own thread, using the Apache HttpCore
 * blocking API. The constructor opens the listening socket on the given port. It also builds one
 * HttpService whose processor adds Date, Server, Content-Length/Transfer-Encoding and Connection
 * headers to each response. Every request path is routed to a single RequestHandler built from the
 * owner, docroot and settings. run() accepts sockets, binds each to a DefaultHttpServerConnection
 * with the shared params, and hands it to a daemon ConnectionWorker that reuses the same
 * HttpService. close() closes the listening socket, which ends the loop.
 */
package obbetra.fehd.webserver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

import com.valvolio.java.Logger;

import obbetra.fehd.settings.SettingsStore;

public class ConnectionListener extends Thread {
	final WebServer owner;
	  private final ServerSocket serverSocket;
	    /**
	     * Shared by every accepted connection: a 5000 ms read timeout, an 8 KiB socket buffer, no
	     * stale-connection check and TCP_NODELAY on.
	     */
	    private final HttpParams params; 
	    private final HttpService httpService;
	    
	    private final SettingsStore settings;

	    public ConnectionListener(WebServer owner,final int port, final String docroot, final SettingsStore settings) {
			this.owner = owner;
	        try {
	            this.settings=settings;
	            this.serverSocket = new ServerSocket(port);
	            this.params = new BasicHttpParams();
	            this.params
	                .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
	                .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
	                .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
	                .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
	                .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");

	            // Set up the HTTP protocol processor
	            BasicHttpProcessor httpproc = new BasicHttpProcessor();
	            httpproc.addInterceptor(new ResponseDate());
	            httpproc.addInterceptor(new ResponseServer());
	            httpproc.addInterceptor(new ResponseContent());
	            httpproc.addInterceptor(new ResponseConnControl());

	            // Set up the HTTP service
	            HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
	            // The "*" pattern matches every request URI, so this one handler serves all paths.
	            reqistry.register("*", new RequestHandler(owner,docroot,settings));
	            this.httpService = new HttpService(
	                    httpproc, 
	                    new DefaultConnectionReuseStrategy(), 
	                    new DefaultHttpResponseFactory());
	            this.httpService.setParams(this.params);
	            this.httpService.setHandlerResolver(reqistry);

	        } catch (Throwable t) {
	            // The sneaky rethrow lets checked exceptions such as the IOException from binding
	            // the port escape unwrapped. The leading throw tells the compiler the constructor
	            // ends here, so the final fields need no value on this path.
	            throw ConnectionListener.<RuntimeException>sneakyThrow(t);
	        }
	    }

	    public void run() {
	        Logger.debug("FE", "Listening on port " + this.serverSocket.getLocalPort());
	        // Clearing the interrupt flag is the only exit check. A thread blocked in accept() is
	        // not woken by interrupt, so close() is the normal way to stop.
	        while (!Thread.interrupted()) {
	            Socket socket = null;
	            try {
	                // Set up HTTP connection
	                socket = this.serverSocket.accept();
	                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
	                Logger.debug("FE", "Incoming connection from " + socket.getInetAddress());
	                conn.bind(socket, this.params);

	                // Start worker thread
	                Thread t = new ConnectionWorker(owner,this.httpService, conn);
	                // Daemon workers never keep the JVM alive once the listener and other
	                // non-daemon threads are done.
	                t.setDaemon(true);
	                t.start();
	            } catch (InterruptedIOException ex) {
	            	ex.printStackTrace();
	                break;
	            } catch (IOException e) {
	                Logger.debug("FE", "I/O error initialising connection thread: " 
	                        + e.getMessage());
	                if (socket != null) {
	                    try {
	                        socket.close();
	                    } catch (IOException ignored) {
	                    }
	                }
	                // After close(), accept() fails with an IOException and isClosed() is true, so
	                // the loop ends. Other I/O errors only drop that one socket and keep
	                // listening.
	                if (this.serverSocket.isClosed()) {
	                    break;
	                }
	            }
	        }
	    }
	    
	    public void close() throws IOException {
	        this.serverSocket.close();
	    }

	    // Rethrows the given throwable unchanged without declaring it
	    @SuppressWarnings("unchecked")
	    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	        // T is inferred as RuntimeException at the call site, so the cast is unchecked and the
	        // original throwable is thrown as is.
	        throw (T) t;
	    }
}
