/*
 * An IOException subtype carrying a message, for codec failures.
 */
package obbetra.fehd.codec;

import java.io.IOException;

public class CodecException extends IOException {
    public CodecException(String s) {
        super(s);
    }
}
