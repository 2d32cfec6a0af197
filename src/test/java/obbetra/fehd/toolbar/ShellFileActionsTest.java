package obbetra.fehd.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.helper.FileUtils;

/**
 * Jobs 6 (home-screen shortcuts), 31 (.nomedia toggle, open in new tab) and 24 (copy/move to a
 * picked folder): a storage folder opened from the home page, a row ticked, the selection's action
 * bar item tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellFileActionsTest {

    private final File sd = Environment.getExternalStorageDirectory();
    private ActivityController<FileLister> controller;
    private FileLister lister;
    private View root;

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
        waitFor("a.txt copied", () -> new File(sd, "Dst/a.txt").isFile());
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
        waitFor("a.txt moved", () -> !new File(sd, "Src/a.txt").exists());
        assertEquals("alpha", read("Dst/a.txt"));
        assertEquals("beta", read("Src/b.txt"));
        assertFalse(new File(sd, "Dst/b.txt").exists());
    }

    @After
    public void emptyTheClipboard() {
        FileUtils.clearClipboard();
    }

    // --- how a user reaches things ---

    /** In the folder picker the copy/move started: opens folder (from the storage root) and taps OK. */
    private void pick(String folder) throws Exception {
        Intent picker = Shadows.shadowOf(lister).getNextStartedActivity();
        assertEquals(FileDialog.class.getName(), picker.getComponent().getClassName());
        Robolectric.buildActivity(FileDialog.class, picker).setup();
        tap(folder);
        tap(lister.getString(R.string.Okay));
    }

    private void open(String folder) throws Exception {
        controller = ListerScreen.launch();
        lister = controller.get();
        root = lister.getWindow().getDecorView();
        ListerScreen.clickText(root, lister.getString(R.string.sdcard));
        openListed(folder);
    }

    private void openListed(String name) throws Exception {
        waitFor("row " + name, () -> row(name) != null);
        ListerScreen.clickText(root, name);
        waitFor("folder " + name, () -> lister.getCurrentProvider().getCurrentPath().endsWith("/" + name));
        idle();
    }

    private int tabCount() {
        return ((TabWidget) find(root, v -> v instanceof TabWidget)).getTabCount();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertFalse("nothing broadcast", sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    private void select(String name) throws Exception {
        waitFor("row " + name, () -> row(name) != null);
        row(name).findViewById(R.id.ctv_sel).performClick();
        idle();
    }

    /** Taps an item of the selection's action bar: its button, or in its overflow. */
    private void act(int title) throws Exception {
        assertTrue("the selection shows the action bar", selecting());
        View bar = root.findViewById(root.getResources().getIdentifier("action_context_bar", "id", "android"));
        if (!clickView(bar, lister.getString(title))) {
            find(bar, v -> v.isShown() && v.getClass().getSimpleName().equals("OverflowMenuButton")).performClick();
            tap(lister.getString(title));
        }
        idle();
    }

    private boolean selecting() {
        View bar = root.findViewById(root.getResources().getIdentifier("action_context_bar", "id", "android"));
        return bar != null && bar.isShown();
    }

    /** Taps the list row or the view with this text in the topmost window that has one. */
    private void tap(String text) throws Exception {
        idle();
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View w = g.getRootView(names[i]);
            if (clickInAdapter(w, text) || clickView(w, text)) {
                idle();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static boolean clickView(View w, String text) {
        for (View c = find(w, v -> v.isShown() && hasText(v, text)); c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) {
                return c.performClick();
            }
        }
        return false;
    }

    /** Finds a shown list with a row of this text (laid out or not) and taps the row. */
    private static boolean clickInAdapter(View w, String text) {
        AdapterView<?> list = (AdapterView<?>) find(w, v -> v instanceof AdapterView && v.isShown() && rowOf((AdapterView<?>) v, text) >= 0);
        if (list == null) {
            return false;
        }
        int pos = rowOf(list, text);
        list.setSelection(pos);
        return list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
    }

    private static int rowOf(AdapterView<?> list, String text) {
        for (int pos = 0; pos < list.getCount(); pos++) {
            if (find(list.getAdapter().getView(pos, null, list), v -> hasText(v, text)) != null) {
                return pos;
            }
        }
        return -1;
    }

    private static boolean hasText(View v, String text) {
        return v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), p);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The row (the view holding the select box) of the current folder's list that shows name. */
    private View row(String name) {
        View page = lister.getCurrentPage().getView();
        View list = page == null ? null : page.findViewById(R.id.entry_list);
        View r = list == null ? null : find(list, v -> v.isShown() && hasText(v, name));
        while (r != null && r.findViewById(R.id.ctv_sel) == null) {
            r = r.getParent() instanceof View ? (View) r.getParent() : null;
        }
        return r;
    }

    private static void idle() throws Exception {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what + ": tabs=" + tabCount() + " path="
                + lister.getCurrentProvider().getCurrentPath(), condition.call());
    }

    private void write(String path, String text) throws Exception {
        File f = new File(sd, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(sd, path).toPath()), StandardCharsets.UTF_8);
    }
}
