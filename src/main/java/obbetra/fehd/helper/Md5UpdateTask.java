/*
 * UI-thread runnable that writes the MD5 label and the line-broken digest into the detail dialog's
 * MD5 view.
 */
package obbetra.fehd.helper;

class Md5UpdateTask implements Runnable {
		Md5UpdateTask(Md5Thread owner, final StringBuffer md5Buf) {
			this.owner = owner;
			this.md5Buf = md5Buf;
		}

		final Md5Thread owner;
		private final StringBuffer md5Buf;

		public void run() {
			FileDetailDialog.md5Text.setText(FileDetailDialog.md5Label + md5Buf);
		}
	}
