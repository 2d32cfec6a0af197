package obbetra.fehd.compressor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Read-only ZIP reader. It reads the central directory once when opened and keeps the entries in a
 * list and a name map.
 */
public class ZipReader {

	RandomAccessFile raf;
	ArrayList<ZipReaderEntry> entryList;

	LittleEndianReader reader = new LittleEndianReader();
	File file;
	String name;

	private HashMap<String, ZipReaderEntry> entryMap;

	public ZipReader(File file) throws IOException {
		this(file, ZipFile.OPEN_READ);
	}

	public ZipReader(File file, int mode) throws IOException {
		this.name = file.getPath();

		// Only OPEN_READ, alone or with OPEN_DELETE, is accepted; any other mode throws
		// IllegalArgumentException.
		if ((mode == ZipFile.OPEN_READ) || (mode == (ZipFile.OPEN_READ | ZipFile.OPEN_DELETE))) {
			// Check the security manager for read access to the given file
			// (this does not check permission to delete the file, however).
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				sm.checkRead(this.name);
			}
		} else {
			throw new IllegalArgumentException();
		}

		// Check the security manager for write access to the given file if
		// it is opened for deletion.
		if ((mode & ZipFile.OPEN_DELETE) != 0) {
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				sm.checkDelete(this.name);
			}
			// file is set only for OPEN_DELETE, and close() deletes the archive when it is set.
			this.file = file;
		}

		raf = new RandomAccessFile(this.name, "r");
		entryList = new ArrayList<ZipReaderEntry>();
		try {
			readCentralDirectory();
		} catch (IOException e) {
			raf.close();
			throw e;
		}
		// Sized at twice the entry count so filling it does not rehash. With duplicate names the
		// map keeps the last entry, while the list keeps them all.
		entryMap = new HashMap<String, ZipReaderEntry>(entryList.size() * 2);
		for (int i = 0; i < entryList.size(); i++) {
			ZipReaderEntry ze = entryList.get(i);
			entryMap.put(ze.getName(), ze);
		}
	}

	@Override
	protected void finalize() throws IOException {
		close();
	}

	/**
	 * Closes this ZIP file. This method is idempotent.
	 */
	public void close() throws IOException {
		RandomAccessFile mRaf = raf;
		if (mRaf != null) { // Only close initialized instances
			synchronized (mRaf) {
				// Once raf is null, getInputStream and the enumeration throw
				// IllegalStateException.
				raf = null;
				mRaf.close();
			}

			if (file != null) {
				AccessController.doPrivileged(new DeleteFileAction(this));
				file = null;
			}
		}
	}

	public Enumeration<? extends ZipReaderEntry> entries() {
		return new ZipEntryEnumeration(this);
	}

	public ZipReaderEntry getEntry(String entryName) {
		if (entryName == null) {
			throw new NullPointerException();
		}
		ZipReaderEntry ze = entryMap.get(entryName);

		if (ze == null) {
			// Falls back to the directory form, so "dir" finds "dir/".
			ze = entryMap.get(entryName + "/");
		}
		return ze;
	}

	/**
	 * Returns an input stream for reading the contents of the specified zip
	 * file entry.
	 */
	public InputStream getInputStream(ZipReaderEntry entry) throws IOException {
		ZipReaderEntry entry1 = getEntry(entry.getName());
		InputStream in = null;

		if (entry1 == null) {
			// An unknown entry gives null, not an exception.
			return null;
		}
		RandomAccessFile localRaf = raf;
		if( localRaf == null){
			throw new IllegalStateException("Zip File closed");
		}
		synchronized (localRaf) {
			// we don't want to wrap a BufferedInputStream around the
			// whole file, so create a RAFStream just for this entry.
			RandomAccessFileInputStream rafin = new RandomAccessFileInputStream(
					localRaf, entry1.localHeaderOffset + ZipFile.LOCEXT);
			// Skips that length plus localExtraLength to reach the entry data.
			rafin.skip(reader.readShortLE(rafin) + entry1.localExtraLength);
			// Caps the stream at compressedSize bytes so reads stop at the end of the entry.
			rafin.length = rafin.position + entry1.compressedSize;
			if (entry1.method == ZipEntry.DEFLATED) {
				in = new InflaterInputStream(rafin, new Inflater(true)) {
					@Override
					public void close() throws IOException {
						try {
							super.close();
						} finally {
							inf.end();
						}
					}
				};
			} else {
				in = rafin;
			}
		}
		return in;
	}

	private void readCentralDirectory() throws IOException {
		// Scan back, looking for the End Of Central Directory field. If
		// the zip file doesn't have an overall comment (unrealistic?) then
		// the EOCD header will be on disk exactly
		// 22 bytes before the end-of-file. If there is a
		// comment, the EOCD header will be before them.
		long scanOffset = raf.length() - ZipFile.ENDHDR;
		if (scanOffset < 0) {
			throw new ZipException("too short to be Zip");
		}

		// A ZIP comment is at most 65535 bytes, so the EOCD cannot start more than 65536 bytes
		// before this point.
		long stopOffset = scanOffset - 65536;
		if (stopOffset < 0) {
			stopOffset = 0;
		}

		while (true) {
			raf.seek(scanOffset);
			if (ZipReaderEntry.readSignature(raf) == ZipFile.ENDSIG) {
				break;
			}

			scanOffset--;
			if (scanOffset < stopOffset) {
				throw new ZipException("EOCD not found; not a Zip archive?");
			}
		}

		// Reading the signature left the file pointer on the disk-number field.
		RandomAccessFileInputStream inRaf = new RandomAccessFileInputStream(
				raf, raf.getFilePointer());
		BufferedInputStream in = new BufferedInputStream(inRaf, ZipFile.ENDHDR);

		int diskNumber = reader.readShortLE(in);
		int diskWithCentralDir = reader.readShortLE(in);
		int numEntries = reader.readShortLE(in);
		int totalNumEntries = reader.readShortLE(in);
		/* centralDirSize = */reader.readIntLE(in);
		long centralDirOffset = reader.readIntLE(in);
		/* commentLen = */reader.readShortLE(in);

		// Multi-disk archives are rejected. numEntries is an unsigned 16-bit count, at most 65535.
		if (numEntries != totalNumEntries || diskNumber != 0
				|| diskWithCentralDir != 0) {
			throw new ZipException("spanned archives not supported");
		}

		inRaf = new RandomAccessFileInputStream(raf, centralDirOffset);
		in = new BufferedInputStream(inRaf, 4096);

		// Central headers are read back to back; each ZipReaderEntry consumes its own header from in.
		for (int i = 0; i < numEntries; i++) {
			ZipReaderEntry newEntry = new ZipReaderEntry(reader, in);
			entryList.add(newEntry);
		}
	}
}
