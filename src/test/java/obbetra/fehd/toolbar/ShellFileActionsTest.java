package obbetra.fehd.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TabWidget;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.R;
import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.helper.FileUtils;

/**
 * Jobs 6 (home-screen shortcuts), 31 (.nomedia toggle, open in new tab) and 24 (copy/move to a
 * picked folder): a storage folder opened from the home page, a row ticked, the selection's action
 * bar item tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellFileActionsTest extends ListerSelectionScreen {

    /** Job 6: a folder's shortcut goes to the launcher, and the launcher's tap opens that folder. */
    @Test
    public void createsAFolderShortcutThatOpensTheFolder() throws Exception {
        write("Src/Trip/beach.jpg", "jpg");
        open("Src");
        select("Trip");
        act(R.string.create_shortcut);
        Intent install = lastBroadcast();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Trip", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(lister.getString(R.string.create_success), ShadowToast.getTextOfLatestToast());

        int tabs = tabCount();
        controller.newIntent(shortcut);
        waitFor("the folder's tab", () -> tabCount() == tabs + 1
                && lister.getCurrentProvider().getCurrentPath().endsWith("/Src/Trip"));
        waitFor("beach.jpg listed", () -> row("beach.jpg") != null);
    }

    /** A file's shortcut opens it with a viewer for its type; a folder's FTP shortcut shares it. */
    @Test
    public void fileAndFtpShortcutsCarryWhatTheyOpen() throws Exception {
        write("Src/Trip/beach.jpg", "jpg");
        open("Src");
        select("Trip");
        act(R.string.menu_title_ftp_shortcut);
        Intent ftp = lastBroadcast().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("startFtpSharing", ftp.getStringExtra("FileExpertShortcutIntentType"));
        assertEquals(new File(sd, "Src/Trip").getPath(), ftp.getStringExtra("PATH"));

        openListed("Trip");
        select("beach.jpg");
        act(R.string.create_shortcut);
        Intent view = lastBroadcast().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(sd, "Src/Trip/beach.jpg")), view.getData());
        assertEquals("image/jpeg", view.getType());
    }

    /** Job 31: the media toggle makes .nomedia, is then offered as "enable", and removes it again. */
    @Test
    public void togglesAFoldersNomediaMarker() throws Exception {
        write("Src/Trip/beach.jpg", "jpg");
        open("Src");
        select("Trip");
        act(R.string.menu_title_disable_media_pic);
        assertTrue(new File(sd, "Src/Trip/.nomedia").isFile());
        assertEquals(lister.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        waitFor("the selection ends", () -> !selecting());
        select("Trip");
        act(R.string.enable_media_pic);
        assertFalse(new File(sd, "Src/Trip/.nomedia").exists());
    }

    /** Job 31: Open in new tab on a file opens its folder in a new tab, which becomes current. */
    @Test
    public void opensAFilesFolderInANewTab() throws Exception {
        write("Src/Trip/beach.jpg", "jpg");
        open("Src");
        openListed("Trip");
        int tabs = tabCount();
        select("beach.jpg");
        act(R.string.menu_title_open_in_new_tab);
        waitFor("a new tab on Trip", () -> tabCount() == tabs + 1
                && lister.getCurrentProvider().getCurrentPath().endsWith("/Src/Trip"));
    }

    /** Job 24: Copy to asks for a folder in the picker; OK there copies the file into it. */
    @Test
    public void copiesAFileToAPickedFolder() throws Exception {
        write("Src/a.txt", "alpha");
        new File(sd, "Dst").mkdirs();
        open("Src");
        select("a.txt");
        act(R.string.menu_title_copy_to);
        pick("Dst");
        waitFor("a.txt copied", () -> new File(sd, "Dst/a.txt").isFile() && copyEnded());
        assertEquals("alpha", read("Dst/a.txt"));
        assertEquals("alpha", read("Src/a.txt"));
    }

    /** Move to moves the file, after a Cancel in the picker has dropped a pending move of another. */
    @Test
    public void movesAFileToAPickedFolderUnlessCancelled() throws Exception {
        write("Src/a.txt", "alpha");
        write("Src/b.txt", "beta");
        new File(sd, "Dst").mkdirs();
        open("Src");
        select("b.txt");
        act(R.string.menu_title_cut_to);
        Robolectric.buildActivity(FileDialog.class, Shadows.shadowOf(lister).getNextStartedActivity()).setup();
        tap(lister.getString(R.string.cancel));
        assertTrue(FileUtils.isClipboardEmpty());

        select("a.txt");
        act(R.string.menu_title_cut_to);
        pick("Dst");
        waitFor("a.txt moved", () -> !new File(sd, "Src/a.txt").exists() && copyEnded());
        assertEquals("alpha", read("Dst/a.txt"));
        assertEquals("beta", read("Src/b.txt"));
        assertFalse(new File(sd, "Dst/b.txt").exists());
    }

    @After
    public void emptyTheClipboard() {
        FileUtils.clearClipboard();
    }

    // --- how a user reaches things ---

    private int tabCount() {
        return ((TabWidget) find(root, v -> v instanceof TabWidget)).getTabCount();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertFalse("nothing broadcast", sent.isEmpty());
        return sent.get(sent.size() - 1);
    }
}
