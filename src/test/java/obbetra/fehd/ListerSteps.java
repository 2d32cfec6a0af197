package obbetra.fehd;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A user's steps on FileLister's current tab, for the tab, browse, sort and search job tests. */
public final class ListerSteps {

    /** The texts the current tab shows. */
    static List<String> shown(FileLister lister) {
        View page = lister.getCurrentPage().getView();
        return ListerScreen.texts(page != null ? page : lister.getWindow().getDecorView());
    }

    /** Taps the row of the current tab's list that shows text. */
    static void tap(FileLister lister, String text) {
        assertTrue("no row " + text + " in " + shown(lister),
                ListerScreen.clickText(lister.getCurrentPage().getView(), text));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a path-bar control of the current tab. */
    static void press(FileLister lister, int id) {
        assertTrue(lister.getCurrentPage().findViewSafe(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the options menu that FileLister builds for the current page. */
    public static void chooseMenu(FileLister lister, int id) {
        MenuBuilder menu = new MenuBuilder(lister);
        lister.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        assertTrue("no menu item " + id, item != null);
        lister.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of the dialog shown last whose label starts with text. */
    static void chooseInDialog(String text) {
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(rows.getAdapter().getItem(i)));
            if (labels.get(i).startsWith(text)) {
                rows.performItemClick(null, i, rows.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + labels);
    }

    /** Lets the main looper and the listing's background task run until condition holds (5 s at most). */
    static void waitFor(FileLister lister, String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out waiting for " + what + ": tabs="
                + lister.pagerManager.getTabHost().getTabWidget().getTabCount() + " index="
                + lister.getCurrentPageIndex() + " provider=" + lister.getCurrentProvider() + " shown="
                + shown(lister), condition.call());
    }
}
