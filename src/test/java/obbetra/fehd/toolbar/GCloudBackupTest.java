package obbetra.fehd.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import gcloudserver.GCloudServer;
import obbetra.fehd.FeApp;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.GCloud.CloudDataProvider;
import obbetra.fehd.dataprovider.GCloud.CloudDirs;
import obbetra.fehd.dataprovider.GCloud.backup.BackupListAdapter;
import obbetra.fehd.dataprovider.folder.ListCache;
import obbetra.fehd.helper.RootHelper;

/**
 * The GCloud job: files and an app are backed up from their pages' selection; the home entry
 * "GCloud" lists them by category with the space used; there they are downloaded, restored and
 * deleted. The backend is its stand-in on loopback, over the folder the transfer SDK's stand-in
 * uploads into.
 */
@RunWith(RobolectricTestRunner.class)
public class GCloudBackupTest extends ListerSelectionScreen {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GCloudServer server;
    private File store;

    @Before
    public void startServer() throws Exception {
        store = tmp.newFolder("store");
        System.setProperty("stubs.cloudapi.root", store.getPath());
        server = new GCloudServer(store);
        server.start(0);
        System.setProperty("gcloud.api.base", server.base());
        ReflectionHelpers.setStaticField(RootHelper.class, "rootAvailable", false); // no su on the device
        CloudDataProvider.categories = null; // as at the start of the app's process
        BackupListAdapter.clearCache();
        ListCache.clearCaches();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("gcloud.api.base");
        System.clearProperty("stubs.cloudapi.root");
        ReflectionHelpers.setStaticField(RootHelper.class, "rootAvailable", null);
    }

    @Test
    public void backsUpFilesThenListsDownloadsAndDeletesThemByCategory() throws Exception {
        String report = "a report's line\n".repeat(65536); // 1 MB: its upload takes a while
        write("Docs/report.pdf", report);
        write("Docs/manual.pdf", "the manual");
        new File(sd, "Restored").mkdirs();
        launch();
        FeApp.getSettings().setFeToken("signed-in");
        tap(lister.getString(R.string.documents));
        tap(lister.getString(R.string.ebook_doc_pdf_type));
        select("report.pdf", "manual.pdf");
        act(R.string.menu_title_send_to_cloud);
        waitForBackup();
        assertEquals(2, new File(store, "gkcloud/doc").list().length);

        back();
        back();
        tap(lister.getString(R.string.GCloud));
        String documents = lister.getString(R.string.documents);
        waitFor("the categories", () -> shown().contains(documents + " (2)\n1.00 MB"));
        tap(lister.getString(R.string.GCloud_space));
        List<String> space = ListerScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(space.toString(), space.contains(lister.getString(R.string.GCloud_space) + ":1.00 MB / 1.00 GB"));
        ShadowDialog.getLatestDialog().dismiss();

        tap(documents);
        waitFor("the backed-up files", () -> row("report.pdf") != null && row("manual.pdf") != null);
        select("report.pdf");
        act(R.string.download);
        pick("Restored");
        waitFor("report.pdf downloaded", () -> new File(sd, "Restored/report.pdf").length() == report.length());
        assertEquals(report, read("Restored/report.pdf"));

        select("manual.pdf");
        act(R.string.delete);
        tap(lister.getString(R.string.confirm));
        waitFor("manual.pdf deleted", () -> new File(store, "gkcloud/doc").list().length == 1);
        waitFor("the list without it", () -> row("manual.pdf") == null && row("report.pdf") != null);
        back();
        waitFor("the category's new count", () -> shown().contains(documents + " (1)\n1.00 MB"));
    }

    @Test
    public void backsUpAnAppAndRestoresItThroughTheInstaller() throws Exception {
        PackageInfo pkg = openAppsWith("apk/notes.apk", "org.example.notes", "Pocket Notes");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()) // what the backup's copy holds
                .setPackageArchiveInfo(new File(CloudDirs.getTempDir(), "Pocket Notes.apk").getPath(), pkg);
        FeApp.getSettings().setFeToken("signed-in");
        select("Pocket Notes");
        act(R.string.backup);
        tap(lister.getString(R.string.cloud_back_up));
        waitForBackup();

        back();
        tap(lister.getString(R.string.GCloud));
        waitFor("the categories", () -> shown().stream().anyMatch(t -> t.startsWith(lister.getString(R.string.app) + " (1)")));
        tap(lister.getString(R.string.app));
        waitFor("the backed-up app", () -> row("Pocket Notes") != null);
        select("Pocket Notes");
        act(R.string.restore);
        tap(lister.getString(R.string.Okay));
        ShadowActivity shadow = Shadows.shadowOf(lister);
        waitFor("the installer", () -> shadow.peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult install = shadow.getNextStartedActivityForResult();
        assertEquals(301, install.requestCode);
        assertEquals("PK apk bytes", new String(Files.readAllBytes(new File(install.intent.getData().getPath()).toPath())));
    }

    private void waitForBackup() throws Exception {
        waitFor("the backup's end", () -> lister.getString(R.string.cloud_back_up_end).equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<String> shown() {
        return ListerScreen.texts(lister.getCurrentPage().getView());
    }
}
