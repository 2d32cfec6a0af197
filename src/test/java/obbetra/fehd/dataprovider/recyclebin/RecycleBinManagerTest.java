package obbetra.fehd.dataprovider.recyclebin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import obbetra.fehd.AppScreen;
import obbetra.fehd.DatabaseHelper;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;

/** Job 21: deleted files go to the bin, from where the user restores them or deletes them for good. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinManagerTest {

    private FileLister lister;
    private File dir;

    /**
     * The media index of a device on which no file was scanned: a delete by path finds no row and
     * returns 0. (Robolectric's own fake deletes only by row id and throws on a path.)
     */
    public static class EmptyMediaIndex extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(EmptyMediaIndex.class, MediaStore.AUTHORITY);
        lister = AppScreen.start();
        // Robolectric keeps static fields from test to test while each test has a new app and data
        // folder; in a real process the manager's table is the one of the app it runs in.
        Field database = RecycleBinManager.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, new RecycleBinDatabase(lister));
        dir = new File(Environment.getExternalStorageDirectory(), "RecycleTest");
        dir.mkdirs();
    }

    private File file(String name, String text) throws Exception {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    private static RecycleBinItem item(File original) {
        for (RecycleBinItem i : RecycleBinManager.getItems()) {
            if (i.getFilePath().equals(original.getPath())) {
                return i;
            }
        }
        return null;
    }

    private void toBin(File f) {
        Set<Object> selection = new HashSet<Object>();
        selection.add(LocalFileDataProvider.fromPath(f.getPath()));
        RecycleBinManager.moveToRecycleBin(selection);
    }

    /** Selects the row on the bin page and answers OK to the toolbar action's question. */
    private void act(RecycleBinProvider bin, String name, int toolbarId) {
        bin.setItemSelected(bin.getItemNames().indexOf(name), true);
        bin.onToolbarItemClick(toolbarId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitFor(File f, boolean exists) throws InterruptedException {
        for (int i = 0; i < 25 && f.exists() != exists; i++) {
            AppScreen.idle();
        }
    }

    @Test
    public void binnedFilesAreListedThenRestoredOrDeletedForGood() throws Exception {
        File keep = file("keep.txt", "hello");
        File drop = file("drop.txt", "bye");
        toBin(keep);
        toBin(drop);

        assertFalse(keep.exists());
        RecycleBinItem kept = item(keep);
        assertTrue(new File(kept.getRecycleBinPath()).exists());

        AppScreen.open(lister, lister.getString(R.string.recycleBin), 80);
        RecycleBinProvider page = (RecycleBinProvider) lister.getCurrentProvider();
        assertTrue(AppScreen.shows(lister, "keep.txt"));
        assertEquals(2, FeApp.getSettings().getFeRecycleBinCount());
        assertEquals(8L, FeApp.getSettings().getFeRecycleBinSize());

        act(page, "keep.txt", R.id.toolbar_recycle_bin_restore);
        waitFor(keep, true);
        assertTrue(keep.exists());
        assertNull(item(keep));
        assertEquals(1, FeApp.getSettings().getFeRecycleBinCount());

        String dropped = item(drop).getRecycleBinPath();
        act(page, "drop.txt", R.id.toolbar_recycle_bin_delete);
        waitFor(new File(dropped), false);
        assertFalse(new File(dropped).exists());
        assertFalse(drop.exists());
        assertNull(item(drop));
        assertEquals(0, FeApp.getSettings().getFeRecycleBinCount());
        assertEquals(0L, FeApp.getSettings().getFeRecycleBinSize());
    }

    @Test
    public void aFileThatIsAlreadyGoneIsNotRecorded() {
        File gone = new File(dir, "gone.txt");
        int count = FeApp.getSettings().getFeRecycleBinCount();
        RecycleBinManager.moveToRecycleBin(new HashSet<Object>(Collections.singleton(gone)));
        toBin(gone);
        assertNull(item(gone));
        assertEquals(count, FeApp.getSettings().getFeRecycleBinCount());
    }

    @Test
    public void restoreLeavesARowWhoseBinnedFileIsMissing() throws Exception {
        File lost = file("lost.txt", "x");
        toBin(lost);
        new File(item(lost).getRecycleBinPath()).delete();

        AppScreen.open(lister, lister.getString(R.string.recycleBin), 80);
        RecycleBinProvider page = (RecycleBinProvider) lister.getCurrentProvider();
        act(page, "lost.txt", R.id.toolbar_recycle_bin_restore);
        for (int i = 0; i < 5; i++) {
            AppScreen.idle();
        }
        assertFalse(lost.exists());
        assertNotNull(item(lost));
    }

    /** A bin kept by version 7 of the app, whose table already has fileSize, keeps its rows through the upgrade. */
    @Test
    public void upgradingAVersion7DatabaseKeepsTheBinnedRows() throws Exception {
        File old = file("old.txt", "hello");
        lister.deleteDatabase("FileExpert.db");
        SQLiteDatabase v7 = lister.openOrCreateDatabase("FileExpert.db", 0, null);
        v7.execSQL("CREATE TABLE download_main (id TEXT PRIMARY KEY)");
        v7.execSQL("CREATE TABLE download_thread (id INTEGER PRIMARY KEY)");
        v7.execSQL("CREATE TABLE recycle_bin (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, filePath TEXT, fileName TEXT, fileType INTEGER, deleteTime INTEGER, recycleBinPath TEXT,fileSize Long)");
        v7.execSQL("INSERT INTO recycle_bin (uuid, filePath, fileName) VALUES ('u', ?, 'old.txt')", new Object[] {old.getPath()});
        v7.setVersion(7);
        v7.close();
        new DatabaseHelper(lister).getWritableDatabase().close();

        Cursor rows = new DatabaseHelper(lister).getReadableDatabase().rawQuery("SELECT fileSize FROM recycle_bin", null);
        assertTrue(rows.moveToFirst());
        assertEquals(5, rows.getLong(0));
        rows.close();
    }

    /** An upgrade step that fails (version 3 without its download tables) still leaves every table. */
    @Test
    public void aFailedUpgradeStepLeavesTheFullSchema() {
        lister.deleteDatabase("FileExpert.db");
        SQLiteDatabase v3 = lister.openOrCreateDatabase("FileExpert.db", 0, null);
        v3.setVersion(3);
        v3.close();
        new DatabaseHelper(lister).getWritableDatabase().rawQuery("SELECT * FROM recycle_bin", null).close();
    }
}
