package obbetra.fehd.socialshare.twitter;

import obbetra.fehd.R;
import obbetra.fehd.socialshare.oauth1.OAuth1Share;

/** Posts a tweet. The token is kept under "Twitter". */
public class TwitterShare extends OAuth1Share {

	public TwitterShare() {
		super(R.string.twitter, "Twitter", "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET",
				"https://api.twitter.com/oauth/request_token",
				"https://api.twitter.com/oauth/authorize?oauth_token=",
				"https://api.twitter.com/oauth/access_token", "Twitter://callback",
				"https://api.twitter.com/1.1/statuses/update.json", "status");
	}
}
