/*
 * Implements every LifecycleListener callback as a no-op, so subclasses such as ProgressTask
 * override only the events they need.
 */
package obbetra.fehd.pagertab.pagedata.picture;

public class NullLifecycleListener implements LifecycleListener {
  @Override
  public void onPause(MonitoredActivity activity) {
  }
  @Override
  public void onDestroy(MonitoredActivity activity) {
  }
  @Override
  public void onStart(MonitoredActivity activity) {
  }
  @Override
  public void onStop(MonitoredActivity activity) {
  }
}
