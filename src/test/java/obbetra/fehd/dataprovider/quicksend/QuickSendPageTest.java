package obbetra.fehd.dataprovider.quicksend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;

/** Quick Send (job 73): a file shared into the app opens the e-mail page, which needs a recipient. */
@RunWith(RobolectricTestRunner.class)
public class QuickSendPageTest {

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
    public void aSharedFileOpensTheSendPageWhichRefusesBlankRecipients() throws Exception {
        ActivityController<FileLister> controller = ListerScreen.launch();
        FileLister lister = controller.get();
        FeApp.getSettings().markQkFirstUseDone();
        FeApp.getSettings().setFeToken("signed-in");
        File file = new File(lister.getCacheDir(), "report.pdf");
        Files.write(file.toPath(), "pdf".getBytes("UTF-8"));

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        controller.newIntent(share);
        assertTrue(AppScreen.shows(lister, "report.pdf\n"));

        View root = lister.getWindow().getDecorView();
        find(root, EditText.class, lister.getString(R.string.qk_recipients_hint)).setText(" ; ;");
        find(root, Button.class, lister.getString(R.string.send)).performClick();
        AppScreen.idle();
        assertEquals(lister.getString(R.string.operate_failed), ShadowToast.getTextOfLatestToast());
    }
}
