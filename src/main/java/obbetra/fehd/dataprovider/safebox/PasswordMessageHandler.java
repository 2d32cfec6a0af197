/*
 * Handles the password fragment's messages on the handler's looper. Code 2 opens the safe box
 * list, code 1 checks a finished four-digit entry, and any other code does nothing.
 */
package obbetra.fehd.dataprovider.safebox;

import android.os.Handler;
import android.os.Message;

class PasswordMessageHandler extends Handler {
    final SafeBoxPasswordFragment owner;

    PasswordMessageHandler(SafeBoxPasswordFragment sbpf) {
        super();
        owner = sbpf;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            owner.navigateToSafeBox();
        } else if (msg.what == 1) {
            owner.onPasswordEntered();
        }
        super.handleMessage(msg);
    }
}
