/*
 * Runs after each conflict-dialog answer. Once no answers are pending, it writes every path in
 * overwriteList as a PDF into targetDir through one shared document, then refreshes the file
 * lister.
 */
package com.valvolio.saveTo;

import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;

import org.holoeverywhere.widget.Toast;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class PrintPendingRunnable implements Runnable {
	final OkClickListener okListener;

	PrintPendingRunnable(OkClickListener okListener) {
		this.okListener = okListener;
	}

	@Override
	public void run() {
		FileDialogActivity activity = this.okListener.activity;
		// The apply-to-all buttons zero the count before this runs, so the decrement takes it
		// below zero and the write still happens.
		activity.pendingDialogs -= 1;
		if (activity.pendingDialogs <= 0) {
			// The size is read once, and the queued paths are written in list order.
			int size = activity.overwriteList.size();
			PrintAttributes printAttributes = new PrintAttributes.Builder()
					.setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0))
					.setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();

			if (printAttributes != null) {
				PrintedPdfDocument printedPdfDocument = new PrintedPdfDocument(FileLister.getInstance(), printAttributes);

				for (int j = 0; j < size; j++) {
					String path = activity.overwriteList.get(j);
					activity.writePdf(printedPdfDocument, path, activity.targetDir.getPath());
				}
				printedPdfDocument.close();
				FileLister.getInstance().getCurrentProvider().refresh();
				FileLister.getInstance().refreshPages();
				Toast.makeText(FileLister.getInstance(), R.string.operate_ok, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.operate_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
