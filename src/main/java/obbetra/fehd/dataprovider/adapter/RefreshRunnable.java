/*
 * Runnable posted by RefreshCallback; it reloads the owning provider's fragment, not the provider
 * itself.
 */
package obbetra.fehd.dataprovider.adapter;

class RefreshRunnable implements Runnable
{
  final RefreshCallback refresher;

  RefreshRunnable(RefreshCallback callback)
  {
    this.refresher = callback;
  }

  @Override
  public void run()
  {
    this.refresher.owner.pageData.reload();
  }
}
