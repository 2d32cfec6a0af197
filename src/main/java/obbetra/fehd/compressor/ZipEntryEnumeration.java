/*
 * Walks a ZipReader's entry list by index in central directory order, throwing
 * IllegalStateException from either method once the reader has been closed.
 */
package obbetra.fehd.compressor;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class ZipEntryEnumeration implements
		Enumeration {
	final ZipReader zipFile;
	private int index;

	ZipEntryEnumeration(ZipReader zipFile) {
		this.zipFile = zipFile;
		this.index = 0;
	}

	public Object nextElement() {
		return nextEntry();
	}

	public boolean hasMoreElements() {
		if (this.zipFile.raf == null) {
			throw new IllegalStateException("Zip File closed.");
		}
		return index < this.zipFile.entryList.size();
	}

	public ZipReaderEntry nextEntry() {
		if (this.zipFile.raf == null) {
			throw new IllegalStateException("Zip File closed.");
		}
		if (index >= this.zipFile.entryList.size()) {
			throw new NoSuchElementException();
		}
		// The entry list is fixed after construction, so the index alone tracks progress; calling
		// past the end throws NoSuchElementException.
		return this.zipFile.entryList.get(index++);
	}
}
