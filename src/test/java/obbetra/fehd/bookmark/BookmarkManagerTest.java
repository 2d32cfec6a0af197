package obbetra.fehd.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.bookmark.BookmarkDataProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;

/** Job 19: favourites added from a file, listed on their page, removed. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

    private FileLister lister;
    private File dir;

    @Before
    public void setUp() {
        lister = AppScreen.start();
        dir = new File(Environment.getExternalStorageDirectory(), "BookmarkTest");
        dir.mkdirs();
    }

    @Test
    public void favouriteIsListedOnItsPageAndRemovedAgain() throws Exception {
        File file = new File(dir, "plan.txt");
        file.createNewFile();
        int count = FeApp.getSettings().getFavCount();

        assertTrue(BookmarkManager.addFavourite(LocalFileDataProvider.fromPath(file.getPath())));
        assertEquals(count + 1, FeApp.getSettings().getFavCount());
        AppScreen.open(lister, lister.getString(R.string.favourite), 2);
        assertTrue(lister.getCurrentProvider() instanceof BookmarkDataProvider);
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "plan.txt"));

        assertTrue(BookmarkManager.removePath(file.getPath()));
        assertFalse(BookmarkManager.contains(file.getPath()));
        assertFalse(BookmarkManager.removePath(file.getPath()));
    }

    @Test
    public void theSameFileIsAddedOnlyOnce() throws Exception {
        File file = new File(dir, "once.txt");
        file.createNewFile();
        assertTrue(BookmarkManager.addFavourite(LocalFileDataProvider.fromPath(file.getPath())));
        int count = FeApp.getSettings().getFavCount();
        assertFalse(BookmarkManager.addFavourite(LocalFileDataProvider.fromPath(file.getPath())));
        assertEquals(count, FeApp.getSettings().getFavCount());
        BookmarkManager.reload();
        assertEquals(1, Collections.frequency(BookmarkManager.getNames(), "once.txt"));
    }

    @Test
    public void aLocalFavouriteWhoseFileIsGoneIsDroppedButARemoteOneStays() {
        String gone = new File(dir, "gone.txt").getPath();
        assertTrue(BookmarkManager.add("Favourite", 1, "gone.txt", gone));
        assertTrue(BookmarkManager.add("Favourite", 2, "share", "smb://127.0.0.1/share"));
        BookmarkManager.reload();
        assertFalse(BookmarkManager.getNames().contains("gone.txt"));
        assertFalse(BookmarkManager.contains(gone));
        assertTrue(BookmarkManager.getNames().contains("share"));
    }

    @Test
    public void bookmarksKeptInOldPreferencesMoveToTheDatabaseOnce() throws Exception {
        new File(dir, "notes.txt").createNewFile();
        SharedPreferences old = lister.getApplicationContext().getSharedPreferences("FE_BOOKMARK", Context.MODE_PRIVATE);
        old.edit().putInt("NumberOfBookmarks", 1).putString("KEY0", "notes.txt").putString("PATH0", dir.getPath())
                .commit();

        BookmarkManager.load();
        BookmarkManager.load();
        BookmarkManager.reload();

        assertTrue(BookmarkManager.contains(new File(dir, "notes.txt").getPath()));
        assertEquals(1, Collections.frequency(BookmarkManager.getNames(), "notes.txt"));
        assertFalse(old.contains("NumberOfBookmarks"));
        assertFalse(old.contains("KEY0"));
    }
}
