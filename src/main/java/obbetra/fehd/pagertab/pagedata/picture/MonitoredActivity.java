package obbetra.fehd.pagertab.pagedata.picture;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;

/**
 * Activity that tells its LifecycleListeners when it pauses, starts, stops and is destroyed. Each
 * call goes over a copy of the list, since a listener may remove itself when told.
 */
public class MonitoredActivity extends Activity {
  private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

  public void addLifecycleListener(LifecycleListener listener) {
    listeners.add(listener);
  }

  public void removeLifecycleListener(LifecycleListener listener) {
    listeners.remove(listener);
  }

  @Override
  protected void onPause() {
    super.onPause();
    for (LifecycleListener listener : new ArrayList<LifecycleListener>(listeners)) {
      listener.onPause(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    for (LifecycleListener listener : new ArrayList<LifecycleListener>(listeners)) {
      listener.onStart(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (LifecycleListener listener : new ArrayList<LifecycleListener>(listeners)) {
      listener.onStop(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (LifecycleListener listener : new ArrayList<LifecycleListener>(listeners)) {
      listener.onDestroy(this);
    }
  }
}
