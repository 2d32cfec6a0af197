/*
 * Keeps one shared ShareService per social network in static fields, keyed by string resource ids.
 * startShare hands each request to a new ShareTask thread, which creates or reuses these services;
 * getService and clearService read and reset them.
 */
package obbetra.fehd.socialshare;

import obbetra.fehd.R;

public class ShareManager implements ShareTargets {
	static ShareService weiboShare = null, renrenShare = null,
			tweiboShare = null, twitterShare = null, facebookShare = null;

	public static void startShare(String content, int mode) {
		new ShareTask(mode, content).start();
	}

	/**
	 * Returns null for email, SMS or any id that has no slot.
	 */
	public static ShareService getService(int mode) {
		return mode == R.string.sweibo ? weiboShare
				: mode == R.string.renren ? renrenShare
						: mode == R.string.tweibo ? tweiboShare
								: mode == R.string.twitter ? twitterShare
								: mode == R.string.facebook ? facebookShare
										: null;
	}

	/**
	 * Emptying a slot makes the next share for that network build a new service.
	 */
	public static void clearService(int mode) {
		if (mode == R.string.sweibo) {
			weiboShare = null;
		} else if (mode == R.string.renren) {
			renrenShare = null;
		} else if (mode == R.string.tweibo) {
			tweiboShare = null;
		} else if (mode == R.string.twitter) {
			twitterShare = null;
		} else if (mode == R.string.facebook) {
			facebookShare = null;
		}
	}
}
