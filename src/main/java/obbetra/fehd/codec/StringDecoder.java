package obbetra.fehd.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Decodes Base64 text (A-Z, a-z, 0-9, '+', '/', with '=' padding); line breaks and other
 * characters outside the alphabet are skipped.
 */
public class StringDecoder extends CharacterDecoder {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    protected int bytesPerAtom() {
        return 4;
    }

    protected int bytesPerLine() {
        return 72;
    }

    /**
     * Reads up to four characters and writes the one to three bytes they hold. Ends decoding with
     * EndOfDataException when no character is left.
     */
    protected void decodeAtom(PushbackInputStream inStream, OutputStream outStream, int l)
            throws IOException {
        int[] v = new int[4];
        int n = 0;
        int c;
        while (n < 4 && (c = inStream.read()) != -1) {
            if (c == '=') {
                break;
            }
            int d = ALPHABET.indexOf(c);
            if (d >= 0) {
                v[n++] = d;
            }
        }
        if (n < 2) {
            throw new EndOfDataException();
        }
        outStream.write((v[0] << 2) | (v[1] >> 4));
        if (n > 2) {
            outStream.write(((v[1] & 0x0f) << 4) | (v[2] >> 2));
        }
        if (n > 3) {
            outStream.write(((v[2] & 0x03) << 6) | v[3]);
        }
    }

    public byte[] decode(String text) throws IOException {
        return decodeBuffer(text);
    }
}
