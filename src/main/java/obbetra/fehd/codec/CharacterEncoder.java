package obbetra.fehd.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes input in chunks of bytesPerLine() bytes as text lines, each split into atoms of
 * bytesPerAtom() bytes.
 */
public abstract class CharacterEncoder {

    /**
     * Created by encodeBufferPrefix and used by encodeLineSuffix, so an override of the prefix
     * must still set it.
     */
    protected PrintStream out;

    /**
     * Return the number of bytes encoded as one atom.
     */
    protected abstract int bytesPerAtom();

    /**
     * Return the number of bytes encoded per line; also the size of the read
     * buffer.
     */
    protected abstract int bytesPerLine();

    /**
     * Encode the prefix for the entire buffer. By default is simply opens the
     * PrintStream for use by the other functions.
     */
    protected void encodeBufferPrefix(OutputStream outStream) {
	this.out = new PrintStream(outStream);
    }

    /**
     * This method encodes the prefix that starts every output line.
     * 
     * @param outStream
     *            the ouputstream to encode the line prefix
     * @param i
     *            the number of bytes encoded on this line
     */
    protected void encodeLinePrefix(OutputStream outStream, int i) {
    }

    /**
     * This method encodes the linesuffix for every line that is encoded.
     * 
     * @param outStream
     *            the outputstream to encode the line suffix
     */
    protected void encodeLineSuffix(OutputStream outStream) {
        out.println();
    }

    protected void encodeBufferSuffix(OutputStream outStream) {
    }

    /**
     * Encode one "atom" of data.
     */
    protected abstract void encodeAtom(OutputStream outStream, byte data[],
	    int offset, int len) throws IOException;

    /**
     * Fills data from index 0 and returns fewer than data.length only at end of stream; 0 means
     * nothing was left.
     */
    protected int readBytes(InputStream inStream, byte data[])
	    throws IOException {
	int i = 0;
	for (i = 0; i < data.length; i++) {
	    int q = inStream.read();
	    if (q == -1) {
		return i;
	    }
	    data[i] = (byte) q;
	}
	return i;
    }

    /**
     * Encode bytes from the input stream, and write them as text characters to
     * the output stream. This method will run until it exhausts the input
     * stream, but does not print the line suffix for a final line that is
     * shorter than bytesPerLine().
     */
    public void encode(InputStream inStream, OutputStream outStream)
	    throws IOException {
	int j;
	int numBytes;
	byte[] tmpbuffer = new byte[bytesPerLine()];
	encodeBufferPrefix(outStream);

	for (;;) {
	    numBytes = readBytes(inStream, tmpbuffer);
	    if (numBytes == 0) {
		break;
	    }
	    encodeLinePrefix(outStream, numBytes);
	    for (j = 0; j < numBytes; j += bytesPerAtom()) {
		if ((j + bytesPerAtom()) <= numBytes) {
		    encodeAtom(outStream, tmpbuffer, j, bytesPerAtom());
		} else {
		    // A short last atom: 5 bytes with 3-byte atoms gives atoms of 3 and 2 bytes.
		    encodeAtom(outStream, tmpbuffer, j, (numBytes - j));
		}
	    }
	    // A full line gets its suffix and the loop reads again; input that is an exact multiple of
	    // bytesPerLine ends on that 0-byte read.
	    if (numBytes < bytesPerLine()) {
		break;
	    } else {
		encodeLineSuffix(outStream);
	    }
	}
	encodeBufferSuffix(outStream);
    }

    public String encodeToString(byte[] data) {
	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	ByteArrayInputStream inStream = new ByteArrayInputStream(data);
	try {
	    encode(inStream, outStream);
	    // ISO-8859-1 maps each output byte to exactly one char.
	    return outStream.toString("8859_1");
	} catch (Exception ex) {
	    throw new Error("CharacterEncoder.encode internal error");
	}
    }
}
