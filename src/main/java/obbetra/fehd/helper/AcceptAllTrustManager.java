/*
 * Supplies an X509TrustManager that hands server chains to a TrustAllManager, does nothing for
 * client chains, and returns null for accepted issuers; it keeps the TlsSocketFactory it was built
 * with.
 */
package obbetra.fehd.helper;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class AcceptAllTrustManager implements X509TrustManager {
	final TlsSocketFactory factory;

	AcceptAllTrustManager(TlsSocketFactory factory) {
		this.factory = factory;
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		new TrustAllManager().checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
