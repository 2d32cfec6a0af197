package obbetra.fehd.dataprovider.quicksend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sun.net.httpserver.HttpServer;
import com.valvolio.quicksend.QuickSendApi;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.toolbar.ListerSelectionScreen;
import shorturl.ShortUrlServer;

/**
 * Quick Send (job 73): a file shared into the app opens the e-mail page, which needs a recipient;
 * its e-mail list (the Quick Send server's, here a stand-in on 127.0.0.1) fills one in, or Back
 * and Cancel leave it, and a contact picked from the address book is added to it. A send to a
 * phone number hands the text message the short link of the short-URL stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSendPageTest extends ListerSelectionScreen {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /** The Quick Send server's port: QuickSendApi takes its address once, so every test serves there. */
    private static int port;
    private HttpServer server;
    private ShortUrlServer shortUrls;

    @After
    public void stop() {
        server.stop(0);
        if (shortUrls != null) {
            shortUrls.stop();
            System.clearProperty("shorturl.api.base");
        }
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text.equals(String.valueOf(((android.widget.TextView) v).getText()))
                || text.equals(String.valueOf(((android.widget.TextView) v).getHint())))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the Quick Send server and the app, and shares report.pdf into it, which opens the send page. */
    private void openSendPage() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        answer("/quicksend/list/maillist", "{\"SendList\":[{\"NickName\":\"Ann\",\"Email\":\"ann@example.com\",\"Date\":0}]}");
        // The server holds the file already (a status other than 200), so nothing is uploaded.
        answer("/quicksend/send/before", "{\"List\":[{\"Index\":0,\"Fid\":\"f1\",\"ObjectName\":\"o1\",\"Status\":304,\"Storage\":1}]}");
        server.start();
        port = server.getAddress().getPort();
        answer("/quicksend/send", "{\"Status\":\"200\",\"Url\":\"" + longUrl() + "\"}");
        // The Quick Send client takes its addresses from this when it is first used.
        Field base = ServerUrls.class.getDeclaredField("quickSendUrl");
        base.setAccessible(true);
        base.set(null, "http://127.0.0.1:" + port + "/quicksend");
        assertEquals(base.get(null) + "/list/maillist", QuickSendApi.LIST_MAILLIST_URL);

        controller = ListerScreen.launch();
        lister = controller.get();
        root = lister.getWindow().getDecorView();
        FeApp.getSettings().markQkFirstUseDone();
        FeApp.getSettings().setFeToken("signed-in");
        File file = new File(lister.getCacheDir(), "report.pdf");
        Files.write(file.toPath(), "pdf".getBytes("UTF-8"));

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        controller.newIntent(share);
        assertTrue(AppScreen.shows(lister, "report.pdf\n"));
    }

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static String longUrl() {
        return "http://127.0.0.1:" + port + "/quicksend/f/f1";
    }

    @Test
    public void aSharedFileOpensTheSendPageWhichTakesRecipientsFromTheEmailListAndContacts() throws Exception {
        openSendPage();
        find(root, EditText.class, lister.getString(R.string.qk_recipients_hint)).setText(" ; ;");
        find(root, Button.class, lister.getString(R.string.send)).performClick();
        AppScreen.idle();
        assertEquals(lister.getString(R.string.operate_failed), ShadowToast.getTextOfLatestToast());

        // Back on the list, and its Cancel, return to the send page with the recipients it had.
        String hint = lister.getString(R.string.qk_recipients_hint);
        find(root, EditText.class, hint).setText("lee@example.com;");
        find(root, Button.class, lister.getString(R.string.quick_send_email_list)).performClick();
        waitFor("the list", () -> row("Ann(ann@example.com)") != null);
        back();
        assertTrue(AppScreen.shows(lister, "report.pdf\n"));
        assertEquals("lee@example.com;", find(root, EditText.class, hint).getText().toString());
        find(root, Button.class, lister.getString(R.string.quick_send_email_list)).performClick();
        select("Ann(ann@example.com)");
        act(R.string.cancel);
        assertTrue(AppScreen.shows(lister, "report.pdf\n"));
        assertEquals("lee@example.com;", find(root, EditText.class, hint).getText().toString());

        find(root, Button.class, lister.getString(R.string.quick_send_email_list)).performClick();
        select("Ann(ann@example.com)");
        act(R.string.Okay);
        EditText recipients = find(root, EditText.class, hint);
        assertEquals("ann@example.com;", recipients.getText().toString());

        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        find((View) recipients.getParent(), v -> v instanceof ImageButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(lister).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(lister).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("ann@example.com;kim@example.com;", recipients.getText().toString());
    }

    @Test
    public void aSendToAPhoneNumberSharesTheShortLinkThatLeadsToTheFiles() throws Exception {
        shortUrls = new ShortUrlServer(tmp.newFolder("codes"));
        shortUrls.start(0);
        System.setProperty("shorturl.api.base", shortUrls.base());
        openSendPage();
        find(root, EditText.class, lister.getString(R.string.qk_recipients_hint)).setText("5550123;");
        find(root, Button.class, lister.getString(R.string.send)).performClick();
        waitFor("the send", () -> windowTexts().contains(lister.getString(R.string.quick_send_success_tip)));
        tap(lister.getString(R.string.Okay));

        Intent sms = shadowOf(lister).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:5550123;"), sms.getData());
        String text = sms.getStringExtra("sms_body");
        String share = lister.getString(R.string.qk_share_file);
        String link = text.substring(text.indexOf(share) + share.length());
        assertTrue(link, link.startsWith(shortUrls.base() + "/"));
        HttpURLConnection follow = (HttpURLConnection) new URL(link).openConnection();
        follow.getResponseCode();
        assertEquals(longUrl(), follow.getURL().toString());
    }

    /** The address book with one contact, number 7, who has the e-mail address kim@example.com. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean emails = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
            MatrixCursor rows = new MatrixCursor(new String[] {emails ? ContactsContract.CommonDataKinds.Email.DATA : ContactsContract.Contacts._ID});
            if (emails ? selection.endsWith(" = 7") : uri.getPath().startsWith("/contacts/")) {
                rows.addRow(new Object[] {emails ? "kim@example.com" : 7});
            }
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
