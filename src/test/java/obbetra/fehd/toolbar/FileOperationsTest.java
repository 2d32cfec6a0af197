package obbetra.fehd.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinDatabase;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinItem;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinManager;
import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.helper.FileUtils;

/**
 * File operations as a user runs them: FileLister started as the launcher does, a
 * storage folder opened, items ticked, and the action bar's items, the paste bar and the dialogs
 * tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest extends ListerSelectionScreen {

    @Test
    public void copiesAFileAndPastesItIntoAnotherFolder() throws Exception {
        write("Src/a.txt", "alpha");
        new File(sd, "Dst").mkdirs();
        open("Src");
        select("a.txt");
        act(R.string.copy);
        openSibling("Dst");
        tap(lister.getString(R.string.paste));
        waitFor("a.txt pasted", () -> new File(sd, "Dst/a.txt").isFile() && copyEnded());
        assertEquals("alpha", read("Dst/a.txt"));
        assertEquals("alpha", read("Src/a.txt"));
    }

    @Test
    public void cutsAFileAndMovesItIntoAnotherFolder() throws Exception {
        write("Src/b.txt", "beta");
        new File(sd, "Dst").mkdirs();
        open("Src");
        select("b.txt");
        act(R.string.cut);
        openSibling("Dst");
        tap(lister.getString(R.string.paste));
        waitFor("b.txt moved", () -> !new File(sd, "Src/b.txt").exists() && copyEnded());
        assertEquals("beta", read("Dst/b.txt"));
    }

    @Test
    public void renamesAFile() throws Exception {
        write("Src/old.txt", "text");
        open("Src");
        select("old.txt");
        act(R.string.rename);
        type(R.id.et_rename, "new.txt");
        tap(lister.getString(R.string.Okay));
        waitFor("old.txt renamed", () -> new File(sd, "Src/new.txt").isFile());
        assertFalse(new File(sd, "Src/old.txt").exists());
    }

    @Test
    public void makesANewFolder() throws Exception {
        new File(sd, "Src").mkdirs();
        open("Src");
        menu(R.string.nnew);
        tap(lister.getString(R.string.create_new_folder)); // of new folder, new file
        type(R.id.new_dir_et, "Made");
        tap(lister.getString(R.string.Okay));
        assertTrue(new File(sd, "Src/Made").isDirectory());
    }

    @Test
    public void deletesAFileAfterAskingHow() throws Exception {
        write("Src/gone.txt", "x");
        open("Src");
        select("gone.txt");
        act(R.string.delete);
        tap(lister.getString(R.string.btn_delete)); // of delete, recycle, shred
        tap(lister.getString(R.string.confirm));
        waitFor("gone.txt deleted", () -> !new File(sd, "Src/gone.txt").exists());
        waitFor("gone.txt gone from the list", () -> row("gone.txt") == null);
        waitFor("the selection ends", () -> !selecting());
    }

    /** With the recycle-bin delete mode set, a delete moves the file to the bin; Restore brings it back. */
    @Test
    public void deletesToTheRecycleBinAndRestoresFromIt() throws Exception {
        write("Src/keep.txt", "kept");
        FeApp.getSettings().setDeleteSetting(1);
        open("Src");
        newBin();
        select("keep.txt");
        act(R.string.delete);
        waitFor("keep.txt in the bin", () -> !new File(sd, "Src/keep.txt").exists());
        waitFor("keep.txt gone from the list", () -> row("keep.txt") == null);
        waitFor("the selection ends", () -> !selecting());
        ListerScreen.clickText(root, "My Files"); // the folder tree's home
        idle();
        tap(lister.getString(R.string.recycleBin));
        select("keep.txt");
        act(R.string.restore);
        tap(lister.getString(R.string.Okay));
        waitFor("keep.txt restored", () -> new File(sd, "Src/keep.txt").isFile());
        assertEquals("kept", read("Src/keep.txt"));
    }

    /** Two deleted files of one name both stay in the bin, each under its own name there. */
    @Test
    public void theBinKeepsTwoFilesOfTheSameName() throws Exception {
        write("A/x.txt", "from A");
        write("B/x.txt", "from B");
        open("A");
        newBin();
        RecycleBinManager.moveToRecycleBin(new HashSet<Object>(Arrays.asList(new File(sd, "A/x.txt"), new File(sd, "B/x.txt"))));
        List<RecycleBinItem> items = RecycleBinManager.getItems();
        assertEquals(2, items.size());
        for (RecycleBinItem item : items) {
            String from = item.getFilePath().contains("/A/") ? "from A" : "from B";
            assertEquals(from, new String(Files.readAllBytes(new File(item.getRecycleBinPath()).toPath()), StandardCharsets.UTF_8));
        }
    }

    /** Pasting over existing files asks for each: Skip keeps the old one, Overwrite writes the new. */
    @Test
    public void asksBeforePastingOverAnExistingFile() throws Exception {
        pasteOverTwoOlderFiles();
        for (int i = 0; i < 2; i++) {
            waitFor("overwrite prompt", () -> windowTexts().stream().anyMatch(t -> t.endsWith(lister.getString(R.string.already_exist))));
            boolean forA = windowTexts().stream().anyMatch(t -> t.contains("a.txt " + lister.getString(R.string.already_exist)));
            tap(lister.getString(forA ? R.string.skip : R.string.overwrite));
        }
        waitFor("b.txt overwritten", () -> "new b".equals(read("Dst/b.txt")));
        assertEquals("old a", read("Dst/a.txt"));
    }

    /** Copies Src's a.txt and b.txt and pastes them into Dst, which holds older files of the same names. */
    private void pasteOverTwoOlderFiles() throws Exception {
        write("Src/a.txt", "new a");
        write("Src/b.txt", "new b");
        write("Dst/a.txt", "old a");
        write("Dst/b.txt", "old b");
        open("Src");
        select("a.txt", "b.txt");
        act(R.string.copy);
        openSibling("Dst");
        tap(lister.getString(R.string.paste));
    }

    /** Cancel on the prompt ends the paste: the next file is neither asked about nor written. */
    @Test
    public void cancelOnTheOverwritePromptEndsThePaste() throws Exception {
        pasteOverTwoOlderFiles();
        waitFor("overwrite prompt", () -> windowTexts().stream().anyMatch(t -> t.endsWith(lister.getString(R.string.already_exist))));
        tap(lister.getString(R.string.cancel));
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end;) {
            ShadowLooper.idleMainLooper();
            assertFalse(windowTexts().stream().anyMatch(t -> t.endsWith(lister.getString(R.string.already_exist))));
        }
        assertEquals("old a", read("Dst/a.txt"));
        assertEquals("old b", read("Dst/b.txt"));
    }

    @Test
    public void compressesAFileAndExtractsTheZip() throws Exception {
        write("Src/notes.txt", "hello notes");
        open("Src");
        select("notes.txt");
        act(R.string.menu_title_zip);
        tap(lister.getString(R.string.Okay)); // name "notes", in Src, no password
        waitFor("notes.zip listed", () -> row("notes.zip") != null);
        select("notes.zip");
        act(R.string.unzip);
        tap(lister.getString(R.string.Okay)); // into Src/notes
        waitFor("notes.txt extracted", () -> new File(sd, "Src/notes/notes.txt").isFile());
        assertEquals("hello notes", read("Src/notes/notes.txt"));
    }

    @Test
    public void showsAFilesDetailsWithItsMd5() throws Exception {
        write("Src/hello.txt", "hello");
        open("Src");
        select("hello.txt");
        act(R.string.detail);
        waitFor("md5 shown", () -> windowTexts().stream()
                .anyMatch(t -> t.replace("\n", "").equals("MD5: 5d41402abc4b2a76b9719d911017c592")));
        List<String> texts = windowTexts();
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith("hello.txt") && t.contains(sd.getPath() + "/Src/")));
    }

    @Test
    public void shredsAFileFromTheToolbar() throws Exception {
        write("Src/secret.txt", "top secret");
        open("Src");
        select("secret.txt");
        act(R.string.shred);
        topView(R.id.btn_pad_click).performClick();
        tap(lister.getString(R.string.Okay));
        waitFor("secret.txt shredded", () -> !new File(sd, "Src/secret.txt").exists());
    }

    /** A folder is shredded with its subfolders: each emptied folder is deleted, not overwritten. */
    @Test
    public void shredsAFolderWithASubfolder() throws Exception {
        write("Src/Old/Inner/note.txt", "old note");
        open("Src");
        select("Old");
        act(R.string.shred);
        topView(R.id.btn_pad_click).performClick();
        tap(lister.getString(R.string.Okay));
        waitFor("Old shredded", () -> !new File(sd, "Src/Old").exists());
    }

    @Test
    public void movesAFileIntoTheSafeBoxAndOutAgain() throws Exception {
        FileLister box = ListerScreen.launch().get(); // the safe box's PIN, set on its lock screen
        lister = box;
        tap(lister.getString(R.string.safe_box));
        for (int i = 0; i < 2; i++) {
            for (int key : new int[] {R.id.onebutton, R.id.twobutton, R.id.therebutton, R.id.fourbutton}) {
                topView(key).performClick();
            }
            idle();
        }
        write("Src/diary.txt", "dear diary");
        open("Src");
        select("diary.txt");
        act(R.string.menu_title_add_safebox);
        waitFor("diary.txt moved in", () -> !new File(sd, "Src/diary.txt").exists());
        assertFalse("stored under a hidden name", new File(sd, ".Safe/file/diary.txt").exists());

        lister = box; // back in the safe box's window: its other files
        root = box.getWindow().getDecorView();
        tap(lister.getString(R.string.other));
        select("diary.txt");
        act(R.string.menu_title_move_out);
        Robolectric.buildActivity(FileDialog.class,
                Shadows.shadowOf(lister).getNextStartedActivity()).setup();
        tap(lister.getString(R.string.Okay));
        waitFor("diary.txt moved out", () -> new File(sd, "diary.txt").isFile());
        assertEquals("dear diary", read("diary.txt"));
    }

    @Test
    public void backsUpAnInstalledAppFromTheAppsPage() throws Exception {
        openAppsWith("apk/notes.apk", "org.example.notes", "Pocket Notes");
        select("Pocket Notes");
        act(R.string.backup);
        tap(lister.getString(R.string.local_back_up));
        File dir = new File(FeApp.getSettings().getBackUpAppDir());
        waitFor("a backup in " + dir, () -> dir.list() != null && dir.list().length == 1);
        assertEquals("PK apk bytes", new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8));
        assertTrue(dir.list()[0], dir.list()[0].startsWith("Pocket Notes"));
    }

    // --- the rules these rest on ---

    @Test
    public void refusesToMoveAFolderIntoItself() throws Exception {
        write("Src/Box/in.txt", "in");
        open("Src");
        select("Box");
        act(R.string.cut);
        openListed("Box");
        tap(lister.getString(R.string.paste));
        waitFor("refusal", () -> lister.getString(R.string.dir_warning).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("in", read("Src/Box/in.txt"));
        assertFalse(new File(sd, "Src/Box/Box").exists());
    }

    /** A taken name and a name with a forbidden character are refused, and nothing changes. */
    @Test
    public void renameRefusesATakenOrInvalidName() throws Exception {
        write("Src/one.txt", "1");
        write("Src/two.txt", "2");
        open("Src");
        String[] names = {"two.txt", "o?e.txt"};
        int[] errors = {R.string.cannot_rename_duplicate, R.string.cannot_rename};
        for (int i = 0; i < 2; i++) {
            select("one.txt");
            act(R.string.rename);
            type(R.id.et_rename, names[i]);
            tap(lister.getString(R.string.Okay));
            String error = lister.getString(errors[i]);
            waitFor(error, () -> windowTexts().contains(error));
            ShadowDialog.getLatestDialog().cancel(); // Back
        }
        assertEquals("1", read("Src/one.txt"));
        assertEquals("2", read("Src/two.txt"));
    }

    @Test
    public void newFolderRefusesATakenOrInvalidName() throws Exception {
        new File(sd, "Src/Taken").mkdirs();
        open("Src");
        String[] names = {"Taken", "a:b"};
        int[] errors = {R.string.create_file_exist, R.string.wrong_file_name};
        for (int i = 0; i < 2; i++) {
            menu(R.string.nnew);
            tap(lister.getString(R.string.create_new_folder));
            type(R.id.new_dir_et, names[i]);
            tap(lister.getString(R.string.Okay));
            String error = lister.getString(errors[i]);
            waitFor(error, () -> windowTexts().contains(error));
            ShadowDialog.getLatestDialog().cancel(); // Back
        }
        assertFalse(new File(sd, "Src/a:b").exists());
    }

    // --- how a user reaches things ---

    /**
     * The device's media index: a path it never indexed is simply not found (0 rows) when the app
     * drops a deleted file, where Robolectric's fake index throws instead; all else goes to it.
     */
    public static class MediaIndex extends ContentProvider {
        final ContentProvider fake = ShadowContentResolver.getProvider(MediaStore.Files.getContentUri("external"));
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return fake.query(u, p, s, a, o); }
        @Override public String getType(Uri uri) { return fake.getType(uri); }
        @Override public Uri insert(Uri uri, ContentValues values) { return fake.insert(uri, values); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return fake.update(uri, v, s, a); }
        @Override public int delete(Uri uri, String s, String[] a) {
            try {
                return fake.delete(uri, s, a);
            } catch (SecurityException notFound) {
                return 0;
            }
        }
    }

    @Before
    public void useTheDevicesMediaIndex() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaIndex());
    }

    @After
    public void emptyTheClipboard() {
        FileUtils.clearClipboard(); // kept for the process's life, as the paste bar shows
    }

    private void openSibling(String folder) throws Exception {
        root.findViewById(R.id.path_bar_upper_dir).performClick();
        openListed(folder);
    }

    /** The bin's database is opened once a process; each test here is a new app's data. */
    private void newBin() throws Exception {
        Field bin = RecycleBinManager.class.getDeclaredField("database");
        bin.setAccessible(true);
        bin.set(null, new RecycleBinDatabase(lister));
    }

}
