package obbetra.fehd.pagertab.pagedata.safecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import com.trustlook.antivirus.utils.AppInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.ExpandableListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.AppController;
import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;

/** Job 37: the safe check scans, then shows its result page. */
@RunWith(RobolectricTestRunner.class)
public class SafeCheckTest {

    @Test
    public void scansThenSaysThePhoneIsSafeAndTheAntivirusPromptCanBeTurnedOff() throws Exception {
        FileLister lister = ListerScreen.launch().get();
        // what the home page's safe-check entry does (no item table of the home page lists it)
        AppController.getPageHost().pushPage(new SafeCheckFragment());
        ShadowLooper.idleMainLooper();
        assertTrue(lister.getCurrentPageData() instanceof SafeCheckFragment);
        assertTrue(lister.getCurrentPage().findViewSafe(R.id.btn_canl).isShown());

        for (int i = 0; i < 40 && !(lister.getCurrentPageData() instanceof SafeCheckPage); i++) {
            AppScreen.idle();
        }
        assertTrue(String.valueOf(lister.getCurrentPageData()), lister.getCurrentPageData() instanceof SafeCheckPage);
        assertTrue(lister.getCurrentPage().findViewSafe(R.id.layout_no_data).isShown());
        assertFalse(lister.getCurrentPage().findViewSafe(R.id.layout_has_data).isShown());

        View notAgain = null;
        for (int i = 0; i < 40 && notAgain == null; i++) {
            AppScreen.idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            notAgain = latest != null && latest.isShowing() ? latest.findViewById(R.id.check_not_show) : null;
        }
        assertTrue("no antivirus prompt", notAgain != null);
        notAgain.performClick();
        assertFalse(FeApp.getSettings().isShowInstallSafeDlg());
    }

    /**
     * What the page does with a scan's answer (the cloud scanner is a stand-in that finds nothing,
     * so the answer is put where the scan leaves it): apps picked by group or one by one are
     * uninstalled when installed (level 0) and deleted when a risky package file (level 1), and an
     * uninstalled app leaves the list once the uninstaller returns.
     */
    @Test
    public void cleanUpUninstallsRiskyAppsOfEveryGroupAndDeletesRiskyPackages() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File bad = apk(dir, "bad.apk");
        File worse = apk(dir, "worse.apk");
        File fake = apk(dir, "fake.apk");
        File kept = apk(dir, "kept.apk");
        FileLister lister = ListerScreen.launch().get();
        install(lister, "org.example.bad");
        install(lister, "org.example.worse");
        AppScanItem badApp = item("Bad", "org.example.bad", bad, 0);
        AppScanItem fakePackage = item("Fake", "", fake, 1);
        AppScanItem keptPackage = item("Kept", "", kept, 1);
        AppScanItem worseApp = item("Worse", "org.example.worse", worse, 0);
        SafeCheckFragment.scanResults.clear();
        SafeCheckFragment.scanResults.put("Malware", new ArrayList<AppScanItem>(Arrays.asList(badApp)));
        SafeCheckFragment.scanResults.put("Risky", new ArrayList<AppScanItem>(Arrays.asList(worseApp, fakePackage, keptPackage)));

        FeApp.getSettings().setShowInstallSafeDlg(false); // the antivirus prompt is the other test's
        AppController.getPageHost().pushPage(new SafeCheckPage(true));
        ShadowLooper.idleMainLooper();
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.texts(lister).contains("4 apps may be unsafe"));
        ExpandableListView list = (ExpandableListView) lister.getCurrentPage().findViewSafe(R.id.expandList);
        list.expandGroup(0);
        list.expandGroup(1);
        ShadowLooper.idleMainLooper();
        tick(list, "Malware");
        assertTrue(badApp.isSelected());
        tick(list, "Worse");
        tick(list, "Fake");
        assertFalse(keptPackage.isSelected());

        assertTrue(lister.getCurrentPage().findViewSafe(R.id.btn_clear).performClick());
        ShadowLooper.idleMainLooper();
        assertFalse(fake.exists());
        assertTrue(kept.exists());
        Set<String> asked = new HashSet<String>();
        ShadowActivity.IntentForResult uninstall = null;
        for (int i = 0; i < 2; i++) {
            uninstall = shadowOf(lister).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
            assertEquals(326, uninstall.requestCode);
            asked.add(uninstall.intent.getDataString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("package:org.example.bad", "package:org.example.worse")), asked);

        // the system uninstaller removed both apps, then returns
        bad.delete();
        worse.delete();
        shadowOf(lister).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        List<AppScanItem> left = new ArrayList<AppScanItem>();
        for (List<AppScanItem> group : SafeCheckFragment.scanResults.values()) {
            left.addAll(group);
        }
        assertEquals(Arrays.asList(keptPackage), left);
        assertFalse(AppScreen.texts(lister).contains("Worse"));
        assertTrue(AppScreen.texts(lister).contains("Kept"));
    }

    private static File apk(File dir, String name) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[] { 'P', 'K' });
        return f;
    }

    private static void install(FileLister lister, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(lister.getPackageManager()).installPackage(info);
    }

    private static AppScanItem item(String label, String pkg, File apk, int level) {
        AppInfo info = new AppInfo(label, pkg);
        info.setApkPath(apk.getPath());
        AppScanItem item = new AppScanItem();
        ReflectionHelpers.setField(item, "appInfo", info);
        ReflectionHelpers.setField(item, "riskLevel", level);
        return item;
    }

    /** Taps the check box of the group or app row that shows text. */
    private static void tick(ExpandableListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ListerScreen.texts(row).contains(text)) {
                row.findViewById(R.id.ctv_sel).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
