package obbetra.fehd;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part (registered in robolectric.properties): Robolectric's stock TabHost shadow keeps the tabs in a list of its own, puts
 * their views beside the TabWidget instead of in it, and looks the TabWidget up through the
 * activity (null until the tab host is on screen). These shadows have no methods, so the
 * framework's own TabHost and TabSpec run as they do on a device.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
