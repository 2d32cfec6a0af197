/*
 * Stand-in for b.a.a.b.RarException, the error of the renamed RAR reader (a modified junrar build,
 * not published). Its message is the name of its RarExceptionType; getFile() is the output file that was being
 * written when it was thrown, if any.
 */
package b.a.a.b;

import java.io.File;

public class RarException extends Exception {

    private final RarExceptionType type;
    private final File file;

    public RarException(RarExceptionType type) {
        this(type, null);
    }

    public RarException(RarExceptionType type, File file) {
        super(type.name());
        this.type = type;
        this.file = file;
    }

    /** The same error as cause, now carrying the file that was in work. */
    public RarException(RarException cause, File file) {
        this(cause.type, file);
        initCause(cause);
    }

    public File getFile() {
        return file;
    }
}
