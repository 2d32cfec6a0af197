/*
 * Lists the string resource ids of the share destinations, social networks plus email and SMS.
 */
package obbetra.fehd.socialshare;

import obbetra.fehd.R;

public interface ShareTargets {

	public static final int[] serviceIds = { R.string.twitter, R.string.facebook, R.string.sweibo, R.string.tweibo,
			R.string.renren, R.string.gmail, R.string.sms};
}
