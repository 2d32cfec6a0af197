package obbetra.fehd.receiver;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import obbetra.fehd.AppScreen;
import obbetra.fehd.helper.ImageCache;
import obbetra.fehd.helper.PackageUtils;

/** Job 89: the system's package broadcasts keep the app's list of installed apps and their icons. */
@RunWith(RobolectricTestRunner.class)
public class PackageActionReceiverTest {

    @Test
    public void anAddedAppIsCachedWithItsIconAndARemovedOneLeavesTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        PackageInfo pkg = installed("org.example.notes", "Pocket Notes");
        pm.installPackage(pkg);
        String apk = pkg.applicationInfo.sourceDir;

        tell(app, Intent.ACTION_PACKAGE_ADDED, "org.example.notes");
        waitFor("the icon cached", () -> ImageCache.get(app).get(apk) != null);
        assertTrue(listed(app, "org.example.notes"));

        pm.deletePackage("org.example.notes"); // the system removes it and then tells the app
        tell(app, Intent.ACTION_PACKAGE_REMOVED, "org.example.notes");
        waitFor("the app left the cache", () -> !listed(app, "org.example.notes"));
    }

    /** An app still listed when its removal is told (as in an update) leaves both the cache and the icon cache. */
    @Test
    public void aRemovalOfAListedAppDropsItsIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pkg = installed("org.example.chat", "Chatter");
        Shadows.shadowOf(app.getPackageManager()).installPackage(pkg);
        String apk = pkg.applicationInfo.sourceDir;
        tell(app, Intent.ACTION_PACKAGE_ADDED, "org.example.chat");
        waitFor("the icon cached", () -> ImageCache.get(app).get(apk) != null);

        tell(app, Intent.ACTION_PACKAGE_REMOVED, "org.example.chat");
        waitFor("the icon dropped", () -> ImageCache.get(app).get(apk) == null);
    }

    /** An installed app's package, whose APK is a file on the storage. */
    public static PackageInfo installed(String name, String label) throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "data-app/" + name + ".apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), ("PK " + name).getBytes());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = name;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = name;
        pkg.applicationInfo.nonLocalizedLabel = label;
        pkg.applicationInfo.sourceDir = apk.getPath();
        pkg.applicationInfo.publicSourceDir = apk.getPath();
        return pkg;
    }

    /** The system's broadcast to the app's package receiver. */
    private static void tell(Application app, String action, String name) {
        new PackageActionReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + name)));
    }

    private static boolean listed(Application app, String name) {
        for (ApplicationInfo info : PackageUtils.loadApps(app, false)) {
            if (info.packageName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 25 && !condition.call(); i++) {
            AppScreen.idle();
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }
}
