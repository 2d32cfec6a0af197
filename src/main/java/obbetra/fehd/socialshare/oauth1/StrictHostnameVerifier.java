package obbetra.fehd.socialshare.oauth1;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates to the default verifier HttpsURLConnection holds when a connection is checked.
 */
class StrictHostnameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(
				hostname, session);
	}
}
