/*
 * Callbacks for a MonitoredActivity's pause, destroy, start and stop events, each receiving the
 * activity.
 */
package obbetra.fehd.pagertab.pagedata.picture;

public interface LifecycleListener {
  void onPause(MonitoredActivity activity);
  void onDestroy(MonitoredActivity activity);
  void onStart(MonitoredActivity activity);
  void onStop(MonitoredActivity activity);
}
