/*
 * Sets the dialog's file-name view to the text captured when WifiSendProgress posted it to the
 * main thread.
 */
package obbetra.fehd.notificationbar;

class FileNameRunnable
  implements Runnable
{
  private final String text;
  final WifiSendProgress owner;

  FileNameRunnable(WifiSendProgress owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }

  public void run()
  {
    try
    {
      this.owner.fileNameView.setText(this.text);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
