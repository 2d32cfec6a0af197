package obbetra.fehd.socialshare.oauth1;

import obbetra.fehd.R;
import obbetra.fehd.socialshare.ShareManager;
import obbetra.fehd.socialshare.weibo.WeiboService;
import obbetra.fehd.socialshare.tweibo.TweiboShare;
import obbetra.fehd.socialshare.twitter.TwitterShare;

class OAuthTokenThread extends Thread {
	final OAuthWebViewClient client;
	private final String callbackUrl;

	OAuthTokenThread(OAuthWebViewClient client, String callbackUrl) {
		this.client = client;
		this.callbackUrl = callbackUrl;
	}

	/**
	 * Picks the service matching mode, hands it the callback URL, then calls send() off the UI
	 * thread. Any other mode does nothing. The service is stored on the activity even though it
	 * has already finished.
	 */
	@Override
	public void run() {

		if (client.oauthActivity.mode == R.string.sweibo) {
			client.oauthActivity.shareTarget = ShareManager
					.getService(R.string.sweibo);
			((WeiboService) client.oauthActivity.shareTarget)
					.handleCallback(callbackUrl);
			client.oauthActivity.shareTarget.send();
		} else if (client.oauthActivity.mode == R.string.tweibo) {
			client.oauthActivity.shareTarget = ShareManager
					.getService(R.string.tweibo);
			((TweiboShare) client.oauthActivity.shareTarget)
					.handleCallback(callbackUrl);
			client.oauthActivity.shareTarget.send();
		} else if (client.oauthActivity.mode == R.string.twitter) {
			client.oauthActivity.shareTarget = ShareManager
					.getService(R.string.twitter);
			((TwitterShare) client.oauthActivity.shareTarget)
					.handleCallback(callbackUrl);
			client.oauthActivity.shareTarget.send();
		}
	}
}
