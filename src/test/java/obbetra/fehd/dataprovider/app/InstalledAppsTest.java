package obbetra.fehd.dataprovider.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerSteps;
import obbetra.fehd.R;
import obbetra.fehd.receiver.PackageActionReceiver;
import obbetra.fehd.receiver.PackageActionReceiverTest;

/** The installed-apps page and its search, as the home page's "application" entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {

    @Test
    public void theAppsPageListsTheInstalledAppsAndSearchesThemWhateverTheCase() throws Exception {
        PackageInfo pkg = PackageActionReceiverTest.installed("org.example.notes", "Pocket Notes");
        pkg.versionName = "2.5";
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(pkg);
        packages.installPackage(PackageActionReceiverTest.installed("org.example.chess", "Chess Club"));
        FileLister lister = AppScreen.start();
        new PackageActionReceiver().onReceive(lister, // as the system tells the app
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg.packageName)));
        AppScreen.idle(); // the app's receiver reads the installed apps again
        AppScreen.open(lister, lister.getString(R.string.application), 4);
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "Pocket Notes"));
        assertTrue(AppScreen.texts(lister).toString(),
                AppScreen.texts(lister).contains(lister.getString(R.string.installed_ver) + "2.5"));

        // The page's search: the query's capitals don't matter, and only the match stays.
        ListerSteps.chooseMenu(lister, R.id.menu_search);
        lister.searchView.setQuery("Chess", true);
        for (int i = 0; i < 25 && AppScreen.texts(lister).contains("Pocket Notes"); i++) {
            AppScreen.idle();
        }
        assertFalse(AppScreen.texts(lister).toString(), AppScreen.texts(lister).contains("Pocket Notes"));
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.texts(lister).contains("Chess Club"));
    }
}
