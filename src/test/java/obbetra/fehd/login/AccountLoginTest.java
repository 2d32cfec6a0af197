package obbetra.fehd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.settings.FileGeneralSetting;
import obbetra.fehd.settings.FileGeneralSettingTest;

/**
 * Job 57, the vendor account as far as it runs without the vendor's server: the settings' account
 * row opens the login form, whose own checks stop an incomplete form; the row's logout asks the
 * account server (here a stand-in on 127.0.0.1) and clears the stored login only when it agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private HttpServer server;
    private String realUrl;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop(0);
            accountsUrl(realUrl);
        }
    }

    @Test
    public void theAccountRowOpensTheLoginFormWhichRefusesAnIncompleteForm() {
        FileGeneralSetting settings = Robolectric.setupActivity(FileGeneralSetting.class);
        assertEquals(settings.getString(R.string.fe_set_not_login), settings.findPreference("feAccountSetting").getSummary().toString());
        FileGeneralSettingTest.clickRow(settings, settings.findPreference("feAccountSetting"));
        ShadowActivity.IntentForResult toLogin = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FeLoginActiviy.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(1, toLogin.requestCode);

        FeLoginActiviy form = Robolectric.buildActivity(FeLoginActiviy.class, toLogin.intent).setup().get();
        List<View> views = new ArrayList<View>();
        collect(form.getWindow().getDecorView(), views);
        EditText account = (EditText) views.get(0);
        EditText password = (EditText) views.get(1);
        EditText email = (EditText) views.get(2);
        assertEquals(View.GONE, email.getVisibility());

        account.setText("ann");
        button(views, form.getString(R.string.login)).performClick(); // no password
        assertEquals(form.getString(R.string.login_info_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        password.setText("secret");
        ShadowToast.reset();
        button(views, form.getString(R.string.register)).performClick(); // first shows the e-mail field
        assertEquals(View.VISIBLE, email.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        button(views, form.getString(R.string.register)).performClick(); // no e-mail
        assertEquals(form.getString(R.string.login_info_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        button(views, form.getString(R.string.forget_password)).performClick();
        assertEquals(FeForgetPsdActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** A refused logout keeps the login; an accepted one clears it and the settings say so. */
    @Test
    public void logoutClearsTheStoredLoginOnlyWhenTheServerAgrees() throws Exception {
        final int[] status = { 500 };
        final List<String> asked = new ArrayList<String>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "{\"Status\":\"200\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        realUrl = accountsUrl("http://127.0.0.1:" + server.getAddress().getPort());
        FileLister lister = ListerScreen.launch().get(); // the settings are opened from the browser
        assertTrue(LoginHelper.saveLogin(lister, "ann", "tok1"));
        lister.openSettings();
        Intent toSettings = shadowOf(lister).getNextStartedActivityForResult().intent;
        FileGeneralSetting settings = Robolectric.buildActivity(FileGeneralSetting.class, toSettings).setup().get();
        assertEquals(settings.getString(R.string.fe_set_already_login), settings.findPreference("feAccountSetting").getSummary().toString());

        logOut(settings, R.string.logout_fail);
        assertEquals("/Account/Logout?token=tok1", asked.get(0));
        assertTrue(LoginHelper.isLoggedIn(settings));
        assertEquals("ann", FeApp.getSettings().getUsername());

        status[0] = 200;
        logOut(settings, R.string.logout_ok);
        assertFalse(LoginHelper.isLoggedIn(settings));
        assertNull(FeApp.getSettings().getUsername());
        assertEquals(settings.getString(R.string.fe_set_not_login), settings.findPreference("feAccountSetting").getSummary().toString());
    }

    /** Taps the account row, answers OK to the logout question and waits for the outcome's toast. */
    private static void logOut(FileGeneralSetting settings, int outcome) throws Exception {
        ShadowToast.reset();
        FileGeneralSettingTest.clickRow(settings, settings.findPreference("feAccountSetting"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 25 && ShadowToast.getTextOfLatestToast() == null; i++) {
            AppScreen.idle();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(settings.getString(outcome), ShadowToast.getTextOfLatestToast());
    }

    private static String accountsUrl(String url) throws Exception {
        Field f = ServerUrls.class.getDeclaredField("accountsUrl");
        f.setAccessible(true);
        String old = (String) f.get(null);
        f.set(null, url);
        return old;
    }

    private static Button button(List<View> views, String text) {
        for (View v : views) {
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The form's fields and buttons, in the order they are laid out. */
    private static void collect(View v, List<View> out) {
        if (v instanceof EditText || v instanceof Button) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
