package obbetra.fehd.dataprovider.quicksend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.valvolio.quicksend.QuickSendApi;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.toolbar.ListerSelectionScreen;

/**
 * Quick Send (job 73): a file shared into the app opens the e-mail page, which needs a recipient;
 * its e-mail list (the Quick Send server's, here a stand-in on 127.0.0.1) fills one in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSendPageTest extends ListerSelectionScreen {

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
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

    @Test
    public void aSharedFileOpensTheSendPageWhichTakesRecipientsFromTheEmailList() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/quicksend/list/maillist", exchange -> {
            byte[] body = "{\"SendList\":[{\"NickName\":\"Ann\",\"Email\":\"ann@example.com\",\"Date\":0}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The Quick Send client takes its addresses from this when it is first used.
        Field base = ServerUrls.class.getDeclaredField("quickSendUrl");
        base.setAccessible(true);
        base.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/quicksend");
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

        find(root, EditText.class, lister.getString(R.string.qk_recipients_hint)).setText(" ; ;");
        find(root, Button.class, lister.getString(R.string.send)).performClick();
        AppScreen.idle();
        assertEquals(lister.getString(R.string.operate_failed), ShadowToast.getTextOfLatestToast());

        find(root, Button.class, lister.getString(R.string.quick_send_email_list)).performClick();
        select("Ann(ann@example.com)");
        act(R.string.Okay);
        EditText recipients = find(root, EditText.class, lister.getString(R.string.qk_recipients_hint));
        assertEquals("ann@example.com;", recipients.getText().toString());
    }
}
