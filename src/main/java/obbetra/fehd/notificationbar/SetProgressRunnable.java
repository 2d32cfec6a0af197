/*
 * Sets the dialog progress bar to the owner's progress field as read when the runnable runs.
 */
package obbetra.fehd.notificationbar;

class SetProgressRunnable
  implements Runnable
{
  final WifiSendProgress owner;

  SetProgressRunnable(WifiSendProgress owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    try
    {
      this.owner.progressBar.setProgress(this.owner.progress);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
