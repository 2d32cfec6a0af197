package obbetra.fehd.dataprovider.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskAuthActivity;
import obbetra.fehd.pagertab.pagedata.connection.SmbConnectionFragment;

/**
 * Job 43, the saved server and cloud account lists (fe://smb, fe://cloud): a saved server is
 * edited and deleted through the list's selection toolbar and the edit form; a cloud account's
 * login is cleared. Adding a server and opening it is RemoteServersTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsListTest {

    private FileLister lister;

    @Before
    public void dropSharedStore() throws Exception {
        AccountStoreTest.dropStore(); // one store a process
    }

    /** The second of two SMB servers (below the two fixed rows) is edited, then deleted. */
    @Test
    public void editsAndDeletesASavedServerFromTheSelectionToolbar() throws Exception {
        AccountStore saved = AccountStore.getInstance(RuntimeEnvironment.getApplication());
        saved.addSmbServer("", "first.lan", true, "", "", "");
        saved.addSmbServer("WORK", "nas.lan", false, "ann", "pw", "");
        saved.save();
        lister = ListerScreen.launch().get();
        AppScreen.open(lister, "fe://smb", 3);
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "nas.lan"));

        select("nas.lan");
        act(R.id.toolbar_server_edit);
        assertTrue(lister.getCurrentPageData() instanceof SmbConnectionFragment);
        View form = lister.getCurrentPage().getView();
        assertEquals("nas.lan", field(form, R.id.smb_ip_et).getText().toString());
        assertEquals("WORK", field(form, R.id.smb_domain_et).getText().toString());
        assertEquals("ann", field(form, R.id.smb_user_et).getText().toString());
        field(form, R.id.smb_ip_et).setText("nas2.lan");
        field(form, R.id.smb_user_et).setText("bob");
        field(form, R.id.network_alias_et).setText("Office");
        assertTrue(form.findViewById(R.id.smb_toolbar_ok).performClick());
        AppScreen.idle();

        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "Office"));
        assertFalse(AppScreen.texts(lister).contains("nas.lan"));
        CloudAccount edited = fresh().getAccounts().get(1);
        assertEquals("nas2.lan", edited.host);
        assertEquals("bob", edited.username);
        assertEquals("Office", edited.alias);
        assertEquals("first.lan", fresh().getAccounts().get(0).host);

        select("Office");
        act(R.id.toolbar_server_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ListerScreen.texts(confirm.getWindow().getDecorView()).contains(lister.getString(R.string.delete_confirm)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreen.idle();
        assertFalse(AppScreen.texts(lister).toString(), AppScreen.texts(lister).contains("Office"));
        assertTrue(AppScreen.texts(lister).contains("first.lan"));
        List<CloudAccount> left = fresh().getAccounts();
        assertEquals(1, left.size());
        assertEquals("first.lan", left.get(0).host);
    }

    /**
     * The cloud list shows saved cloud logins and drops those of retired services; clearing a
     * login forgets its token and its row. Its add row lists the services to sign in to.
     */
    @Test
    public void cloudListClearsALoginAndOffersTheServices() throws Exception {
        AccountStore saved = AccountStore.getInstance(RuntimeEnvironment.getApplication());
        saved.createAccount("Old disk", "vdisk", "u", "p", "Old disk");
        CloudAccount box = saved.createAccount("My box", "boxnet", "u", "p", "ann@box");
        saved.save();
        FeApp.getSettings().setAuthToken(box.name + box.accountId, "token");
        lister = ListerScreen.launch().get();
        AppScreen.open(lister, "fe://cloud", 3);
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "ann@box"));
        assertFalse(AppScreen.texts(lister).contains("Old disk"));
        assertEquals(1, AccountStore.getInstance(lister).getAccounts().size());

        select("ann@box");
        act(R.id.toolbar_server_clear_login);
        assertEquals(lister.getString(R.string.cleansuccess), ShadowToast.getTextOfLatestToast());
        assertNull(FeApp.getSettings().getAuthToken(box.name + box.accountId));
        AppScreen.idle();
        assertFalse(AppScreen.texts(lister).contains("ann@box"));
        assertTrue(fresh().getAccounts().isEmpty());

        assertTrue(ListerScreen.clickText(lister.getCurrentPage().getView(), lister.getString(R.string.create_account)));
        AppScreen.idle();
        for (int label : new int[] { R.string.dropbox, R.string.gdrive, R.string.sugarsync, R.string.boxnet,
                R.string.skydrive, R.string.yandex_disk }) {
            assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, lister.getString(label)));
        }
    }

    /**
     * Signing in to Yandex Disk from the add row: the sign-in screen reads the login from its
     * cookie, and once its result (request 315) reaches the lister, the account's row shows it.
     */
    @Test
    public void yandexAccountRowShowsTheSignedInName() throws Exception {
        lister = ListerScreen.launch().get();
        AppScreen.open(lister, "fe://cloud", 3);
        assertTrue(ListerScreen.clickText(lister.getCurrentPage().getView(), lister.getString(R.string.create_account)));
        AppScreen.idle();
        assertTrue(ListerScreen.clickText(lister.getCurrentPage().getView(), lister.getString(R.string.yandex_disk)));
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(lister).getNextStartedActivityForResult();
        assertEquals(315, signIn.requestCode);

        YandexDiskAuthActivity auth = Robolectric.buildActivity(YandexDiskAuthActivity.class, signIn.intent).setup().get();
        CookieManager.getInstance().setCookie(signIn.intent.getStringExtra("url"), "yandex_login=ann.yandex");
        WebView web = (WebView) auth.findViewById(R.id.show_webview);
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "feyandex://oauth.yandex.com/#access_token=t0k&token_type=bearer");
        assertTrue(auth.isFinishing());
        Shadows.shadowOf(lister).receiveResult(signIn.intent, Shadows.shadowOf(auth).getResultCode(),
                Shadows.shadowOf(auth).getResultIntent());
        AppScreen.idle();

        assertEquals("ann.yandex", fresh().getAccounts().get(0).alias);
        AppScreen.open(lister, "fe://cloud", 3);
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "ann.yandex"));
    }

    private AccountStore fresh() throws Exception {
        dropSharedStore();
        return AccountStore.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Ticks the row showing text, as a long press does. */
    private void select(String text) throws Exception {
        NetworkListProvider list = (NetworkListProvider) lister.getCurrentProvider();
        list.setItemSelected(list.getItemNames().indexOf(text), true);
        AppScreen.idle();
    }

    /** Taps an item of the selection's action bar, as ToolbarController passes it on. */
    private void act(int id) throws Exception {
        lister.getCurrentPageData().onToolbarItemClick(id);
        AppScreen.idle();
    }

    private static EditText field(View form, int id) {
        return (EditText) form.findViewById(id);
    }
}
