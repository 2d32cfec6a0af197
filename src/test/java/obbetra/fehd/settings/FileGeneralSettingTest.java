package obbetra.fehd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.CheckBoxPreference;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.PreferenceActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

/**
 * The general settings screen (a holo PreferenceActivity with R.xml.general_setting) and the
 * search settings screen, started under the app's theme; the values they store are read back
 * through SettingsStore, as the rest of the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileGeneralSettingTest {

    private static final String[] BOXES = { "FileExpertCheckUpdateOnStartup", "FileExpertThumbnails",
            "FileExpertNotifyIcon", "FileExpertEnableRootNew", "FileExpertShowHiddenDirs", "FileExpertRemoveAd" };
    private static final String[] ROWS = { "tabsManagerSettings", "FeViewMode", "FileExpertSimpleListShow",
            "UncompressEncode", "FtpClientPassiveModeShow", "ThemeSetting", "FileExpertSmbStreamBufSize", "PhoneInfo",
            "app_manager_settings", "SocialShareSettings", "help_tip", "About_info", "RateFilexpert",
            "LanguageSetting", "DownloadSetting", "fileSearchSetting", "delete_setting", "myfeSetting",
            "pullToRefresh", "feAccountSetting" };

    @Test
    public void startsWithTheAppThemeAndMenuAndStoresATickedBox() {
        FileGeneralSetting screen = Robolectric.setupActivity(FileGeneralSetting.class);
        for (String key : BOXES) {
            assertTrue(key, screen.findPreference(key) instanceof CheckBoxPreference);
        }
        for (String key : ROWS) {
            assertNotNull(key, screen.findPreference(key));
        }
        // FeApp maps the stored theme (light on a fresh install), full screen, to the app's own style
        assertEquals(R.style.Holo_Demo_Theme_Light_Fullscreen, themeOf(screen));
        assertEquals(screen.getString(R.string.settings), screen.getSupportActionBar().getTitle());

        CheckBoxPreference hidden = (CheckBoxPreference) screen.findPreference("FileExpertShowHiddenDirs");
        assertFalse(hidden.isChecked());
        clickRow(screen, hidden);
        assertTrue(hidden.isChecked());
        assertTrue(new SettingsStore(RuntimeEnvironment.getApplication()).isShowHiddenDirs());

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void uncheckingRootStoresItOff() {
        new SettingsStore(RuntimeEnvironment.getApplication()).setRootEnabled(true);
        FileGeneralSetting screen = Robolectric.setupActivity(FileGeneralSetting.class);
        CheckBoxPreference root = (CheckBoxPreference) screen.findPreference("FileExpertEnableRootNew");
        assertTrue(root.isChecked());
        clickRow(screen, root);
        assertFalse(root.isChecked());
        assertFalse(new SettingsStore(RuntimeEnvironment.getApplication()).isRootEnabled());
    }

    @Test
    public void summariesFollowTheStoredValuesAndTheirOffsets() {
        SettingsStore stored = new SettingsStore(RuntimeEnvironment.getApplication());
        stored.setInt("LanguageSetting", 6);
        stored.setThemeSetting(ThemeManager.MIXED);
        stored.setDeleteSetting(2);
        FileGeneralSetting screen = Robolectric.setupActivity(FileGeneralSetting.class);
        assertEquals("German (Deutsch)", screen.findPreference("LanguageSetting").getSummary().toString());
        assertEquals(screen.getString(R.string.mixed_theme_setting),
                screen.findPreference("ThemeSetting").getSummary().toString());
        // the delete mode is kept 0-based: 2 is "delete"
        assertEquals(screen.getString(R.string.delete_delete),
                screen.findPreference("delete_setting").getSummary().toString());
    }

    /** Job 8: the theme chosen in the settings becomes the theme of the next screen. */
    @Test
    public void choosingTheDarkThemeStoresItAndThemesTheNextScreen() {
        FileGeneralSetting screen = Robolectric.setupActivity(FileGeneralSetting.class);
        chooseInDialog(screen, "ThemeSetting", 0);
        assertTrue(screen.isFinishing());
        SettingsStore stored = new SettingsStore(RuntimeEnvironment.getApplication());
        assertEquals(ThemeManager.DARK, stored.getThemeSetting());
        assertTrue(stored.isReloadFlag());
        SearchSetting next = Robolectric.setupActivity(SearchSetting.class);
        assertEquals(R.style.Holo_Demo_Theme_Fullscreen, themeOf(next));
    }

    /** Job 8: the language chosen from the browser's settings relocalises and restarts the browser. */
    @Test
    public void choosingALanguageFromTheBrowserRelocalisesAndRestartsIt() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        FileLister lister = Robolectric.buildActivity(FileLister.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        lister.openSettings();
        Intent toSettings = shadowOf(lister).getNextStartedActivityForResult().intent;
        FileGeneralSetting screen = Robolectric.buildActivity(FileGeneralSetting.class, toSettings).setup().get();
        chooseInDialog(screen, "LanguageSetting", 5);
        assertTrue(screen.isFinishing());
        assertEquals(6, new SettingsStore(RuntimeEnvironment.getApplication()).getLanguageSetting());

        shadowOf(lister).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        assertEquals("de", lister.getResources().getConfiguration().locale.getLanguage());
        assertTrue(lister.isFinishing());
        assertEquals(FileLister.class.getName(), shadowOf(lister).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchSettingStoresHiddenFilesAndARetrievalModeChangeClosesBothScreens() {
        FileGeneralSetting general = Robolectric.setupActivity(FileGeneralSetting.class);
        SearchSetting screen = Robolectric.setupActivity(SearchSetting.class);
        assertTrue(screen.findPreference("search_hidden_files") instanceof CheckBoxPreference);
        clickRow(screen, screen.findPreference("search_hidden_files"));
        SettingsStore stored = new SettingsStore(RuntimeEnvironment.getApplication());
        assertTrue(stored.isSearchHiddenFiles());

        chooseInDialog(screen, "retrievalSetting", 2);
        assertEquals(3, stored.getRetrievalSetting());
        assertTrue(stored.isReloadFlag());
        assertTrue(screen.isFinishing());
        assertTrue(general.isFinishing());
    }

    static int themeOf(Activity activity) {
        return ReflectionHelpers.callInstanceMethod(activity, "getThemeResId");
    }

    static void chooseInDialog(PreferenceActivity screen, String key, int which) {
        clickRow(screen, screen.findPreference(key));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(key, dialog);
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getAdapter().getView(which, null, choices), which, which);
        ShadowLooper.idleMainLooper();
    }

    public static void clickRow(Activity screen, Preference preference) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row for " + preference.getKey());
    }
}
