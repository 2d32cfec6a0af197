package obbetra.fehd.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.AppController;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.receiver.PackageActionReceiver;

/**
 * What the toolbar tests share: FileLister started as the launcher does, a storage folder opened
 * from the home page, rows ticked, and the selection's action bar, lists and dialogs tapped.
 */
public abstract class ListerSelectionScreen {

    protected final File sd = Environment.getExternalStorageDirectory();
    protected ActivityController<FileLister> controller;
    protected FileLister lister;
    protected View root;

    protected void open(String folder) throws Exception {
        launch();
        waitFor("the storage entry", () -> ListerScreen.clickText(root, lister.getString(R.string.sdcard)));
        openListed(folder);
    }

    protected void launch() {
        controller = ListerScreen.launch();
        lister = controller.get();
        root = lister.getWindow().getDecorView();
    }

    /**
     * Installs an app whose APK is the file at apk on the storage, starts FileLister, tells it of
     * the app as the system does, and opens the apps page.
     */
    protected PackageInfo openAppsWith(String apk, String packageName, String label) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(apk, "PK apk bytes");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = label;
        pkg.applicationInfo.sourceDir = new File(sd, apk).getPath();
        pkg.applicationInfo.publicSourceDir = pkg.applicationInfo.sourceDir;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        launch();
        new PackageActionReceiver().onReceive(lister, // as the system tells the app
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg.packageName)));
        Thread.sleep(200); // the app's receiver reads the installed apps again
        AppController.navigate(lister.getString(R.string.application), 4);
        return pkg;
    }

    protected void openListed(String name) throws Exception {
        waitFor("row " + name, () -> row(name) != null);
        ListerScreen.clickText(root, name);
        waitFor("folder " + name, () -> lister.getCurrentProvider().getCurrentPath().endsWith("/" + name));
        idle();
    }

    /** Ticks the select box of each named row. */
    protected void select(String... names) throws Exception {
        for (String name : names) {
            waitFor("row " + name, () -> row(name) != null);
            row(name).findViewById(R.id.ctv_sel).performClick();
            idle();
        }
    }

    /** Taps an item of the action bar shown for the selection: its button, or in its overflow. */
    protected void act(int title) throws Exception {
        View bar = root.findViewById(root.getResources().getIdentifier("action_context_bar", "id", "android"));
        assertTrue("the selection shows the action bar", selecting());
        if (!clickView(bar, lister.getString(title))) {
            overflowButton(bar).performClick();
            tap(lister.getString(title));
        }
        idle();
    }

    /** In the folder picker the action started: opens folder (from the storage root) and taps OK. */
    protected void pick(String folder) throws Exception {
        Intent picker = Shadows.shadowOf(lister).getNextStartedActivity();
        assertEquals(FileDialog.class.getName(), picker.getComponent().getClassName());
        Robolectric.buildActivity(FileDialog.class, picker).setup();
        tap(folder);
        tap(lister.getString(R.string.Okay));
    }

    protected boolean selecting() {
        View bar = root.findViewById(root.getResources().getIdentifier("action_context_bar", "id", "android"));
        return bar != null && bar.isShown();
    }

    protected static View overflowButton(View bar) {
        return find(bar, v -> v.isShown() && v.getClass().getSimpleName().equals("OverflowMenuButton"));
    }

    /** Taps an item of the options menu's overflow. */
    protected void menu(int title) throws Exception {
        View bar = root.findViewById(root.getResources().getIdentifier("action_bar", "id", "android"));
        overflowButton(bar).performClick();
        tap(lister.getString(title));
    }

    protected void type(int editId, String text) throws Exception {
        idle();
        ((EditText) topView(editId)).setText(text);
    }

    protected View topView(int id) {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = g.getRootView(names[i]).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no view " + id + " in " + windowTexts());
    }

    /** Taps the shown view with this text in the topmost window that has one. */
    protected void tap(String text) throws Exception {
        idle();
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View w = g.getRootView(names[i]);
            if (ListerScreen.clickText(w, text) || clickView(w, text)) {
                idle();
                return;
            }
        }
        for (int i = names.length - 1; i >= 0; i--) { // rows scrolled out of sight
            if (clickInAdapter(g.getRootView(names[i]), text)) {
                idle();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text + ": " + windowTexts());
    }

    protected List<String> windowTexts() {
        List<String> out = new ArrayList<String>();
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            ListerScreen.collectTexts(g.getRootView(name), out);
        }
        return out;
    }

    private static boolean clickView(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.isClickable()) {
                    return c.performClick();
                }
            }
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickView(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Finds a shown list's row whose text is this label (a count may follow it) and taps it. */
    private static boolean clickInAdapter(View v, String label) {
        if (v instanceof AdapterView && v.isShown()) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int pos = 0; pos < list.getCount(); pos++) {
                View row = list.getAdapter().getView(pos, null, list);
                List<String> texts = new ArrayList<String>();
                collectAll(row, texts);
                if (texts.stream().anyMatch(t -> t.equals(label) || t.startsWith(label + " (") || t.startsWith(label + "\n"))) {
                    list.setSelection(pos);
                    return list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickInAdapter(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectAll(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectAll(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The row (the view holding the select box) of the current folder's list that shows name. */
    protected View row(String name) {
        View page = lister.getCurrentPage().getView();
        View list = page == null ? null : page.findViewById(R.id.entry_list);
        View r = list == null ? null : find(list, v -> v.isShown() && v instanceof TextView
                && name.equals(((TextView) v).getText().toString()));
        while (r != null && r.findViewById(R.id.ctv_sel) == null) {
            r = r.getParent() instanceof View ? (View) r.getParent() : null;
        }
        return r;
    }

    protected static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), p);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Presses the device's Back key and lets the app answer it. */
    public void back() throws Exception {
        lister.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    protected static void idle() throws Exception {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** Whether the copy task has ended, so that it refreshes no lister of a later test. */
    protected boolean copyEnded() {
        return lister.getString(R.string.operate_ok).equals(ShadowToast.getTextOfLatestToast());
    }

    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    protected void write(String path, String text) throws Exception {
        File f = new File(sd, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(sd, path).toPath()), StandardCharsets.UTF_8);
    }
}
