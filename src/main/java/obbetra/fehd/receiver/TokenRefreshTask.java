package obbetra.fehd.receiver;

import com.sybedor.openapi.exception.SybedorException;

import obbetra.fehd.dataprovider.cloud.kdrive.SybedorApiHolder;

/**
 * Exchanges the Sybedor access token; the receiver waits on this before checking auth.
 */
class TokenRefreshTask implements Runnable{
	final AcessTokenReceiver receiver;
	TokenRefreshTask(AcessTokenReceiver receiver) {
		this.receiver=receiver;
	}

	@Override
	public void run() {
        try {
            SybedorApiHolder.getApi().accessToken();
        } catch (SybedorException e) {
            // Any Sybedor failure un-authorizes the session, so no token gets saved.
            SybedorApiHolder.getApi().getSession().unAuth();
        }
    }
}
