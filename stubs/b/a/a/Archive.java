/*
 * Stand-in for b.a.a.Archive, the archive of the renamed RAR reader (a modified junrar build, not
 * published). It hands the work to com.github.junrar.Archive 7.5.5 and turns junrar's errors
 * into b.a.a.b.RarException of the matching type; an entry that is encrypted and fails to unpack counts as
 * a CRC error (wrong or missing password), as the app expects.
 */
package b.a.a;

import android.os.AsyncTask;

import b.a.a.b.RarExceptionType;
import b.a.a.d.FileHeader;

import com.github.junrar.exception.CrcErrorException;
import com.github.junrar.exception.NotRarArchiveException;
import com.github.junrar.exception.RarException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Archive {

    private final com.github.junrar.Archive archive;

    /** The boolean of the original build is not used here. */
    public Archive(File file, String password, boolean unused) throws b.a.a.b.RarException, FileNotFoundException {
        try {
            archive = new com.github.junrar.Archive(file, password);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (NotRarArchiveException e) {
            throw new b.a.a.b.RarException(RarExceptionType.notRarArchive);
        } catch (RarException | IOException e) {
            throw new b.a.a.b.RarException(RarExceptionType.badRarArchive);
        }
    }

    /** The archive's headers are encrypted. */
    public boolean isEncrypted() {
        try {
            return archive.isEncrypted();
        } catch (RarException e) {
            return false;
        }
    }

    public List<FileHeader> getFileHeaders() {
        List<FileHeader> headers = new ArrayList<FileHeader>();
        for (com.github.junrar.rarfile.FileHeader fh : archive.getFileHeaders()) {
            headers.add(new FileHeader(fh));
        }
        return headers;
    }

    /** The next entry, or null at the end. */
    public FileHeader nextFileHeader() {
        com.github.junrar.rarfile.FileHeader fh = archive.nextFileHeader();
        return fh == null ? null : new FileHeader(fh);
    }

    /**
     * Unpacks the entry into os. When task is given and gets cancelled, writing stops with a
     * cancelRarArchive error; errors carry file, the output being written.
     */
    public void extractFile(FileHeader entry, OutputStream os, final AsyncTask<?, ?, ?> task, File file)
            throws b.a.a.b.RarException, IOException {
        OutputStream out = task == null ? os : new FilterOutputStream(os) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (task.isCancelled()) {
                    throw new CancelledException();
                }
                this.out.write(b, off, len);
            }
        };
        try {
            archive.extractFile(entry.header(), out);
        } catch (RarException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof CancelledException) {
                    throw new b.a.a.b.RarException(RarExceptionType.cancelRarArchive, file);
                }
            }
            boolean crc = e instanceof CrcErrorException || entry.header().isEncrypted();
            throw new b.a.a.b.RarException(crc ? RarExceptionType.crcError : RarExceptionType.badRarArchive, file);
        }
    }

    public void close() throws IOException {
        archive.close();
    }

    private static class CancelledException extends IOException {
    }
}
