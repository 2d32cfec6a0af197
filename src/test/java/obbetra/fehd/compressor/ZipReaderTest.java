package obbetra.fehd.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The app's own zip reader over a zip made with java.util.zip (with an extra field and a comment). */
public class ZipReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheEntriesAndReadsStoredAndDeflatedData() throws Exception {
        File file = tmp.newFile("t.zip");
        byte[] stored = "stored text".getBytes(StandardCharsets.UTF_8);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry("dir/"));
        ZipEntry deflated = new ZipEntry("dir/deflated.txt");
        deflated.setExtra(new byte[] {(byte) 0xCA, (byte) 0xFE, 2, 0, 7, 7});
        out.putNextEntry(deflated);
        out.write("deflated text, deflated text, deflated text".getBytes(StandardCharsets.UTF_8));
        ZipEntry plain = new ZipEntry("stored.txt");
        plain.setMethod(ZipEntry.STORED);
        plain.setSize(stored.length);
        CRC32 crc = new CRC32();
        crc.update(stored);
        plain.setCrc(crc.getValue());
        out.putNextEntry(plain);
        out.write(stored);
        out.setComment("a comment");
        out.close();

        ZipReader zip = new ZipReader(file);
        List<String> names = new ArrayList<String>();
        for (Enumeration<? extends ZipReaderEntry> e = zip.entries(); e.hasMoreElements();) {
            names.add(e.nextElement().getName());
        }
        assertEquals(List.of("dir/", "dir/deflated.txt", "stored.txt"), names);
        assertEquals("dir/", zip.getEntry("dir").getName());
        assertNull(zip.getEntry("missing.txt"));
        assertEquals("deflated text, deflated text, deflated text", read(zip.getInputStream(zip.getEntry("dir/deflated.txt"))));
        assertEquals("stored text", read(zip.getInputStream(zip.getEntry("stored.txt"))));
        zip.close();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[64];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
