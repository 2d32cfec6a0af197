/*
 * Copies the owner's fileCountText into its file-count view, reading the field when run rather
 * than when posted.
 */
package obbetra.fehd.notificationbar;

class FileCountRunnable
  implements Runnable
{
  final WifiSendProgress owner;

  FileCountRunnable(WifiSendProgress owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    try
    {
      this.owner.fileCountView.setText(this.owner.fileCountText);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
