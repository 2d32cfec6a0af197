/*
 * X509TrustManager that accepts every client chain without checking it, checks server chains
 * against the platform default trust manager, and reports no accepted issuers.
 */
package obbetra.fehd.helper;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) {}

  /** Accepts only a chain that the system's trusted certificates accept. */
  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore loads the system default trust store; a new factory is built on every
      // check.
      tmf.init((KeyStore) null);
      ((X509TrustManager) tmf.getTrustManagers()[0]).checkServerTrusted(chain, authType);
    } catch (NoSuchAlgorithmException | KeyStoreException e) {
      // Factory set-up failures become a CertificateException, so the chain is rejected instead of
      // the error escaping as another exception type.
      throw new CertificateException(e);
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return null;
  }

}
