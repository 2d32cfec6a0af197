/*
 * Background worker that hashes one entry's stream, passing in the dialog's cancelled flag, and
 * posts the resulting text to the UI thread for display.
 */
package obbetra.fehd.helper;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileEntry;

class Md5Thread extends Thread {
		private final FileEntry entry;

		private final FileLister lister;

		Md5Thread(FileEntry entry, FileLister lister) {
			this.entry = entry;
			this.lister = lister;
		}

		public void run() {
			StringBuffer md5Buf = new StringBuffer(Md5Util.md5FromStream(entry.openInputStream(), FileDetailDialog.cancelled));
			// An empty result is treated as failure, and a dismissed dialog gets no update.
			if (FileDetailDialog.cancelled.get() || md5Buf.length() == 0) {
				return;
			}
			
			// 分行显示，最后5个字符换到下一行
			md5Buf.insert(md5Buf.length() - 5, "\n");
			// For example, a 32-character digest gets the newline at index 27, leaving 27
			// characters on the first line and 5 on the second.
			lister.runOnUiThread(new Md5UpdateTask(this, md5Buf));
		}
	}
