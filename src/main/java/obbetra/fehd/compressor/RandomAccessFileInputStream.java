/*
 * Exposes a window of a shared RandomAccessFile as an InputStream with its own position and end,
 * so several streams can read one file; each read seeks first under the file's lock.
 */
package obbetra.fehd.compressor;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class RandomAccessFileInputStream extends InputStream {
	RandomAccessFile file;

	/**
	 * Exclusive end offset; ZipReader shrinks it to stop at an entry's compressed data.
	 */
	long length;

	long position;
	private byte[] singleByte;

	public RandomAccessFileInputStream(RandomAccessFile raf, long pos)
			throws IOException {
		this.singleByte = new byte[1];
		file = raf;
		position = pos;
		length = raf.length();
	}

	@Override
	public int available() {
		return (position < length) ? 1 : 0;
	}

	@Override
	public int read() throws IOException {
		return (read(singleByte, 0, 1) == 1) ? singleByte[0] & 0xff : -1;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		synchronized (file) {
			file.seek(position);
			int bytesToRead;

			// Clamps to the end, e.g. position 90, length 100 and count 32 reads 10 bytes; at the
			// end 0 bytes are requested and -1 is returned.
			if (position + byteCount > length) {
				bytesToRead = (int) (length - position);
			} else {
				bytesToRead = byteCount;
			}
			byteCount = file.read(buffer, byteOffset, bytesToRead);

			if (byteCount > 0) {
				position += byteCount;
			} else {
				byteCount = -1;
			}
		}

		return byteCount;
	}

	@Override
	public long skip(long byteCount) {
		if (position + byteCount > length) {
			byteCount = length - position;
		}
		position += byteCount;
		return byteCount;
	}
}
