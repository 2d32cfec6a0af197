package obbetra.fehd.compressor;

import static obbetra.fehd.compressor.ListerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.holoeverywhere.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.toolbar.FileActions;

/**
 * Compress and extract as the user runs them: the toolbar's zip action and its
 * dialog, the unzip dialog, the password screen and the overwrite screen, over the app's
 * Compressor and the zip4j stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipJobsTest {

    private final File dir = new File(Environment.getExternalStorageDirectory(), "ZipJobs");

    @Test
    public void zipsOneFileFromTheToolbarAndUnzipsIt() throws Exception {
        write(new File(dir, "notes.txt"), "hello notes");
        FileLister lister = start();
        BaseListProvider provider = openFolder(lister, dir);
        select(provider, "notes.txt");
        new FileActions(provider).onToolbarItemClick(R.id.toolbar_file_zip);
        pressOk(); // name "notes", folder ZipJobs, no password
        waitForToast(R.string.ziped);

        lister.compressFile(new File(dir, "notes.zip")); // what the toolbar's unzip ends in
        pressOk(); // default target ZipJobs/notes/
        waitForToast(R.string.unziped);
        assertEquals("hello notes", read(new File(dir, "notes/notes.txt")));
    }

    /** A wrong password reopens the password screen with its notice; the right one extracts. */
    @Test
    public void zipsWithAPasswordAndAsksAgainAfterAWrongOne() throws Exception {
        write(new File(dir, "a.txt"), "alpha");
        write(new File(dir, "b.txt"), "beta");
        FileLister lister = start();
        BaseListProvider provider = openFolder(lister, dir);
        select(provider, "a.txt", "b.txt");
        new FileActions(provider).onToolbarItemClick(R.id.toolbar_file_zip);
        ((EditText) dialog().findViewById(R.id.et_zip_password)).setText("secret");
        pressOk(); // both files into ZipJobs/ZipJobs.zip
        waitForToast(R.string.ziped);

        lister.compressFile(new File(dir, "ZipJobs.zip"));
        pressOk();
        Intent ask = started(PasswordActivity.class);
        assertEquals(0, ask.getIntExtra("showpasswordnotice", -1));
        enterPassword(ask, "wrong");
        Intent again = started(PasswordActivity.class);
        assertEquals(2, again.getIntExtra("showpasswordnotice", -1));
        // the failed run's thread tidies the target after asking; a user types slower than that
        waitFor("the failed unzip ends", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof UnzipThread));
        enterPassword(again, "secret");
        waitForToast(R.string.unziped);
        assertEquals("alpha", read(new File(dir, "ZipJobs/a.txt")));
        assertEquals("beta", read(new File(dir, "ZipJobs/b.txt")));
    }

    /** An empty name is refused; "compress each" asks for none and names each archive after its file. */
    @Test
    public void refusesAnEmptyNameAndCompressesEachFileUnderItsOwnName() throws Exception {
        write(new File(dir, "c.txt"), "gamma");
        write(new File(dir, "d.txt"), "delta");
        FileLister lister = start();
        BaseListProvider provider = openFolder(lister, dir);
        select(provider, "c.txt");
        new FileActions(provider).onToolbarItemClick(R.id.toolbar_file_zip);
        ((EditText) dialog().findViewById(R.id.et_zip_name)).setText("");
        pressOk();

        select(provider, "c.txt", "d.txt");
        new FileActions(provider).onToolbarItemClick(R.id.toolbar_file_batch_each_zip);
        pressOk();
        waitForToast(R.string.ziped);
        waitFor("both archives", () -> new File(dir, "c.zip").isFile() && new File(dir, "d.zip").isFile());
        assertFalse(new File(dir, ".zip").exists());
    }

    /** Files already in the target: Skip keeps the old one, Overwrite writes the new one. */
    @Test
    public void asksBeforeWritingOverAnExistingFile() throws Exception {
        File zip = new File(dir, "pair.zip");
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : new String[] {"one.txt", "two.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(("new " + name).getBytes(StandardCharsets.UTF_8));
        }
        out.close();
        write(new File(dir, "pair/one.txt"), "old one");
        write(new File(dir, "pair/two.txt"), "old two");
        FileLister lister = start();

        lister.compressFile(zip);
        pressOk();
        answerOverwrite(DialogInterface.BUTTON_POSITIVE); // Skip
        answerOverwrite(DialogInterface.BUTTON_NEUTRAL); // Overwrite
        waitForToast(R.string.unziped);
        assertEquals("old one", read(new File(dir, "pair/one.txt")));
        assertEquals("new two.txt", read(new File(dir, "pair/two.txt")));
    }

    private static void enterPassword(Intent intent, String password) {
        Robolectric.buildActivity(PasswordActivity.class, intent).setup();
        ((EditText) dialog().findViewById(R.id.unzip_password)).setText(password);
        pressOk();
    }

    private static void answerOverwrite(int button) throws Exception {
        Robolectric.buildActivity(OverwriteActivity.class, started(OverwriteActivity.class)).setup();
        press(button);
    }
}
