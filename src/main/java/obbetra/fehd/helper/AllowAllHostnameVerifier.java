/*
 * Hostname check that returns true for every host name and session, so any name passes on a
 * connection it is set on.
 */
package obbetra.fehd.helper;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name
 * 
 */
public class AllowAllHostnameVerifier implements HostnameVerifier {
  @Override
  public boolean verify(String hostname, SSLSession session) {
    return true;
  }
}
