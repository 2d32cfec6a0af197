/*
 * Stand-in for b.a.a.b.a_2, the RarException of the renamed RAR reader (a modified junrar build,
 * not published). Its message is the name of its b_2 type; b() is the output file that was being
 * written when it was thrown, if any.
 */
package b.a.a.b;

import java.io.File;

public class a_2 extends Exception {

    private final b_2 type;
    private final File file;

    public a_2(b_2 type) {
        this(type, null);
    }

    public a_2(b_2 type, File file) {
        super(type.name());
        this.type = type;
        this.file = file;
    }

    /** The same error as cause, now carrying the file that was in work. */
    public a_2(a_2 cause, File file) {
        this(cause.type, file);
        initCause(cause);
    }

    public File b() {
        return file;
    }
}
