/*
 * Loads the text near the reader's current page and hands it to the reader's handler as message 1.
 * It opens a fresh stream reader with the current encoding, skips earlier reads of up to 2048
 * chars, then appends up to three more.
 */
package obbetra.fehd;

import android.os.Message;

import com.valvolio.java.Logger;

import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;

import java.io.InputStreamReader;
import java.nio.CharBuffer;

class TextLoaderThread extends Thread {
	final TxtReader reader;

	StringBuilder buffer = null;

	public TextLoaderThread(TxtReader txtReader, StringBuilder builder) {
		super();
		reader = txtReader;
		// The caller's builder is emptied and kept, so the loaded text lands in it.
		buffer = builder.delete(0, builder.length());
	}

	@Override
	public void run() {
		try {
			FileEntry entry = EntryLookup.fromPath(reader.filePath);

			reader.streamReader = new InputStreamReader(entry.openInputStream(), TxtReader.encoding);
			char[] chars = new char[2048];
			int j = 0;
			int k = 0;

			// skip the chunks before the requested page
			while (reader.pageIndex - 3 > ++k) {
				j = reader.streamReader.read(chars);
				if (j <= 0) {
					break;
				}
			}

			TxtReader txtReader = reader;
			txtReader.pageIndex -= 1;

			for (int i = 0; i < 3; i++) {
				j = reader.streamReader.read(chars);
				if (j > 0) {
					buffer.append(chars, 0, j);
				}
			}

			Message message = reader.handler.obtainMessage(1);
			message.obj = CharBuffer.wrap(buffer.toString());
			reader.handler.sendMessage(message);

			return;
		}
		catch (Exception e) {
			Logger.debug("TxtReader", "Exception", e);
		}
	}
}
