/*
 * Hide button handler: closes the dialog, marks the send hidden and moves its progress into a
 * status-bar notification.
 */
package obbetra.fehd.notificationbar;

import android.content.DialogInterface;

class HideSendListener implements DialogInterface.OnClickListener
{
 final WifiSendProgress owner;

 HideSendListener(WifiSendProgress wifisendprogress)
 {
  owner = wifisendprogress;
 }

 public void onClick(DialogInterface dialoginterface, int i)
 {
  owner.dismissDialog();
  owner.setHidden(true);
  owner.showNotification();
 }
}
