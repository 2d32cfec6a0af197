/*
 * Builds the gallery's imageList from a CloudEntryProvider's entries. Media folder and search
 * providers add every entry; other providers add only entries whose names pass isImage. The list
 * is replaced first, so a null entry array leaves it empty.
 */
package obbetra.fehd.gallery;

import java.util.ArrayList;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.apps.SearchResultProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.dns.MediaFolderProvider;
import obbetra.fehd.helper.FileUtils;

class LoadImagesTask implements Runnable {
	final GalleryActivity activity;
	private final FileDataProvider provider;

	LoadImagesTask(GalleryActivity activity, FileDataProvider provider) {
		this.activity = activity;
		this.provider = provider;
	}

	@Override
	public void run() {
		// The cast is unconditional; GalleryActivity runs this task only when the provider is a
		// CloudEntryProvider.
		FileEntry[] entries = ((CloudEntryProvider) provider).getEntries();
		activity.imageList = new ArrayList<FileEntry>();
		if (null != entries) {
			if (provider instanceof MediaFolderProvider
					|| (provider instanceof SearchResultProvider)) {
				for (int i = 0; i < entries.length; i++) {
					activity.imageList.add(entries[i]);
				}
				return;
			}

			for (int i = 0; i < entries.length; i++) {
				String name = entries[i].getName();
				name = name.replaceFirst("/+$", "");
				// Other entries are kept only when their name, with trailing slashes removed,
				// passes isImage. (A VDisk entry's getParentPath is its folder's path.)
				if (FileUtils.isImage(name)) {
					activity.imageList.add(entries[i]);
				}
			}

		}
	}
}
