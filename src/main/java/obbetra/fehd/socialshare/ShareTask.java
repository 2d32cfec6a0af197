/*
 * Runs one share request off the calling thread. For each social network it either reuses the
 * service stored in ShareManager, when that service exists and reports itself authorized, by
 * swapping in the new text and sending, or it builds a new service, stores it in ShareManager's
 * static slot and starts its login-and-share flow with the FileLister instance as context. Email
 * and SMS go straight to static helpers and keep no state; an unrecognised id does nothing.
 */
package obbetra.fehd.socialshare;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.socialshare.email.EmailShare;
import obbetra.fehd.socialshare.facebookserver.FacebookShare;
import obbetra.fehd.socialshare.renrenserver.RenrenShareService;
import obbetra.fehd.socialshare.sms.SmsShare;
import obbetra.fehd.socialshare.tweibo.TweiboShare;
import obbetra.fehd.socialshare.twitter.TwitterShare;
import obbetra.fehd.socialshare.weibo.WeiboService;

class ShareTask extends Thread {
	/**
	 * String resource id naming the target, compared against the R.string constants in run.
	 */
	private final int serviceId;
	private final String text;

	ShareTask(int id, String text) {
		super();
		this.serviceId = id;
		this.text = text;
	}

	/**
	 * @see java.lang.Thread#run() we will start share in new thread.
	 */
	@Override
	public void run() {
		// For WeiboService, isAuthorized turns true only after an earlier post attempt has
		// finished, so a first share or a follow-only run takes the else branch.
		if (this.serviceId == R.string.sweibo) {
			if (ShareManager.weiboShare != null
					&& ShareManager.weiboShare.isAuthorized()) {
				ShareManager.weiboShare.setContent(this.text);
				ShareManager.weiboShare.send();
			} else {
				// The new instance is stored before startShare so the login screen's submit
				// listener can find it through ShareManager.getService while the flow is still
				// pending.
				ShareManager.weiboShare = new WeiboService();
				ShareManager.weiboShare.startShare(this.text, FileLister
						.getInstance());
			}

		} else if (this.serviceId == R.string.renren) {
			if (ShareManager.renrenShare != null
					&& ShareManager.renrenShare.isAuthorized()) {
				ShareManager.renrenShare.setContent(this.text);
				ShareManager.renrenShare.send();
			} else {
				ShareManager.renrenShare = new RenrenShareService();
				ShareManager.renrenShare.startShare(this.text, FileLister
						.getInstance());
			}
		} else if (this.serviceId == R.string.tweibo) {
			if (ShareManager.tweiboShare != null
					&& ShareManager.tweiboShare.isAuthorized()) {
				ShareManager.tweiboShare.setContent(this.text);
				ShareManager.tweiboShare.send();
			} else {
				ShareManager.tweiboShare = new TweiboShare();
				ShareManager.tweiboShare.startShare(this.text, FileLister
						.getInstance());
			}
		} else if (this.serviceId == R.string.twitter) {
			if (ShareManager.twitterShare != null
					&& ShareManager.twitterShare.isAuthorized()) {
				ShareManager.twitterShare.setContent(this.text);
				ShareManager.twitterShare.send();
			} else {
				ShareManager.twitterShare = new TwitterShare();
				ShareManager.twitterShare.startShare(this.text, FileLister
						.getInstance());
			}
		} else if (this.serviceId == R.string.facebook) {
			if (ShareManager.facebookShare != null
					&& ShareManager.facebookShare.isAuthorized()) {
				ShareManager.facebookShare.setContent(this.text);
				ShareManager.facebookShare.send();
			} else {
				ShareManager.facebookShare = new FacebookShare();
				ShareManager.facebookShare.startShare(this.text, FileLister
						.getInstance());
			}
		} else if (this.serviceId == R.string.gmail) {
			EmailShare.shareByEmail(this.text);
		} else if (this.serviceId == R.string.sms){
			SmsShare.shareBySms(this.text);
		}
	}
}
