package obbetra.fehd.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each byte as two lower-case hex digits, all on one line.
 */
public class HexEncoder extends CharacterEncoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    protected int bytesPerAtom() {
        return 1;
    }

    protected int bytesPerLine() {
        return 1024;
    }

    protected void encodeLineSuffix(OutputStream outStream) {
    }

    protected void encodeAtom(OutputStream outStream, byte data[], int offset, int len)
            throws IOException {
        int b = data[offset] & 0xff;
        outStream.write(DIGITS[b >> 4]);
        outStream.write(DIGITS[b & 0x0f]);
    }

    public String encode(byte[] data) {
        return encodeToString(data);
    }
}
