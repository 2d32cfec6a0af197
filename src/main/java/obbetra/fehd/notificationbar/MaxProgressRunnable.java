/*
 * Sets the dialog progress bar's maximum to the value captured at construction, not the owner's
 * current max field.
 */
package obbetra.fehd.notificationbar;

class MaxProgressRunnable
  implements Runnable
{
  private final int max;
  final WifiSendProgress owner;

  MaxProgressRunnable(WifiSendProgress owner, int max)
  {
    this.owner = owner;
    this.max = max;
  }

  public void run()
  {
    try
    {
      this.owner.progressBar.setMax(this.max);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
