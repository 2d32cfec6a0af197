/*
 * Stand-in for b.a.a.d.FileHeader, the entry header of the renamed RAR reader (a modified junrar build, not
 * published). It wraps a header of the served com.github.junrar 7.5.5.
 */
package b.a.a.d;

public class FileHeader {

    private final com.github.junrar.rarfile.FileHeader header;

    public FileHeader(com.github.junrar.rarfile.FileHeader header) {
        this.header = header;
    }

    /** The wrapped junrar header. */
    public com.github.junrar.rarfile.FileHeader header() {
        return header;
    }

    public boolean isDirectory() {
        return header.isDirectory();
    }

    public boolean isUnicode() {
        return header.isUnicode();
    }

    /** The Unicode name (junrar keeps a UTF-8 stored name in the plain name field). */
    public String getFileName() {
        return header.getFileName();
    }

    public String getFileNameString() {
        return header.getFileNameString();
    }

    public boolean isFileHeader() {
        return header.isFileHeader();
    }

    /** Encrypted entry: the reader that has no password skips it. */
    public boolean isEncrypted() {
        return header.isEncrypted();
    }
}
