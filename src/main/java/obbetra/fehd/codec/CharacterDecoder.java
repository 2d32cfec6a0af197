/*
 * Abstract base for decoders that turn text into bytes. decodeBuffer reads a stream line by line:
 * it asks decodeLineLength for each line's byte count and decodes that many bytes atom by atom
 * into the output stream. Subclasses supply bytesPerAtom, bytesPerLine and decodeAtom; the prefix
 * and suffix hooks do nothing by default, and the line length defaults to bytesPerLine(). Decoding
 * stops only when a hook throws EndOfDataException, which is caught and followed by
 * decodeBufferSuffix.
 */
package obbetra.fehd.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class CharacterDecoder {
    /**
     * Return the number of bytes in one decoded atom.
     */
    protected abstract int bytesPerAtom();

    /**
     * Return the number of bytes decoded per line.
     */
    protected abstract int bytesPerLine();

    protected void decodeBufferPrefix(PushbackInputStream inStream,
	    OutputStream outStream) {
    }

    protected void decodeBufferSuffix(PushbackInputStream inStream,
	    OutputStream outStream) {
    }

    protected int decodeLineLength(PushbackInputStream inStream,
	    OutputStream outStream) {
	return bytesPerLine();
    }

    protected void decodeLineSuffix(PushbackInputStream inStream,
	    OutputStream outStream) {
    }

    /**
     * The default throws EndOfDataException at once, so decodeBuffer ends after its first atom
     * unless a subclass overrides this.
     */
    protected void decodeAtom(PushbackInputStream inStream,
	    OutputStream outStream, int l) throws IOException {
	throw new EndOfDataException();
    }

    /**
     * Reads byte by byte until len bytes are stored at offset. It returns -1 only when the stream
     * ends before any byte; for example, len 4 with 2 bytes left returns 2.
     */
    protected int readFully(InputStream in, byte buffer[], int offset, int len)
	    throws IOException {
	for (int i = 0; i < len; i++) {
	    int q = in.read();
	    if (q == -1)
		return i == 0 ? -1 : i;
	    buffer[i + offset] = (byte) q;
	}
	return len;
    }

    public void decodeBuffer(InputStream inStream, OutputStream outStream)
	    throws IOException {
	PushbackInputStream ps = new PushbackInputStream(inStream);

	decodeBufferPrefix(ps, outStream);
	try {
	    // decodeAtom ends the loop by throwing EndOfDataException
	    for (;;) {
		int length = decodeLineLength(ps, outStream);
		int i;
		// Full atoms are decoded while another atom still fits strictly before length. With atom
		// size 3 and length 10, atoms start at 0, 3 and 6, i ends at 9, and a 1-byte partial atom
		// follows; with length 9, the atom at 6 is decoded full by the branch below.
		for (i = 0; (i + bytesPerAtom()) < length; i += bytesPerAtom()) {
		    decodeAtom(ps, outStream, bytesPerAtom());
		}
		if ((i + bytesPerAtom()) == length) {
		    decodeAtom(ps, outStream, bytesPerAtom());
		} else {
		    decodeAtom(ps, outStream, length - i);
		}
		decodeLineSuffix(ps, outStream);
	    }
	} catch (EndOfDataException e) {
	    decodeBufferSuffix(ps, outStream);
	}
    }

    public byte[] decodeBuffer(String inString) throws IOException {
	// The deprecated getBytes keeps only the low byte of each char, so characters above 0xFF do
	// not survive.
	byte[] foo = new byte[inString.length()];
	inString.getBytes(0, inString.length(), foo, 0);

	ByteArrayInputStream inStream = new ByteArrayInputStream(foo);
	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	decodeBuffer(inStream, outStream);
	return outStream.toByteArray();
    }

}
