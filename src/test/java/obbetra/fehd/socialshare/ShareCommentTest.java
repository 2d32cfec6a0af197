package obbetra.fehd.socialshare;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dialog.ShareCommentDialog;

/** Social share by SMS and e-mail (job 75): the comment dialog's OK hands the text to the phone's own apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareCommentTest {

    private static Intent shareFromDialog(FileLister lister, int service) throws Exception {
        new ShareCommentDialog(lister, "notes.txt", "http://127.0.0.1/n", service, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((org.holoeverywhere.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(lister).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no app was opened");
    }

    @Test
    public void smsAndEmailOpenTheirAppsWithTheEditedComment() throws Exception {
        FileLister lister = AppScreen.start();
        String text = lister.getString(R.string.social_share_file) + " notes.txt "
                + lister.getString(R.string.social_share_add) + " http://127.0.0.1/n";

        Intent sms = shareFromDialog(lister, R.string.sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));

        Intent chooser = shareFromDialog(lister, R.string.gmail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }
}
