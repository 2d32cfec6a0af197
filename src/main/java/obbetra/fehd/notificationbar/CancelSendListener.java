/*
 * Ends a running Wi-Fi send from the progress dialog by setting WifiSearchActivity's shared cancel
 * flag, closing its socket and clearing its send queue.
 */
package obbetra.fehd.notificationbar;

import android.content.DialogInterface;

import obbetra.fehd.wifisend.WifiSearchActivity;

class CancelSendListener implements DialogInterface.OnClickListener {
    final WifiSendProgress owner;

    CancelSendListener(final WifiSendProgress owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        WifiSearchActivity.cancelled.set(true);
        // Separate try blocks, so a failing close still lets the queue be cleared.
        try {
            WifiSearchActivity.socket.close();
        } catch (Exception e) {
        }
        try {
            WifiSearchActivity.sendQueue.clear();
        } catch (Exception e2) {
        }
    }
}
