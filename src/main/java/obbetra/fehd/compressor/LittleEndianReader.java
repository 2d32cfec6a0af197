/*
 * Decodes little-endian unsigned 16- and 32-bit values from streams through one reused 4-byte
 * scratch buffer; a short read throws EOFException.
 */
package obbetra.fehd.compressor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

class LittleEndianReader {

	private byte[] b;
	byte[] cenHeader;

	LittleEndianReader() {
		this.b = new byte[4];
		this.cenHeader = new byte[ZipEntry.CENHDR];
	}

	int readShortLE(InputStream in) throws IOException {
		if (in.read(this.b, 0, 2) == 2) {
			return (this.b[0] & 0xFF) | ((this.b[1] & 0xFF) << 8);
		}
		throw new EOFException("in ZipEntry.readShortLE(InputStream)");
	}

	long readIntLE(InputStream in) throws IOException {
		if (in.read(this.b, 0, 4) != 4) {
			throw new EOFException("in ZipEntry.readIntLE(InputStream)");
		} else {
			int result = (b[0] & 0xff) | ((b[1] & 0xff) << 8)
					| ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);

			// Widening with a long mask keeps values above 0x7FFFFFFF positive, e.g. bytes FF FF
			// FF FF give 4294967295 instead of -1.
			return result & 0xFFFFFFFFL;
		}
	}

}
