package obbetra.fehd;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts FileLister as the launcher does and reads what its window shows; shared by the job tests.
 */
public class AppScreen {

    public static FileLister start() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        FileLister lister = Robolectric.buildActivity(FileLister.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return lister;
    }

    /** Opens a page in the current tab as a home-page entry does, and lets it load. */
    public static void open(FileLister lister, String path, int mode) throws InterruptedException {
        AppController.navigate(path, mode);
        idle();
    }

    /** Runs what the main thread has due, lets background work go on, and moves the clock on. */
    public static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Whether the window shows the text within five seconds, as a page loads. */
    public static boolean shows(FileLister lister, String text) throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            if (texts(lister).contains(text)) {
                return true;
            }
            idle();
        }
        return false;
    }

    /** The texts of the visible text views in the window. */
    public static List<String> texts(FileLister lister) {
        List<String> out = new ArrayList<String>();
        collect(lister.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
