package obbetra.fehd.socialshare.facebookserver;

import obbetra.fehd.R;
import obbetra.fehd.socialshare.ShareManager;

class TokenPostThread extends Thread {
	final LoginWebViewClient client;
	private final String token;

	TokenPostThread(LoginWebViewClient client, String token) {
		this.client = client;
		this.token = token;
	}

	/**
	 * Runs off the UI thread because send() posts over the network with the token just captured.
	 */
	@Override
	public void run() {
		FacebookShare share = (FacebookShare) ShareManager
				.getService(R.string.facebook);
		share.setAccessToken(token);
		share.send();
	}

}
