package obbetra.fehd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.holoeverywhere.preference.CheckBoxPreference;
import org.holoeverywhere.preference.PreferenceActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.helper.RootHelper;
import obbetra.fehd.receiver.PackageActionReceiver;
import obbetra.fehd.receiver.PackageActionReceiverTest;

/** Job 41, automatic backup: switched on in the settings, a newly installed app's APK is copied to the backup folder. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(RootHelper.class, "rootAvailable", false); // no su on the device
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(RootHelper.class, "rootAvailable", null);
    }

    @Test
    public void aNewAppIsBackedUpOnceAutomaticBackupIsOn() throws Exception {
        File dir = new File(new SettingsStore(app).getBackUpAppDir());
        added("org.example.chess", "Chess Club");
        assertFalse("no backup while the setting is off", new File(dir, "Chess Club.apk").exists());

        PreferenceActivity general = Robolectric.setupActivity(FileGeneralSetting.class);
        PreferenceActivity apps = next(general, AppSettings.class, "app_manager_settings");
        PreferenceActivity auto = next(apps, AutoBackSettings.class, "AutoBackUp");
        CheckBoxPreference newApps = (CheckBoxPreference) auto.findPreference("AutoAppBackupNewApp");
        FileGeneralSettingTest.clickRow(auto, newApps);
        assertTrue(newApps.isChecked());
        assertTrue(new SettingsStore(app).isAutoBackupNewApp());

        added("org.example.notes", "Pocket Notes");
        File backup = new File(dir, "Pocket Notes.apk");
        assertTrue(backup.getPath(), backup.isFile());
        assertEquals("PK org.example.notes", new String(Files.readAllBytes(backup.toPath())));
        assertEquals(app.getString(R.string.backup_to) + dir.getPath(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With old-app backup on, apps uninstalled from the apps page are backed up first; the system
     * then asks about each in turn, the next one when the user has answered about the last.
     */
    @Test
    public void appsAreBackedUpThenUninstalledOneAfterAnotherWhenOldAppBackupIsOn() throws Exception {
        PreferenceActivity auto = Robolectric.setupActivity(AutoBackSettings.class);
        FileGeneralSettingTest.clickRow(auto, auto.findPreference("AutoAppBackupOldApp"));
        assertTrue(new SettingsStore(app).isAutoBackupOldApp());
        added("org.example.notes", "Pocket Notes");
        added("org.example.chess", "Chess Club");
        FileLister lister = ListerScreen.launch().get();
        AppScreen.open(lister, lister.getString(R.string.application), 4); // the home page's entry
        for (String name : new String[] {"Pocket Notes", "Chess Club"}) {
            assertTrue(AppScreen.shows(lister, name));
            row(lister.getCurrentPage().getView(), name).findViewById(R.id.ctv_sel).performClick();
            AppScreen.idle();
        }
        View bar = lister.getWindow().getDecorView().findViewById(
                lister.getResources().getIdentifier("action_context_bar", "id", "android"));
        assertTrue(row(bar, lister.getString(R.string.uninstall)).performClick());

        Set<String> asked = new HashSet<String>();
        ShadowActivity shadow = shadowOf(lister);
        for (int i = 0; i < 50 && asked.size() < 2; i++) {
            AppScreen.idle();
            ShadowActivity.IntentForResult uninstall = shadow.getNextStartedActivityForResult();
            if (uninstall != null) {
                assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
                asked.add(uninstall.intent.getDataString());
                shadow.receiveResult(uninstall.intent, Activity.RESULT_OK, null); // the user answered
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("package:org.example.notes", "package:org.example.chess")), asked);
        String[] backups = new File(new SettingsStore(app).getBackUpAppDir()).list();
        assertEquals(2, backups == null ? 0 : backups.length);
    }

    /** The view that shows text (for a list, its row), under root. */
    private static View row(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View child = ((ViewGroup) root).getChildAt(i);
            View found = row(child, text);
            if (found != null) {
                return root instanceof AdapterView ? child : found;
            }
        }
        return null;
    }

    /** Taps the row with key on screen and opens the screen it starts. */
    private static <T extends PreferenceActivity> T next(Activity screen, Class<T> type, String key) {
        FileGeneralSettingTest.clickRow(screen, ((PreferenceActivity) screen).findPreference(key));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The system installs an app and tells the app's package receiver. */
    private void added(String name, String label) throws Exception {
        shadowOf(app.getPackageManager()).installPackage(PackageActionReceiverTest.installed(name, label));
        new PackageActionReceiver().onReceive(app, // as the system tells the app
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + name)));
        ShadowLooper.idleMainLooper();
    }
}
