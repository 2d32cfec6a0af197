package obbetra.fehd;

import static obbetra.fehd.ListerSteps.chooseInDialog;
import static obbetra.fehd.ListerSteps.shown;
import static obbetra.fehd.ListerSteps.tap;
import static obbetra.fehd.ListerSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TabWidget;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.pagertab.PagerTabFragment;

/** Jobs 2, 4 and 5: the tabbed window, a folder opened from outside, a file picked for another app. */
@RunWith(RobolectricTestRunner.class)
public class ListerTabsTest {

    @Test
    public void newTabBackThroughHistoryAndCloseTab() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Holiday");
        assertTrue(folder.mkdirs());
        new File(folder, "plan.txt").createNewFile();
        FileLister lister = ListerScreen.launch().get();
        TabWidget tabs = tabs(lister);
        int before = tabs.getTabCount();
        String sdcard = lister.getString(R.string.sdcard);

        lister.pagerManager.getTabHost().findViewById(R.id.add_tab).performClick();
        chooseInDialog(lister.getString(R.string.file_dir));
        waitFor(lister, "a new storage tab, selected", () -> tabs.getTabCount() == before + 1
                && lister.getCurrentPageIndex() == before && shown(lister).contains(sdcard));

        tap(lister, sdcard);
        waitFor(lister, "storage listed", () -> shown(lister).contains("Holiday"));
        tap(lister, "Holiday");
        waitFor(lister, "folder listed", () -> shown(lister).contains("plan.txt"));
        back(lister);
        waitFor(lister, "back to storage", () -> shown(lister).contains("Holiday") && !shown(lister).contains("plan.txt"));
        back(lister);
        waitFor(lister, "back to the tab's first page", () -> shown(lister).contains(sdcard));

        // Closing a tab before the current one keeps the current page selected.
        PagerTabFragment current = lister.getCurrentPage();
        tabs.getChildTabViewAt(0).performLongClick();
        chooseInDialog(lister.getString(R.string.close_tab));
        waitFor(lister, "the first tab closed", () -> tabs.getTabCount() == before);
        assertEquals(before - 1, lister.getCurrentPageIndex());
        assertEquals(current, lister.getCurrentPage());
    }

    @Test
    public void closeAllTabsKeepsTheOneLongClicked() throws Exception {
        FileLister lister = ListerScreen.launch().get();
        tabs(lister).getChildTabViewAt(1).performLongClick();
        chooseInDialog(lister.getString(R.string.close_all_tabs));
        waitFor(lister, "one tab left", () -> tabs(lister).getTabCount() == 1);
        assertEquals(1, lister.pagerManager.getPageCount());
        waitFor(lister, "the kept tab shown", () -> shown(lister).contains(lister.getString(R.string.sdcard)));
    }

    @Test
    public void backOnATabsFirstPageExitsOnlyWhenPressedTwice() throws Exception {
        FileLister lister = ListerScreen.launch().get();
        back(lister);
        assertEquals(lister.getString(R.string.exit_twice), ShadowToast.getTextOfLatestToast());
        assertFalse(lister.isFinishing());
        back(lister);
        assertTrue(lister.isFinishing());
    }

    @Test
    public void aFolderViewedFromOutsideOpensInANewTabOnce() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Shared");
        assertTrue(folder.mkdirs());
        new File(folder, "from-outside.txt").createNewFile();
        ActivityController<FileLister> controller = ListerScreen.launch();
        FileLister lister = controller.get();
        int before = tabs(lister).getTabCount();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder)));
        waitFor(lister, "the folder listed in a new tab", () -> shown(lister).contains("from-outside.txt"));
        assertEquals(before + 1, tabs(lister).getTabCount());
        assertEquals(folder.getPath(), lister.getCurrentProvider().getCurrentPath());

        // The same folder again, while it is on screen, only refreshes it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder)));
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, tabs(lister).getTabCount());
    }

    @Test
    public void aMissingFolderViewedFromOutsideWarnsOfNoAccess() throws Exception {
        ActivityController<FileLister> controller = ListerScreen.launch();
        FileLister lister = controller.get();
        File missing = new File(Environment.getExternalStorageDirectory(), "Gone");

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(missing)));
        String warning = lister.getString(R.string.no_folder_access_permission);
        waitFor(lister, "the warning", () -> ShadowDialog.getLatestDialog() != null
                && ListerScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(warning));
        assertFalse(missing.getPath().equals(lister.getCurrentProvider().getCurrentPath()));
    }

    @Test
    public void pickingAFileReturnsItsUri() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        assertTrue(folder.mkdirs());
        File file = new File(folder, "letter.txt");
        file.createNewFile();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        FileLister lister = Robolectric.buildActivity(FileLister.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(lister.isPickMode());

        tabs(lister).getChildTabViewAt(1).performClick();
        waitFor(lister, "the storage tab", () -> shown(lister).contains(lister.getString(R.string.sdcard)));
        tap(lister, lister.getString(R.string.sdcard));
        waitFor(lister, "storage listed", () -> shown(lister).contains("Docs"));
        tap(lister, "Docs");
        waitFor(lister, "folder listed", () -> shown(lister).contains("letter.txt"));
        tap(lister, "letter.txt");

        assertTrue(lister.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(lister).getResultCode());
        assertEquals(Uri.fromFile(file), Shadows.shadowOf(lister).getResultIntent().getData());
    }

    static TabWidget tabs(FileLister lister) {
        return lister.pagerManager.getTabHost().getTabWidget();
    }

    static void back(FileLister lister) {
        lister.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
