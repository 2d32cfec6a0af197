/*
 * Sets the progress dialog's device-name view to the text captured at construction, on the main
 * thread where WifiSendProgress posts it; exceptions are swallowed.
 */
package obbetra.fehd.notificationbar;

class DeviceNameRunnable
  implements Runnable
{
  private final String text;
  final WifiSendProgress owner;

  DeviceNameRunnable(WifiSendProgress owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }

  public void run()
  {
    try
    {
      this.owner.deviceNameView.setText(this.text);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
