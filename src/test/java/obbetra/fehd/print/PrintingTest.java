package obbetra.fehd.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.toolbar.FileActions;

/**
 * Printing (job 79) within the free prints: the print item on a ticked image starts PrintingActivity,
 * whose first-print tip hands the image to the print framework. (Past the free count the licence
 * check asks to buy instead: BillingTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    @Test
    public void printingATickedImageCountsAPrintAndClosesTheScreen() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Prints");
        dir.mkdirs();
        File image = new File(dir, "photo.png");
        ListerScreen.png(image, 40, 30, Color.RED);

        FileLister lister = ListerScreen.launch().get();
        BaseListProvider provider = ListerScreen.tick(lister, dir, "photo.png");
        new FileActions(provider).onToolbarItemClick(R.id.toolbar_print);
        Intent toPrint = shadowOf(lister).getNextStartedActivity();
        assertEquals(PrintingActivity.class.getName(), toPrint.getComponent().getClassName());
        assertEquals(Uri.fromFile(image), toPrint.getData());

        PrintingActivity screen = Robolectric.buildActivity(PrintingActivity.class, toPrint).setup().get();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, FeApp.getSettings().getHasPrintCount());
        assertTrue(screen.isFinishing());
    }
}
