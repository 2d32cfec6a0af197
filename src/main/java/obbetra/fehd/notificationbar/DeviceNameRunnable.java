package obbetra.fehd.notificationbar;

/**
 * Shows the title captured when posted in the device name view.
 */
class DeviceNameRunnable
  implements Runnable
{
  private final String text;
  final WifiSendProgress owner;

  DeviceNameRunnable(WifiSendProgress paramWifiSendProgress, String paramString)
  {
    this.owner = paramWifiSendProgress;
    this.text = paramString;
  }

  public void run()
  {
    try
    {
      this.owner.deviceNameView.setText(this.text);
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
