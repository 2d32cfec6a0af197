/*
 * Shares text by email: builds an ACTION_SEND intent with empty To and Cc lists, a fixed subject
 * and the text as body, then lets the user pick a mail app through a system chooser started from
 * the FileLister instance.
 */
package obbetra.fehd.socialshare.email;

import android.content.Intent;

import obbetra.fehd.FileLister;

public class EmailShare {
	public static void shareByEmail(String content) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		String[] tos = new String[] {};
		String[] ccs = new String[] {};
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		intent.putExtra(android.content.Intent.EXTRA_CC, ccs);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share my file");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		FileLister.getInstance().startActivity(
				Intent.createChooser(intent, "Choose Email Client"));
	}
}
