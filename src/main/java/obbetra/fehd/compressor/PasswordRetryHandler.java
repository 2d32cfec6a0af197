/*
 * Any message reopens the password screen with notice 2 for the current dialog; UnzipThread sends
 * one after a wrong password.
 */
package obbetra.fehd.compressor;

import android.os.Handler;
import android.os.Message;

class PasswordRetryHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		Compressor.currentDialog.openPasswordActivity(2);
		super.handleMessage(msg);
	}
}
