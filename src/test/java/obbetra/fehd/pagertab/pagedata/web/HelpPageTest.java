package obbetra.fehd.pagertab.pagedata.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.util.List;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;

/** Job 81: the help page from the main menu opens in a web tab; store links leave the web page. */
@RunWith(RobolectricTestRunner.class)
public class HelpPageTest {

    @Test
    public void helpOpensTheHelpAddressInAWebTabAndStoreLinksGoToTheStoreApp() throws Exception {
        FileLister lister = ListerScreen.launch().get();
        chooseMenu(lister, R.id.menu_help);
        AppScreen.idle();
        assertTrue(lister.getCurrentPageData() instanceof WebPage);
        WebView web = (WebView) lister.getCurrentPage().findViewSafe(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/help?language=english&theme=light&pid=YOUR_PRODUCT_ID"));

        // without the store app a store link is kept from the page and a tip is shown
        WebPageClient client = (WebPageClient) shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "market%3A%2F%2Fdetails%3Fid%3Dorg.example.app"));
        assertNull(shadowOf(lister).getNextStartedActivity());
        assertShows(lister.getString(R.string.install_market_app));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(lister.getPackageManager()).installPackage(store);
        assertTrue(client.shouldOverrideUrlLoading(web, "https://host.invalid/go?to=market://details?id=org.example.app"));
        Intent view = shadowOf(lister).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=org.example.app", view.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://host.invalid/page"));
    }

    @Test
    public void withoutANetworkHelpOpensNoTabButSaysSo() throws Exception {
        FileLister lister = ListerScreen.launch().get();
        ConnectivityManager cm = (ConnectivityManager) lister.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        chooseMenu(lister, R.id.menu_help);
        AppScreen.idle();
        assertFalse(lister.getCurrentPageData() instanceof WebPage);
        assertShows(lister.getString(R.string.network_no_connection));
    }

    private static void assertShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = ListerScreen.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(text));
    }

    private static void chooseMenu(FileLister lister, int id) {
        MenuBuilder menu = new MenuBuilder(lister);
        lister.onCreateOptionsMenu(menu);
        lister.onOptionsItemSelected(menu.findItem(id));
        ShadowLooper.idleMainLooper();
    }
}
