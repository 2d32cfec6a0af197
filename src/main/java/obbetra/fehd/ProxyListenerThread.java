package obbetra.fehd;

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

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.AppUtils;
import com.valvolio.java.Logger;

/**
 * Simple HTTP server based on Apache Http Core component
 * 
 * 
 */
public class ProxyListenerThread extends Thread {

	/**
	 * lock object
	 */
	private Object lock = new Object();

	/**
	 * The socket used by this object
	 */
	private ServerSocket serverSocket;

	/**
	 * cache of parameters for httpservice
	 */
	private final HttpParams params;

	/**
	 * instance of http service
	 */
	private final HttpService httpService;
	
	final ProxyServer proxy;

	public ProxyListenerThread(
			final ProxyServer proxy,
			final int port, 
			final String requestPath,
			final FileEntry item) {
		super();
		this.proxy = proxy;
		try {
			// The port is bound in the constructor so a bind failure reaches the creator of the
			// server.
			this.serverSocket = new ServerSocket(port);
			// Set up HTTP parameters
			this.params = new BasicHttpParams();
			// SO_TIMEOUT of 5000 ms applies to bound client connections, not to accept. The socket
			// buffer is 8 * 1024 * 64 = 524288 bytes.
			this.params
			.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
			.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,
					8 * 1024 * 64).setBooleanParameter(
							CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
			.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
			.setParameter(CoreProtocolPNames.ORIGIN_SERVER,
					"HttpComponents/1.1");

			// Set up the HTTP protocol processor
			BasicHttpProcessor httpproc = new BasicHttpProcessor();
			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());

			// Set up request handler
			HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
			// "*" routes every URI to the one file handler.
			reqistry.register("*", new FileRequestHandler(proxy,requestPath,item));

			// Set up the HTTP service
			this.httpService = new HttpService(httpproc,
					new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());
			this.httpService.setParams(this.params);
			this.httpService.setHandlerResolver(reqistry);
		} catch (IOException e) {
			// propagate the failure to open the port without declaring it
			throw rethrowUnchecked(e);
		}
	}

	public void run() {
		while (!Thread.interrupted()) {
			Socket socket = null;
			try {
				// Set up HTTP connection
				// accept blocks while holding the lock, so shutdown must close the socket before
				// it takes the lock.
				synchronized (lock) {
					if (this.serverSocket == null) {
						break;
					}
					socket = this.serverSocket.accept();
				}
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				Logger.debug("FE", "Incoming connection from " + socket.getInetAddress());
				conn.bind(socket, this.params);

				// Start worker thread
				Thread t = new ProxyConnectionThread(proxy,this.httpService, conn);
				t.setDaemon(true);
				t.start();
			} catch (InterruptedIOException ex) {
				Logger.debug(ex);
				break;
			} catch (IOException e) {
				Logger.debug("FE",
						"I/O error initialising connection thread: "
								+ e.getMessage());
				if (socket == null) {
					break;
				}
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}
		Logger.debug("over");
	}


	/**
	 * 关闭监听端口
	 * @throws IOException
	 */
	public void shutdown() throws IOException {
		// This close happens outside the lock to unblock accept, which holds it; the locked block
		// then clears the field.
		if (serverSocket != null ) {
			serverSocket.close();
		}
		synchronized (lock) {
			if (serverSocket != null) {
				serverSocket.close();
				serverSocket = null;
			}
		}
		AppUtils.releaseProxy();
	}

	/**
	 * T is inferred as RuntimeException at the call site, so the unchecked cast rethrows the
	 * checked exception without declaring it. The return type lets callers write "throw", which
	 * keeps the final fields definitely assigned.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}
}
