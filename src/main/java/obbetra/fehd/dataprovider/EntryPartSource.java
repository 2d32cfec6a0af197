/*
 * Adapts a FileEntry to the multipart PartSource so the entry can be sent as one part. Its length,
 * file name and input stream all come from the entry.
 */
package obbetra.fehd.dataprovider;

import java.io.InputStream;

import multipart.PartSource;

public class EntryPartSource implements PartSource {

	private FileEntry entry;

	public EntryPartSource(FileEntry entry) {
		this.entry = entry;
	}

	@Override
	public long getLength() {
		return entry.getLength();
	}

	@Override
	public String getFileName() {
		return entry.getName();
	}

	@Override
	public InputStream createInputStream() {
		return entry.openInputStream();
	}

}
