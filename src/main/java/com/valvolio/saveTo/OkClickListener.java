/*
 * Handles the OK button for both modes of FileDialogActivity. With a source file, it copies that
 * file into targetDir and finishes. With images in pdfPaths, it finishes the activity and then
 * either writes every PDF at once or, when some PDFs already exist, opens one conflict dialog per
 * clash. The dialogs' listeners edit existingFiles and overwriteList, and each answer runs a
 * PrintPendingRunnable that writes the queued images after the last answer. Toasts and conflict
 * dialogs use the gallery or file lister activity as their context.
 */
package com.valvolio.saveTo;

import android.app.Activity;
import android.content.DialogInterface;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;

import com.valvolio.file.FileFactory;

import java.io.File;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.picture.ImageGalleryActivity;

class OkClickListener implements DialogInterface.OnClickListener {
	final FileDialogActivity activity;

	OkClickListener(FileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Copy mode: a single toast reports the copy result, then the activity closes.
		if ((this.activity.targetDir != null) && (this.activity.sourceFile != null)) {
			if (FileUtils.copyFile(this.activity, new File(this.activity.sourceFile.getPath()), new File(this.activity.targetDir.getPath())))
				AppUtils.showToast(this.activity, R.string.operate_ok);
			else {
				AppUtils.showToast(this.activity, R.string.operate_failed);
			}

			this.activity.finish();
		}

		if ((this.activity.targetDir != null) && (this.activity.pdfPaths != null) && (this.activity.pdfPaths.size() > 0)) {
			FileLister.getInstance().getCurrentProvider().refresh();
			FileLister.getInstance().refreshPages();
			this.activity.finish();
			Activity parent;
			// The gallery instance is the context when the images came from it; otherwise the file
			// lister is.
			if (this.activity.fromGallery) {
				if (ImageGalleryActivity.getInstance() != null)
					parent = ImageGalleryActivity.getInstance();
				else
					parent = null;
			}
			else parent = FileLister.getInstance();

			// Collects each image whose target PDF, with the same name plus .pdf in targetDir,
			// already exists.
			for (String imagePath : this.activity.pdfPaths) {
				int lastSlashIndex = imagePath.lastIndexOf("/");
				String imageName = imagePath.substring(lastSlashIndex + 1,
						imagePath.lastIndexOf("."));
				File pdfFile = FileFactory.create(this.activity.targetDir
						.getPath()
						+ "/"
						+ imageName + ".pdf");

				if (pdfFile.exists()) {
					this.activity.existingFiles.add(imagePath);
				}
			}
			// No clashes: every image gets a page in one shared document, and writePdf writes its
			// file.
			if (this.activity.existingFiles.size() <= 0) {
				PrintAttributes printAttributes = new PrintAttributes.Builder().setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0))
						.setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();

				if (printAttributes == null) {
					Toast.makeText(parent, R.string.operate_failed, Toast.LENGTH_SHORT).show();
					return;
				}

				PrintedPdfDocument printedPdfDocument = new PrintedPdfDocument(FileLister.getInstance(), printAttributes);

				int allCount = 0;
				for (String imagePath : this.activity.pdfPaths) {
					this.activity.writePdf(printedPdfDocument, imagePath, this.activity.targetDir.getPath());
					allCount++;
				}
				if (allCount == this.activity.pdfPaths.size()) {
					Toast.makeText(parent, R.string.operate_ok, Toast.LENGTH_SHORT)
							.show();
				}
				printedPdfDocument.close();
				FileLister.getInstance().getCurrentProvider().refresh();
				FileLister.getInstance().refreshPages();
			} else {
				// Clashes: images without a conflict are queued in overwriteList at once, and one
				// dialog is shown per clash. With three images of which two clash, overwriteList
				// starts with one path and pendingDialogs ends at 2; overwriting one and skipping
				// the other brings the count to 0 and writes two PDFs.
				this.activity.pdfPaths.removeAll(this.activity.existingFiles);
				this.activity.overwriteList.addAll(this.activity.pdfPaths);

				for (int i = 0; i < this.activity.existingFiles.size(); i++) {
					String path = activity.existingFiles.get(i);
					int lastSlashIndex = path.lastIndexOf("/");
					String fileName = path.substring(lastSlashIndex + 1,
							path.lastIndexOf("."));
					File pdfFile = new File(this.activity.targetDir.getPath() + "/" + fileName + ".pdf");
					AlertDialog conflictDialog = this.activity.showConflictDialog(parent, pdfFile.getPath(), path, new PrintPendingRunnable(this));

					if (conflictDialog != null) {
						this.activity.alertDialogs.add(conflictDialog);
						// Tracks how many dialogs have been shown so far.
						this.activity.pendingDialogs = this.activity.alertDialogs.size();
					}
				}
			}
		}
	}
}
