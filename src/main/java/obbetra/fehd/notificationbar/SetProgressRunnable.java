package obbetra.fehd.notificationbar;

/**
 * Applies the owner's progress as of run time and leaves max unchanged.
 */
class SetProgressRunnable
  implements Runnable
{
  final WifiSendProgress owner;

  SetProgressRunnable(WifiSendProgress paramWifiSendProgress)
  {
    this.owner = paramWifiSendProgress;
  }

  public void run()
  {
    try
    {
      this.owner.progressBar.setProgress(this.owner.progress);
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
