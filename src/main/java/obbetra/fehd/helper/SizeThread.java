/*
 * Background worker that totals the size of the given entries, optionally counts files and
 * folders, and posts the results to the UI thread through SizeUpdateTask, which reads its
 * package-visible fields. With countOnly false each given entry is counted as a file or a folder;
 * with countOnly true each entry's direct children are counted and current is set to that entry.
 * Every loop checks the dialog's cancelled flag and returns early, in which case no update is
 * posted.
 */
package obbetra.fehd.helper;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.boxnetV2.BoxnetFile;
import obbetra.fehd.dataprovider.cloud.boxnetV2.BoxnetProvider;

class SizeThread extends Thread {

		/**
		 * The entry flag is stored as countOnly and containLabel as prefix; a null prefix tells
		 * SizeUpdateTask to leave the contents row unchanged.
		 */
		public SizeThread(FileEntry[] files, String sizeLabel, String containLabel, FileLister parent, boolean entry) {
			this.entries = files;
			this.sizeLabel = sizeLabel;
			this.lister = parent;
			this.prefix = containLabel;
			fileCount = 0;
			folderCount = 0;
			this.countOnly = entry;
		}

		long totalSize;

		/**
		 * Entry whose value SizeUpdateTask shows as the edit time; while null, the edit-time row
		 * keeps its placeholder.
		 */
		FileEntry current;

		int fileCount;
		int folderCount;

		String sizeLabel;

		FileLister lister;

		String prefix;

		private FileEntry[] entries;
		private boolean countOnly;

		public void run() {
			// Fields are written on this thread and read later on the UI thread, after the update
			// is posted below.
			totalSize = computeSizes(entries);

			if (FileDetailDialog.cancelled.get()) {
				return;
			}

			lister.runOnUiThread(new SizeUpdateTask(this));
		}

		private long computeSizes(FileEntry[] entries) {
			long totalSize = 0;
			final int size = entries.length;

			for (int i = 0; i < size; ++i) {
				if (FileDetailDialog.cancelled.get()) {
					return 0;
				}
				if (!countOnly) {
					// Type 0 is a file; anything else counts as a folder.
					if (entries[i].getType() == 0) {
						fileCount++;
					} else {
						folderCount++;
					}
				} else {
					current = entries[i];
					countChildren(entries[i]);
				}
				// Sizes add up across entries, for example entries of 100 and 250 bytes give 350.
				totalSize += sizeOf(entries[i]);
			}

			return totalSize;
		}

		private long sizeOf(FileEntry entry) {
			// For a Boxnet provider the entry is fetched again by id and type and stored in
			// current, so the update shows its freshest data.
			if (lister.getCurrentProvider() instanceof BoxnetProvider) {
				current = ((BoxnetProvider) lister.getCurrentProvider()).fetchEntry(
						((BoxnetFile) entry).getId(), ((BoxnetFile) entry).getType());
				return current.getLastModified(); // current 用于保存最新的时间数据.
			}
			if (entry.getType() == 0) {
				return entry.getLength();
			} else {
				try {
					FileEntry[] files = entry.listChildren();

					// A null listing counts as size 0.
					if (files == null) {
						return 0;
					}

					long totalSize = 0;
					final int size = files.length;

					for (int i = 0; i < size; ++i) {
						if (FileDetailDialog.cancelled.get()) {
							return 0;
						}
						if (files[i].getType() == 0) {
							totalSize += files[i].getLength();
						} else {
							// Subfolders recurse with no depth limit, so each nested level adds a
							// stack frame.
							totalSize += sizeOf(files[i]);
						}
					}
					return totalSize;
				} catch (Exception e) {
					return -1;
				}
			}
		}

		private void countChildren(FileEntry entry) {
			// Only type 1 counts as a folder here, and only direct children are counted, for
			// example a folder holding 3 files and 2 subfolders adds 3 files and 2 folders.
			if (1 == entry.getType()) {
				FileEntry[] files = entry.listChildren();
				if (files == null) {
					return;
				}
				for (int i = 0; i < files.length; i++) {
					if (1 == files[i].getType()) {
						folderCount++;
					} else {
						fileCount++;
					}
				}
			}
		}
	}
