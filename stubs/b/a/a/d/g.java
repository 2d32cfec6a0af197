/*
 * Stand-in for b.a.a.d.g, the FileHeader of the renamed RAR reader (a modified junrar build, not
 * published). It wraps a header of the served com.github.junrar 7.5.5.
 */
package b.a.a.d;

import com.github.junrar.rarfile.FileHeader;

public class g {

    private final FileHeader header;

    public g(FileHeader header) {
        this.header = header;
    }

    /** The wrapped junrar header. */
    public FileHeader header() {
        return header;
    }

    public boolean D() {
        return header.isDirectory();
    }

    public boolean z() {
        return header.isUnicode();
    }

    /** The Unicode name (junrar keeps a UTF-8 stored name in the plain name field). */
    public String o() {
        return header.getFileName();
    }

    public String n() {
        return header.getFileNameString();
    }

    public boolean A() {
        return header.isFileHeader();
    }

    /** Encrypted entry: the reader that has no password skips it. */
    public boolean y() {
        return header.isEncrypted();
    }
}
