package obbetra.fehd.dataprovider.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.holoeverywhere.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.helper.RootHelper;

/** Job 42: the APK files page, opened from the home page, on a device without root. */
@RunWith(RobolectricTestRunner.class)
public class ApkFilesTest {

    private final File sd = Environment.getExternalStorageDirectory();
    private ShadowPackageManager pm;
    private ActivityController<FileLister> controller;
    private FileLister lister;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ApkFileListProvider.resetCaches(); // as at the start of the app's process
        ReflectionHelpers.setStaticField(RootHelper.class, "rootAvailable", false); // no su on the device
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(RootHelper.class, "rootAvailable", null);
    }

    @Test
    public void sortsApksIntoInstalledNotInstalledAndUpgradable() throws Exception {
        apk(sd + "/Download/notes.apk", "org.example.notes", "Pocket Notes", 2, 2);
        apk(sd + "/Download/chess.apk", "org.example.chess", "Chess Club", 5, 0);
        apk(sd + "/Download/chat.apk", "org.example.chat", "Chatter", 3, 1);
        controller = ListerScreen.launch();
        lister = controller.get();
        String[] types = {lister.getString(R.string.installed), lister.getString(R.string.apk_uninstall_type),
                lister.getString(R.string.need_update)};
        String[] apps = {"Pocket Notes", "Chess Club", "Chatter"};
        for (int i = 0; i < types.length; i++) {
            openApkPage();
            tap(types[i]);
            String app = apps[i];
            waitFor(types[i] + " lists " + app, () -> shown().contains(app));
            for (String other : apps) {
                assertTrue(types[i] + " " + shown(), other.equals(app) || !shown().contains(other));
            }
        }
    }

    /** Without root a ticked APK goes to the system installer. */
    @Test
    public void installHandsTheTickedApkToTheSystemInstaller() throws Exception {
        apk(sd + "/Download/chess.apk", "org.example.chess", "Chess Club", 5, 0);
        openApkPage();
        tap(lister.getString(R.string.apk_uninstall_type));
        waitFor("Chess Club", () -> row("Chess Club") != null);
        row("Chess Club").findViewById(R.id.ctv_sel).performClick();
        AppScreen.idle();
        chooseInSelectionMenu(lister.getString(R.string.menu_title_install));
        ShadowActivity shadow = Shadows.shadowOf(lister);
        waitFor("the installer", () -> shadow.peekNextStartedActivity() != null);
        Intent install = shadow.getNextStartedActivity();
        controller.pause().resume(); // back from the installer
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(sd, "Download/chess.apk")), install.getData());
    }

    /** An APK with its .bak data in the backup folder is offered for restore, which installs it. */
    @Test
    public void restoresABackedUpAppThroughTheInstaller() throws Exception {
        String dir = FeApp.getSettings().getBackUpAppDir();
        apk(dir + "/Pocket Notes.apk", "org.example.notes", "Pocket Notes", 2, 0);
        Files.write(new File(dir, "Pocket Notes.bak").toPath(), "data".getBytes());
        openApkPage();
        tap(lister.getString(R.string.apk_all_type));
        waitFor("the backed-up app", () -> row("Pocket Notes") != null);
        assertTrue(shown().toString(), shown().stream().anyMatch(
                t -> t.contains(lister.getString(R.string.GCloud_has_data))));
        tap("Pocket Notes");
        waitFor("the restore question", () -> dialogShows(R.string.restore_apk_confirm));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity shadow = Shadows.shadowOf(lister);
        waitFor("the installer", () -> shadow.peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult install = shadow.getNextStartedActivityForResult();
        assertNotNull(install);
        assertEquals(301, install.requestCode);
        assertEquals(Uri.fromFile(new File(dir, "Pocket Notes.apk")), install.intent.getData());
        waitFor("the restore report", () -> dialogShows(R.string.restore_local_app_finished));
    }

    private void openApkPage() throws Exception {
        if (lister == null) {
            controller = ListerScreen.launch();
            lister = controller.get();
        }
        AppScreen.open(lister, lister.getString(R.string.apk_package), 17); // the home page's entry
        waitFor("the APK types", () -> label(lister.getString(R.string.apk_all_type)) != null);
    }

    /** An APK file whose archive holds pkg at code; the device has pkg at installedCode (0: not at all). */
    private void apk(String path, String pkg, String label, int code, int installedCode) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("PK " + pkg).getBytes());
        pm.setPackageArchiveInfo(f.getPath(), info(pkg, label, code));
        if (installedCode > 0) {
            pm.installPackage(info(pkg, label, installedCode));
        }
    }

    private static PackageInfo info(String pkg, String label, int code) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionCode = code;
        p.versionName = code + ".0";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        return p;
    }

    private List<String> shown() {
        return ListerScreen.texts(lister.getCurrentPage().getView());
    }

    /** The text the page shows that starts with text, as type rows show a count after their name. */
    private String label(String text) {
        return shown().stream().filter(t -> t.startsWith(text)).findFirst().orElse(null);
    }

    private void tap(String text) throws Exception {
        String shownText = label(text);
        assertTrue("no " + text + " in " + shown(),
                shownText != null && ListerScreen.clickText(lister.getCurrentPage().getView(), shownText));
        AppScreen.idle();
    }

    /** Opens the selection bar's overflow and picks title, as rows of its menu may be out of sight. */
    private void chooseInSelectionMenu(String title) throws Exception {
        View bar = lister.getWindow().getDecorView().findViewById(
                lister.getResources().getIdentifier("action_context_bar", "id", "android"));
        assertTrue("the selection bar", bar != null && bar.isShown());
        find(bar, v -> v.getClass().getSimpleName().equals("OverflowMenuButton")).performClick();
        AppScreen.idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        AdapterView<?> menu = (AdapterView<?>) find(windows.getRootView(names[names.length - 1]),
                v -> v instanceof AdapterView);
        for (int pos = 0; pos < menu.getCount(); pos++) {
            if (title.equals(String.valueOf(menu.getItemAtPosition(pos)))) {
                menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, menu.getItemIdAtPosition(pos));
                AppScreen.idle();
                return;
            }
        }
        throw new AssertionError("no " + title + " in the menu");
    }

    /** The row of the page's list whose name starts with text. */
    private View row(String text) {
        View name = find(lister.getCurrentPage().getView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text));
        while (name != null && name.findViewById(R.id.ctv_sel) == null) {
            name = (View) name.getParent();
        }
        return name;
    }

    private static View find(View v, Predicate<View> match) {
        if (v.isShown() && match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean dialogShows(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && ListerScreen.texts(dialog.getWindow().getDecorView()).contains(lister.getString(message));
    }

    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 25 && !condition.call(); i++) {
            AppScreen.idle();
        }
        assertTrue(what + ": " + shown(), condition.call());
    }
}
