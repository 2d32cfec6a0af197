package obbetra.fehd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The text viewer: a text file opened from another app shows its text; another encoding re-reads it. */
@RunWith(RobolectricTestRunner.class)
public class TxtReaderTest {

    @Test
    public void showsTheFileAndReReadsItInTheChosenEncoding() throws Exception {
        byte[] bytes = "Grüße aus Köln\n".getBytes(StandardCharsets.UTF_8);
        File note = new File(Environment.getExternalStorageDirectory(), "note.txt");
        Files.write(note.toPath(), bytes);
        FeApp.getSettings().setTxtViewerEncodings("UTF-8");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(note));
        TxtReader reader = Robolectric.buildActivity(TxtReader.class, view).setup().get();
        TextView text = reader.textView;
        waitForText(text, new String(bytes, StandardCharsets.UTF_8));

        MenuBuilder menu = new MenuBuilder(reader);
        reader.onCreateOptionsMenu(menu);
        reader.onOptionsItemSelected(menu.findItem(R.string.encoding));
        ListerSteps.chooseInDialog("ISO-8859-1");
        waitForText(text, new String(bytes, StandardCharsets.ISO_8859_1));
        assertEquals("ISO-8859-1", FeApp.getSettings().getTxtViewerEncodings());
    }

    static void waitForText(TextView view, String expected) throws Exception {
        for (int i = 0; i < 100 && !expected.equals(String.valueOf(view.getText())); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(expected, String.valueOf(view.getText()));
    }
}
