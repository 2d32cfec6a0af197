package obbetra.fehd.socialshare.core;

import android.content.Intent;
import android.net.Uri;

import obbetra.fehd.FileLister;

public class SocialShareHelper {

	/**
	 * Opens the messaging app with the text, addressed to the phone numbers given each followed by
	 * ";", e.g. "123;456;".
	 */
	public static void share(String phones, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
		intent.putExtra("sms_body", text);
		FileLister.getInstance().startActivity(intent);
	}
}
