package obbetra.fehd.dataprovider.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.receiver.PackageActionReceiver;

/** The installed-apps page (jobs.md §E 40) as the home page's "application" entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {

    @Test
    public void theAppsPageListsAnAppTheUserInstalled() throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "org.example.notes";
        pkg.versionName = "2.5";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Pocket Notes";
        pkg.applicationInfo.sourceDir = "/data/app/org.example.notes/base.apk";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        FileLister lister = AppScreen.start();
        new PackageActionReceiver().onReceive(lister, // as the system tells the app
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg.packageName)));
        AppScreen.idle(); // the app's receiver reads the installed apps again
        AppScreen.open(lister, lister.getString(R.string.application), 4);
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "Pocket Notes"));
        assertTrue(AppScreen.texts(lister).toString(),
                AppScreen.texts(lister).contains(lister.getString(R.string.installed_ver) + "2.5"));
    }
}
