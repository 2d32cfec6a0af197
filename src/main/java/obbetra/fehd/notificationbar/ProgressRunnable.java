/*
 * Applies the owner's current max and progress to the dialog bar, setting max first so the
 * progress is applied against the new range.
 */
package obbetra.fehd.notificationbar;

class ProgressRunnable
  implements Runnable
{
  final WifiSendProgress owner;

  ProgressRunnable(WifiSendProgress owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    try
    {
      this.owner.progressBar.setMax(this.owner.max);
      this.owner.progressBar.setProgress(this.owner.progress);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
