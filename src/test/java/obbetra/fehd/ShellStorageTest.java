package obbetra.fehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import obbetra.fehd.dataprovider.local.MountPoint;
import obbetra.fehd.dataprovider.local.RootFileDataProvider;
import obbetra.fehd.helper.RootShell;

/**
 * Jobs 11 (SD-card write access), 39 (storage usage chart), root browsing and mount, from
 * FileLister as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellStorageTest {

    /**
     * Root browsing and "Mount read/write", through the stand-in su that pom.xml puts first on the
     * PATH (src/test/root-shell): the folder is listed from "ls -l -a", whose first line is
     * "total N", and the remount goes to the stand-in mount over a mount list the test sets, so
     * that neither the machine's su nor its mounts are reached.
     */
    @Test
    public void browsesAFolderAsRootAndRemountsItFromTheMenu() throws Exception {
        File system = new File(Environment.getExternalStorageDirectory(), "system");
        assertTrue(new File(system, "etc").mkdirs());
        assertTrue(new File(system, "etc/hosts").createNewFile());
        assertTrue(new File(system, "build.prop").createNewFile());
        MountPoint mount = new MountPoint();
        mount.device = "/dev/block/system";
        mount.mountPath = system.getPath();
        mount.fsType = "ext4";
        mount.options = "ro,relatime";
        ReflectionHelpers.setStaticField(RootFileDataProvider.class, "mounts", Collections.singletonList(mount));
        FeApp.getSettings().setRootEnabled(true); // as the settings screen stores it once su answers as root
        FileLister lister = ListerScreen.launch().get();

        AppScreen.open(lister, system.getPath(), 81);
        ListerSteps.waitFor(lister, "the folder listed as root", () -> ListerSteps.shown(lister).contains("build.prop")
                && lister.getCurrentProvider() instanceof RootFileDataProvider);
        ListerSteps.tap(lister, "etc");
        ListerSteps.waitFor(lister, "the sub-folder listed as root", () -> ListerSteps.shown(lister).contains("hosts"));

        ListerSteps.chooseMenu(lister, R.id.menu_mount);
        assertEquals(lister.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        mount.mountPath = new File(system, "gone").getPath();
        ListerSteps.chooseMenu(lister, R.id.menu_mount);
        assertEquals(lister.getString(R.string.operate_failed), ShadowToast.getTextOfLatestToast());
    }

    /** A script whose output is more than a pipe holds returns all of it. */
    @Test(timeout = 30000)
    public void aScriptWithLongOutputReturnsAllOfIt() {
        String out = RootShell.runShellScript(new String[] {"seq 1 30000"}, true);
        assertEquals(30000, out.split("\n").length);
    }

    /** Job 11: the document-tree picker is asked for, and the external card's tree is kept. */
    /** A link in a root listing opens the folder it points to. */
    @Test
    public void aLinkListedAsRootOpensItsTarget() throws Exception {
        File system = new File(Environment.getExternalStorageDirectory(), "system");
        assertTrue(new File(system, "etc").mkdirs());
        assertTrue(new File(system, "etc/hosts").createNewFile());
        Files.createSymbolicLink(new File(system, "lnk").toPath(), new File(system, "etc").toPath());
        FeApp.getSettings().setRootEnabled(true);
        FileLister lister = ListerScreen.launch().get();

        AppScreen.open(lister, system.getPath(), 81);
        ListerSteps.waitFor(lister, "the folder listed as root", () -> ListerSteps.shown(lister).contains("lnk"));
        ListerSteps.tap(lister, "lnk");
        ListerSteps.waitFor(lister, "the link's target listed", () -> ListerSteps.shown(lister).contains("hosts"));
    }

    @Test
    public void grantsWriteAccessToTheExternalCard() {
        FileLister lister = ListerScreen.launch().get();
        ShadowActivity.IntentForResult asked = pickTree(lister);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        assertEquals(327, asked.requestCode);
        Uri card = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        Shadows.shadowOf(lister).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(card));
        assertEquals(card + "/document/1A2B-3C4D%3A", FeApp.getSettings().getExstorageTreeUri());
        assertEquals(lister.getString(R.string.permission_success), ShadowToast.getTextOfLatestToast());
    }

    /** Choosing the phone's own storage, or backing out, grants nothing. */
    @Test
    public void refusesThePrimaryStorageAndABackOut() {
        FileLister lister = ListerScreen.launch().get();
        Intent primary = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A"));
        Shadows.shadowOf(lister).receiveResult(pickTree(lister).intent, Activity.RESULT_OK, primary);
        assertNull(FeApp.getSettings().getExstorageTreeUri());
        assertEquals(lister.getString(R.string.permission_failure), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Shadows.shadowOf(lister).receiveResult(pickTree(lister).intent, Activity.RESULT_CANCELED, null);
        assertEquals(lister.getString(R.string.permission_failure), ShadowToast.getTextOfLatestToast());
    }

    private static ShadowActivity.IntentForResult pickTree(FileLister lister) {
        lister.openDocumentTree();
        return Shadows.shadowOf(lister).getNextStartedActivityForResult();
    }

    /** The device's media index: the sizes of its images, videos and music. */
    public static class MediaSizes extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor rows = new MatrixCursor(p);
            String kind = uri.getPathSegments().get(1);
            long[] sizes = kind.equals("images") ? new long[] {600000000L, 400000000L}
                    : kind.equals("video") ? new long[] {1000000000L} : new long[] {500000000L};
            for (long size : sizes) {
                rows.addRow(new Object[] {size});
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    /**
     * Job 39: Storage in the menu shows a progress dialog, then a chart whose bars are weighted by
     * the bytes of images, video, music, other used space and free space.
     */
    @Test
    public void showsTheStorageChartSplitByMediaKind() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 250000, 250000);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaSizes());
        FileLister lister = ListerScreen.launch().get();
        ListerSteps.chooseMenu(lister, R.id.menu_data);
        Dialog progress = SpaceUtil.progressDialog;
        ListerSteps.waitFor(lister, "the chart", () -> ShadowDialog.getLatestDialog().findViewById(R.id.space_images) != null);
        assertFalse(progress.isShowing());
        Dialog chart = ShadowDialog.getLatestDialog();
        float[] bytes = {1.0e9f, 1.0e9f, 0.5e9f, 0.572e9f, 1.024e9f};
        int[] bars = {R.id.space_images, R.id.space_video, R.id.space_music, R.id.space_other, R.id.space_free};
        for (int i = 0; i < bars.length; i++) {
            View bar = chart.findViewById(bars[i]);
            assertEquals("bar " + i, bytes[i], ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 1f);
        }
        String info = ((android.widget.TextView) chart.findViewById(R.id.space_info)).getText().toString();
        assertTrue(info, info.startsWith(lister.getString(R.string.sdcard_progress) + ":"));
        assertEquals(1000000000L, FeApp.getSettings().getPicSize());
        assertEquals(500000000L, FeApp.getSettings().getMicSize());
    }

    /** Without a mounted card the progress dialog closes with a note, and no chart comes. */
    @Test
    public void saysSoWhenNoCardIsMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FileLister lister = ListerScreen.launch().get();
        ListerSteps.chooseMenu(lister, R.id.menu_data);
        Dialog progress = SpaceUtil.progressDialog;
        String note = lister.getString(R.string.not_sdcard);
        for (int i = 0; i < 40 && !(note.equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing()); i++) {
            AppScreen.idle();
        }
        assertEquals(note, ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == progress);
    }
}
