package obbetra.fehd.compressor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * One entry of a ZipReader, read from its central directory header: the fixed 46 bytes, then the
 * name, the extra field and the comment.
 */
public class ZipReaderEntry {

	private String name;
	int method;
	long compressedSize;
	long localHeaderOffset;
	/**
	 * The name length; ZipReader skips it together with the local extra length that it reads from
	 * the local header.
	 */
	int localExtraLength;

	ZipReaderEntry(LittleEndianReader reader, InputStream in) throws IOException {
		byte[] hdr = reader.cenHeader;
		readFully(in, hdr);
		if (intAt(hdr, 0) != ZipEntry.CENSIG) {
			throw new ZipException("Central Directory Entry not found");
		}
		method = shortAt(hdr, ZipEntry.CENHOW);
		compressedSize = intAt(hdr, ZipEntry.CENSIZ);
		int nameLength = shortAt(hdr, ZipEntry.CENNAM);
		int extraLength = shortAt(hdr, ZipEntry.CENEXT);
		int commentLength = shortAt(hdr, ZipEntry.CENCOM);
		localHeaderOffset = intAt(hdr, ZipEntry.CENOFF);

		byte[] nameBytes = new byte[nameLength];
		readFully(in, nameBytes);
		name = new String(nameBytes, "UTF-8");
		localExtraLength = nameLength;
		// the extra field and the comment are read past and not kept
		readFully(in, new byte[extraLength + commentLength]);
	}

	public String getName() {
		return name;
	}

	/** Reads a 4-byte little-endian signature at the file pointer. */
	static long readSignature(RandomAccessFile raf) throws IOException {
		byte[] b = new byte[4];
		raf.readFully(b);
		return intAt(b, 0);
	}

	private static void readFully(InputStream in, byte[] b) throws IOException {
		int off = 0;
		while (off < b.length) {
			int n = in.read(b, off, b.length - off);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
		}
	}

	private static int shortAt(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
	}

	private static long intAt(byte[] b, int off) {
		return (shortAt(b, off) | ((long) shortAt(b, off + 2) << 16)) & 0xFFFFFFFFL;
	}
}
