package obbetra.fehd;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: FeApp from the manifest, FileLister launched as the launcher does it. Saves
 * target/start-screen.png and target/start-views.txt, then the same of the storage folder (the
 * README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileListerStartTest {

    @Test
    public void startsOnTheHomePageAndOpensTheStorageFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "StartTestFolder");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        new File(folder, "note.txt").createNewFile();

        FileLister lister = ListerScreen.launch().get();
        View root = lister.getWindow().getDecorView();
        ListerScreen.save(root, "start");
        String sdcard = lister.getString(R.string.sdcard);
        assertTrue("home page lists the storage entry: " + ListerScreen.texts(root),
                ListerScreen.texts(root).contains(sdcard));

        ListerScreen.clickText(root, sdcard);
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        ListerScreen.save(root, "storage");
        assertTrue("storage lists the test's folder: " + ListerScreen.texts(root),
                ListerScreen.texts(root).contains("StartTestFolder"));
    }
}
