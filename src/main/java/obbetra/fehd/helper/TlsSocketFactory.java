/*
 * Apache HttpClient SSLSocketFactory that builds its sockets from its own TLS SSLContext, set up
 * with the platform default trust managers, while keeping the superclass hostname verifier for
 * sockets layered over an existing connection.
 */
package obbetra.fehd.helper;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TlsSocketFactory extends SSLSocketFactory{
	
	/**
	 * The field initialiser runs before the constructor body, so the context exists when it is set
	 * up below; getInstance can throw NoSuchAlgorithmException, which the constructor declares.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS"); 
	
	TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the system default trust store; the truststore
		// argument only reaches the superclass.
		tmf.init((KeyStore) null);
		// No key managers and default randomness: this context checks servers but presents no
		// client certificate.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket and then checks the host name against the
		// new session, which throws if it does not match.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the same context; the caller connects it later.
		return sslContext.getSocketFactory().createSocket();
	}
	
}
