package obbetra.fehd;

import static obbetra.fehd.ListerSteps.chooseInDialog;
import static obbetra.fehd.ListerSteps.chooseMenu;
import static obbetra.fehd.ListerSteps.press;
import static obbetra.fehd.ListerSteps.shown;
import static obbetra.fehd.ListerSteps.tap;
import static obbetra.fehd.ListerSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import obbetra.fehd.dataprovider.apps.SearchDataProvider;
import obbetra.fehd.settings.FileGeneralSetting;
import obbetra.fehd.settings.FileGeneralSettingTest;
import obbetra.fehd.settings.SearchSetting;

/** Jobs 7, 9 and 18: sort and view mode, browsing local storage, searching by name. */
@RunWith(RobolectricTestRunner.class)
public class ListerBrowseTest {

    @Test
    public void browsesAFolderGoesUpAndFollowsTheHiddenFilesSetting() throws Exception {
        File trip = new File(Environment.getExternalStorageDirectory(), "Trip");
        assertTrue(new File(trip, "Photos").mkdirs());
        new File(trip, "Photos/beach.jpg").createNewFile();
        new File(trip, "plan.txt").createNewFile();
        new File(trip, ".secret").createNewFile();
        FileLister lister = openStorage();

        tap(lister, "Trip");
        waitFor(lister, "Trip listed", () -> shown(lister).contains("plan.txt"));
        assertFalse(shown(lister).contains(".secret"));
        tap(lister, "Photos");
        waitFor(lister, "Photos listed", () -> shown(lister).contains("beach.jpg"));
        press(lister, R.id.path_bar_upper_dir);
        waitFor(lister, "up to Trip", () -> shown(lister).contains("plan.txt"));

        // Settings screen: hidden files on, then back to the list.
        chooseMenu(lister, R.id.menu_settings);
        ShadowActivity.IntentForResult settings = Shadows.shadowOf(lister).getNextStartedActivityForResult();
        assertEquals(FileGeneralSetting.class.getName(), settings.intent.getComponent().getClassName());
        FeApp.getSettings().setShowHiddenDirs(true);
        Shadows.shadowOf(lister).receiveResult(settings.intent, Activity.RESULT_OK, new Intent());
        waitFor(lister, "the hidden file listed", () -> shown(lister).contains(".secret"));
    }

    @Test
    public void sortsThroughTheMenuAndTogglesTheDirection() throws Exception {
        File box = new File(Environment.getExternalStorageDirectory(), "Box");
        assertTrue(box.mkdirs());
        write(new File(box, "a-mid.txt"), 100);
        write(new File(box, "b-big.txt"), 5000);
        write(new File(box, "c-small.txt"), 10);
        FileLister lister = openStorage();
        tap(lister, "Box");
        waitFor(lister, "Box by name", () -> order(lister).equals("a-mid.txt b-big.txt c-small.txt"));

        chooseMenu(lister, R.id.menu_sort);
        chooseInDialog(lister.getString(R.string.sort_by_size));
        waitFor(lister, "Box by size, biggest first", () -> order(lister).equals("b-big.txt a-mid.txt c-small.txt"));

        chooseMenu(lister, R.id.menu_sort);
        chooseInDialog(lister.getString(R.string.sort_by_size));
        waitFor(lister, "Box by size, smallest first", () -> order(lister).equals("c-small.txt a-mid.txt b-big.txt"));
    }

    @Test
    public void switchesIconSizeListAndGridFromThePathBar() throws Exception {
        File box = new File(Environment.getExternalStorageDirectory(), "Tiles");
        assertTrue(box.mkdirs());
        new File(box, "tile.txt").createNewFile();
        FileLister lister = openStorage();
        tap(lister, "Tiles");
        waitFor(lister, "Tiles listed", () -> shown(lister).contains("tile.txt"));

        int bigIcon = iconHeight(lister);
        press(lister, R.id.img_path_bar_icon_small);
        waitFor(lister, "smaller icons, bigger ones were " + bigIcon + " px, now " + iconHeight(lister),
                () -> iconHeight(lister) > 0 && iconHeight(lister) < bigIcon);

        press(lister, R.id.img_path_bar_grid_mode);
        waitFor(lister, "the grid shows the folder", () -> isShown(lister, R.id.entry_grid)
                && !isShown(lister, R.id.entry_list) && shown(lister).contains("tile.txt"));
        assertEquals(2, FeApp.getSettings().getViewMode());

        press(lister, R.id.img_path_bar_list_mode);
        waitFor(lister, "the list shows the folder", () -> isShown(lister, R.id.entry_list)
                && !isShown(lister, R.id.entry_grid) && shown(lister).contains("tile.txt"));
    }

    @Test
    public void searchesByNameBelowTheFolderSkippingHiddenOnes() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        assertTrue(new File(music, "Live").mkdirs());
        assertTrue(new File(music, "Live/.cache").mkdirs());
        new File(music, "Live/song-one.mp3").createNewFile();
        new File(music, "Live/.song-draft.mp3").createNewFile();
        new File(music, "other.mp3").createNewFile();
        new File(music, "Live/.cache/song-cached.mp3").createNewFile();
        FileLister lister = openStorage();
        tap(lister, "Music");
        waitFor(lister, "Music listed", () -> shown(lister).contains("other.mp3"));

        chooseMenu(lister, R.id.menu_search);
        lister.searchView.setQuery("SONG", true);
        waitFor(lister, "the search result", () -> shown(lister).contains("song-one.mp3"));
        List<String> result = shown(lister);
        assertFalse(result.toString(), result.contains("other.mp3"));
        assertFalse(result.toString(), result.contains("song-cached.mp3"));
        assertFalse(result.toString(), result.contains(".song-draft.mp3"));
        assertTrue(lister.getCurrentProvider() instanceof SearchDataProvider);

        // A search from the result page searches the folder again, not the results.
        chooseMenu(lister, R.id.menu_search);
        lister.searchView.setQuery("other", true);
        waitFor(lister, "the second search result", () -> shown(lister).contains("other.mp3")
                && !shown(lister).contains("song-one.mp3"));

        // A folder among the results opens on a tap.
        chooseMenu(lister, R.id.menu_search);
        lister.searchView.setQuery("live", true);
        waitFor(lister, "the folder found", () -> shown(lister).contains("Live"));
        tap(lister, "Live");
        waitFor(lister, "the folder opened", () -> shown(lister).contains("song-one.mp3"));
        assertEquals(new File(music, "Live").getPath(), lister.getCurrentProvider().getCurrentPath());

        // "Search hidden files" on the search settings screen lets hidden files and folders in,
        // in the folder and from the result page, while "show hidden files" stays off.
        SearchSetting searchSetting = Robolectric.setupActivity(SearchSetting.class);
        FileGeneralSettingTest.clickRow(searchSetting, searchSetting.findPreference("search_hidden_files"));
        chooseMenu(lister, R.id.menu_search);
        lister.searchView.setQuery("Song", true);
        waitFor(lister, "the hidden file found", () -> shown(lister).contains(".song-draft.mp3")
                && shown(lister).contains("song-one.mp3"));
        chooseMenu(lister, R.id.menu_search);
        lister.searchView.setQuery("cached", true);
        waitFor(lister, "the file in the hidden folder found", () -> shown(lister).contains("song-cached.mp3"));
    }

    /** Capitals in a name don't hide it, whether the search reads the index, walks the folders or the media. */
    @Test
    public void searchFindsNamesWhateverTheirCaseInEachRetrievalMode() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "Notes");
        assertTrue(notes.mkdirs());
        new File(notes, "meeting-2024.txt").createNewFile();
        new File(notes, "Team-MEETING.doc").createNewFile();
        new File(notes, "agenda.txt").createNewFile();
        for (int mode : new int[] {1, 2, 3}) {
            FeApp.getSettings().setRetrievalSetting(mode); // as the search settings screen stores it
            FileLister lister = openStorage();
            tap(lister, "Notes");
            waitFor(lister, "Notes listed", () -> shown(lister).contains("agenda.txt"));
            chooseMenu(lister, R.id.menu_search);
            lister.searchView.setQuery("Meeting", true);
            waitFor(lister, "both meetings found in mode " + mode, () -> shown(lister).contains("meeting-2024.txt")
                    && shown(lister).contains("Team-MEETING.doc") && !shown(lister).contains("agenda.txt"));
        }
    }

    static FileLister openStorage() throws Exception {
        FileLister lister = ListerScreen.launch().get();
        String sdcard = lister.getString(R.string.sdcard);
        lister.pagerManager.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        waitFor(lister, "the storage entry", () -> shown(lister).contains(sdcard));
        tap(lister, sdcard);
        waitFor(lister, "storage listed", () -> Environment.getExternalStorageDirectory().getPath().equals(lister.getCurrentProvider().getCurrentPath()));
        return lister;
    }

    /** The .txt names the current tab shows, in the order shown. */
    static String order(FileLister lister) {
        StringBuilder names = new StringBuilder();
        for (String text : shown(lister)) {
            if (text.endsWith(".txt")) {
                names.append(names.length() > 0 ? " " : "").append(text);
            }
        }
        return names.toString();
    }

    static int iconHeight(FileLister lister) {
        View icon = lister.getCurrentPage().findViewSafe(R.id.iv_list_file_icon);
        return icon == null ? 0 : icon.getLayoutParams().height;
    }

    static boolean isShown(FileLister lister, int id) {
        View view = lister.getCurrentPage().findViewSafe(id);
        return view != null && view.isShown();
    }

    static void write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
