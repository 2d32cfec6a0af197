package obbetra.fehd;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.dataprovider.adapter.BaseListProvider;

/** Starts FileLister as the launcher does, and reads, taps and saves what its screen shows. */
public class ListerScreen {

    public static ActivityController<FileLister> launch() {
        // No store app on this host: its billing service can't be bound, as on a device without it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<FileLister> controller = Robolectric.buildActivity(FileLister.class, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Opens the folder in the current tab, waits until it lists the name, and ticks that row. */
    public static BaseListProvider tick(FileLister lister, File dir, String name) throws InterruptedException {
        lister.getCurrentPage().openPath(dir.getPath(), 0);
        for (int i = 0; i < 25 && !(lister.getCurrentProvider() instanceof BaseListProvider
                && dir.getPath().equals(lister.getCurrentProvider().getCurrentPath())
                && ((BaseListProvider) lister.getCurrentProvider()).getItemNames().contains(name)); i++) {
            AppScreen.idle();
        }
        BaseListProvider provider = (BaseListProvider) lister.getCurrentProvider();
        provider.setItemSelected(provider.getItemNames().indexOf(name), true);
        return provider;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        return texts;
    }

    public static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    public static boolean clickText(View v, String text) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<String>();
                collectTexts(list.getChildAt(i), texts);
                if (texts.contains(text)) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void save(View root, String name) throws Exception {
        assertNotNull(root);
        File dir = new File("target");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            writePng(bitmap, new File(dir, name + "-screen.png"));
        }
        PrintWriter tree = new PrintWriter(new File(dir, name + "-views.txt"), "UTF-8");
        dump(root, "", tree);
        tree.close();
    }

    /** Writes a picture of one colour as a PNG file. */
    public static void png(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        writePng(bitmap, file);
    }

    private static void writePng(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    public static void dump(View v, String indent, PrintWriter out) {
        if (!v.isShown()) {
            return;
        }
        String name = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        out.println(indent + v.getClass().getSimpleName() + name + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }

    public static String safeName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
