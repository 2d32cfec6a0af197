package obbetra.fehd.notificationbar;

/**
 * Shows the text captured when posted, not the owner's contentText at run time.
 */
class FileNameRunnable
  implements Runnable
{
  private final String text;
  final WifiSendProgress owner;

  FileNameRunnable(WifiSendProgress paramWifiSendProgress, String paramString)
  {
    this.owner = paramWifiSendProgress;
    this.text = paramString;
  }

  public void run()
  {
    try
    {
      this.owner.fileNameView.setText(this.text);
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
