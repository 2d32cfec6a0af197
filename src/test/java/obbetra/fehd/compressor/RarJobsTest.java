package obbetra.fehd.compressor;

import static obbetra.fehd.compressor.ListerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.holoeverywhere.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obbetra.fehd.AppController;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;

/**
 * The archive pages and RAR extraction through the app's RarExtractTask,
 * RarArchiveReader and RarExtractor over the b.a.a stand-in and junrar, on small stored RAR4
 * archives written here.
 */
@RunWith(RobolectricTestRunner.class)
public class RarJobsTest {

    private final File dir = new File(Environment.getExternalStorageDirectory(), "RarJobs");

    @Test
    public void compressedCategoryListsTheArchivesOnTheDevice() throws Exception {
        writeRar(new File(dir, "box.rar"), false, "a.txt", "hello");
        write(new File(dir, "pack.zip"), "PK");
        write(new File(dir, "memo.txt"), "memo");
        FileLister lister = start();
        View root = lister.getWindow().getDecorView();
        AppController.navigate("class_path", 20); // where the home page's "Archives" item ends
        waitFor("archives listed", () -> texts(root).contains("box.rar") && texts(root).contains("pack.zip"));
        assertFalse(texts(root).contains("memo.txt"));
    }

    /** A rar opens as a folder; a folder inside opens in turn; a file there is extracted alone. */
    @Test
    public void browsesARarLikeAFolderAndExtractsOneEntry() throws Exception {
        writeRar(new File(dir, "box.rar"), false, "dir", null, "dir\\b.txt", "bee", "a.txt", "hello");
        FileLister lister = start();
        openFolder(lister, dir);
        View root = lister.getWindow().getDecorView();
        assertTrue(clickText(root, "box.rar"));
        waitFor("rar entries listed", () -> texts(root).contains("a.txt") && texts(root).contains("dir"));
        assertTrue(clickText(root, "dir"));
        waitFor("folder in the rar listed", () -> texts(root).contains("b.txt") && !texts(root).contains("a.txt"));
        assertTrue(clickText(root, "b.txt"));
        dialog().getListView().performItemClick(null, 0, 0); // the menu's only item: unzip
        pressOk(); // default target RarJobs/box/
        waitFor("extraction to end", () -> !dialog().isShowing()); // the task's progress dialog
        assertEquals("bee", read(new File(dir, "box/dir/b.txt")));
        assertFalse(new File(dir, "box/a.txt").exists());
    }

    /** The entry picked is the one written, though an earlier entry's name ends its name. */
    @Test
    public void extractsThePickedEntryNotOneWhoseNameItContains() throws Exception {
        writeRar(new File(dir, "pair.rar"), false, "b.txt", "bee", "ab.txt", "alpha");
        FileLister lister = start();
        openFolder(lister, dir);
        View root = lister.getWindow().getDecorView();
        assertTrue(clickText(root, "pair.rar"));
        waitFor("rar entries listed", () -> texts(root).contains("ab.txt"));
        assertTrue(clickText(root, "ab.txt"));
        dialog().getListView().performItemClick(null, 0, 0);
        pressOk();
        waitFor("extraction to end", () -> !dialog().isShowing());
        assertEquals("alpha", read(new File(dir, "pair/ab.txt")));
        assertFalse(new File(dir, "pair/b.txt").exists());
    }

    /** An item path as the reader lists it, archive name first, extracts that entry alone. */
    @Test
    public void extractsAnItemByThePathThatTheReaderLists() throws Exception {
        File rar = writeRar(new File(dir, "box.rar"), false, "dir", null, "dir\\b.txt", "bee", "a.txt", "hello");
        start();
        RarArchiveReader reader = new RarArchiveReader(rar);
        assertTrue(reader.getItems().contains("box.rar/dir/b.txt"));
        assertTrue(reader.shouldProcess("box.rar/dir/b.txt", new File(dir, "out").getPath(), null));
        assertEquals("bee", read(new File(dir, "out/b.txt")));
        assertFalse(new File(dir, "out/a.txt").exists());
        // An entry that fails to extract (here its CRC) fails the whole extraction.
        File bad = writeRar(new File(dir, "bad.rar"), true, "x.txt", "secret");
        assertFalse(new RarArchiveReader(bad).shouldProcess(null, new File(dir, "out").getPath(), null));
    }

    /**
     * The app takes a CRC error for a missing or wrong password: the probe opens the password
     * screen, and a try with a password that still fails opens it again with its notice. A file
     * that is no RAR at all is reported as a broken archive.
     */
    @Test
    public void crcErrorAsksForAPasswordAndABrokenRarIsReported() throws Exception {
        File bad = writeRar(new File(dir, "locked.rar"), true, "x.txt", "secret");
        File junk = write(new File(dir, "junk.rar"), "no rar at all");
        FileLister lister = start();

        lister.compressFile(bad); // the toolbar's unzip
        pressOk();
        Intent ask = started(PasswordActivity.class);
        assertEquals(0, ask.getIntExtra("showpasswordnotice", -1));
        assertFalse(new File(dir, "locked").exists()); // the probe's folder is removed
        Robolectric.buildActivity(PasswordActivity.class, ask).setup();
        ((EditText) dialog().findViewById(R.id.unzip_password)).setText("pw");
        pressOk();
        assertEquals(2, started(PasswordActivity.class).getIntExtra("showpasswordnotice", -1));

        lister.compressFile(junk);
        pressOk();
        waitForToast(R.string.zip_file_error);
    }

    /** A stored RAR4 archive: pairs of name and text, a null text making a folder. */
    static File writeRar(File file, boolean badCrc, String... namesAndTexts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
        block(out, 0x73, 0, new byte[6], null);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            byte[] name = namesAndTexts[i].getBytes(StandardCharsets.UTF_8);
            boolean folder = namesAndTexts[i + 1] == null;
            byte[] data = folder ? new byte[0] : namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8);
            CRC32 crc = new CRC32();
            crc.update(data);
            ByteBuffer h = ByteBuffer.allocate(25 + name.length).order(ByteOrder.LITTLE_ENDIAN);
            h.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue() ^ (badCrc ? 1 : 0))
                    .putInt(0x5A210000).put((byte) 20).put((byte) 0x30).putShort((short) name.length)
                    .putInt(folder ? 0x10 : 0x20).put(name);
            block(out, 0x74, 0x8000 | (folder ? 0xE0 : 0), h.array(), data);
        }
        block(out, 0x7B, 0x4000, new byte[0], null);
        file.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(file);
        os.write(out.toByteArray());
        os.close();
        return file;
    }

    /** One block: its CRC16 (the low half of a CRC32 over the rest of the header), type, flags, size. */
    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] rest, byte[] data) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(5 + rest.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) type).putShort((short) flags).putShort((short) (7 + rest.length)).put(rest);
        CRC32 crc = new CRC32();
        crc.update(b.array());
        out.write((int) crc.getValue());
        out.write((int) crc.getValue() >> 8);
        out.write(b.array());
        if (data != null) {
            out.write(data);
        }
    }
}
