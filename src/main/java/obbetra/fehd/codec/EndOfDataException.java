/*
 * Message-less IOException that decodeBuffer catches to end decoding.
 */
package obbetra.fehd.codec;

import java.io.IOException;

public class EndOfDataException extends IOException {

}
