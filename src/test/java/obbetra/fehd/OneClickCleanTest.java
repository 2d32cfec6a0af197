package obbetra.fehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.dataprovider.adapter.BaseListProvider;

/** The one-click cleaner, opened from the tools on the home page. */
@RunWith(RobolectricTestRunner.class)
public class OneClickCleanTest {

    @Test
    public void oneClickClearsTheClipboardEmptyFoldersAndEmptyFiles() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        new File(sd, "OldJunk").mkdirs();
        new File(sd, "Docs").mkdirs();
        new File(sd, "Docs/empty.txt").createNewFile();
        Files.write(new File(sd, "Docs/keep.txt").toPath(), "kept".getBytes());
        new File(sd, ".app").mkdirs(); // a hidden folder, which the cleaner leaves as it is
        new File(sd, ".app/marker").createNewFile();
        FileLister lister = ListerScreen.launch().get();
        ClipboardManager clip = (ClipboardManager) lister.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("pin", "4711"));

        AppScreen.open(lister, "fe://tool", 12); // the My Tools tab
        ListView tools = ((PullToRefreshListView) lister.getCurrentPage()
                .findViewSafe(R.id.entry_list)).getRefreshableView();
        // the entry lies below the fold: it is tapped by its place among the tools
        List<String> rows = ((BaseListProvider) lister.getCurrentProvider()).getItemNames();
        int pos = rows.indexOf(lister.getString(R.string.one_click_cleaner));
        assertTrue(rows.toString(), pos >= 0);
        tools.performItemClick(null, pos, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(lister.getCurrentPage().findViewSafe(R.id.btn_pad_click).performClick());
        ListerSteps.waitFor(lister, "the junk gone", () -> !new File(sd, "Docs/empty.txt").exists()
                && !new File(sd, "OldJunk").exists() && "".equals(String.valueOf(clip.getText()))
                && lister.getCurrentPage().findViewSafe(R.id.img_clean_pic).getVisibility() == View.VISIBLE);
        assertEquals("kept", new String(Files.readAllBytes(new File(sd, "Docs/keep.txt").toPath())));
        assertTrue(new File(sd, ".app/marker").exists());
    }
}
