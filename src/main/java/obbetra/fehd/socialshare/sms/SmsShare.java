package obbetra.fehd.socialshare.sms;

import obbetra.fehd.socialshare.core.SocialShareHelper;

public class SmsShare {
	/** Opens the messaging app with the text and no recipient. */
	public static void shareBySms(String content) {
		SocialShareHelper.share("", content);
	}
}
