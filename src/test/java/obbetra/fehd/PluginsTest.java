package obbetra.fehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import obbetra.fehd.dataprovider.adapter.BaseListProvider;

/** Plugins (job 83): the plugin manager entry of the tools, and a plugin activity launched from an intent. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    @Test
    public void thePluginManagerEntryOpensItsPage() throws Exception {
        FileLister lister = ListerScreen.launch().get();
        AppScreen.open(lister, "fe://tool", 12);
        ListView tools = ((PullToRefreshListView) lister.getCurrentPage().findViewSafe(R.id.entry_list)).getRefreshableView();
        List<String> rows = ((BaseListProvider) lister.getCurrentProvider()).getItemNames();
        int pos = rows.indexOf(lister.getString(R.string.plugin_mgr));
        assertTrue(rows.toString(), pos >= 0);
        tools.performItemClick(null, pos, 0);
        AppScreen.idle();
        assertEquals("fe://PluginManager", lister.getCurrentPage().getCurrentPath());
    }

    @Test
    public void aPluginIntentStartsOnlyAnExportedPluginActivity() throws Exception {
        ActivityController<FileLister> controller = ListerScreen.launch();
        FileLister lister = controller.get();
        plugin(lister, "org.example.plugin", "org.example.plugin.Main", true);
        plugin(lister, "org.example.plugin", "org.example.plugin.Hidden", false);
        ShadowActivity shadow = shadowOf(lister);
        shadow.getNextStartedActivityForResult();

        controller.newIntent(launch("org.example.plugin.Hidden"));
        assertNull(shadow.getNextStartedActivityForResult());

        controller.newIntent(launch("org.example.plugin.Main"));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(new ComponentName("org.example.plugin", "org.example.plugin.Main"), started.intent.getComponent());
        assertEquals(306, started.requestCode);
    }

    private static Intent launch(String className) {
        return new Intent().putExtra("plugin", true).putExtra("pkg_name", "org.example.plugin")
                .putExtra("class_name", className);
    }

    private static void plugin(FileLister lister, String pkg, String className, boolean exported) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = className;
        info.exported = exported;
        shadowOf(lister.getPackageManager()).addOrUpdateActivity(info);
    }
}
