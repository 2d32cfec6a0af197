/*
 * Handles toolbar items for lists of files on a remote host: select-all toggling, cancelling, and
 * downloading the selected entries. A download needs Wi-Fi or mobile data, one of the two
 * supported providers and a non-empty selection. It then ensures the downloader service runs,
 * builds one DownloadRequest per MediaFileEntry with a URL from JmdnsManager, and queues it
 * through DownloadHelper.
 */
package obbetra.fehd.toolbar;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Set;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.apps.SearchResultProvider;
import obbetra.fehd.dataprovider.dns.MediaFileEntry;
import obbetra.fehd.dataprovider.dns.MediaFolderProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.ShareServiceManager;
import com.valvolio.downloader.DownloadHelper;
import com.valvolio.downloader.DownloadRequest;
import com.valvolio.fejmdns.JmdnsManager;

public class ServiceListToolbarAction extends ToolbarActionBase {

	private BaseListProvider listProvider;

	public ServiceListToolbarAction(BaseListProvider provider) {
		super(provider);
		this.listProvider = provider;
	}

	@Override
	public int getPartialSelectedMenu() {
		return R.menu.toolbar_file_servicelist;
	}

	@Override
	public int getAllSelectedMenu() {
		return R.menu.toolbar_file_servicelist;
	}

	@Override
	public void onToolbarItemClick(int menuId) {
		Set<Integer> set = listProvider.getSelectedPositions();
		switch (menuId) {
		case R.id.toolbar_servicelist_selectall:
			if (set.size() == listProvider.getSelectableCount()) {
				listProvider.reload();
			} else {
				listProvider.selectAll();
			}
			listProvider.getLister().refreshPages();
			break;

		case R.id.toolbar_servicelist_cancel:
			listProvider.reload();
			listProvider.getLister().refreshPages();
			break;

		case R.id.toolbar_servicelist_download:

			// With neither Wi-Fi nor mobile data available, the user gets the network settings
			// dialog instead of a download.
			if (!AppUtils.isWifiAvailable(listProvider.lister)
					&& !AppUtils.isMobileAvailable(listProvider.lister)) {
				Dialogs.showNetworkSettingsDialog((Activity) listProvider.lister);
			} else {
				downloadSelected();
			}

			break;

		}

	}

	private void downloadSelected() {
		// The host comes from MediaFolderProvider.getHost or
		// SearchResultProvider.initDragListener; any other provider returns without doing
		// anything.
		String host = "";
		if (!(listProvider instanceof MediaFolderProvider)
				&& !(listProvider instanceof SearchResultProvider)) {
			return;
		}
		Set<Object> selectedItems = null;
		if (listProvider instanceof MediaFolderProvider) {
			MediaFolderProvider folder = (MediaFolderProvider) listProvider;
			selectedItems = folder.getSelectedItems();
			host = folder.getHost();
		} else if (listProvider instanceof SearchResultProvider) {
			SearchResultProvider result = (SearchResultProvider) listProvider;
			selectedItems = result.getSelectedItems();
			host = result.initDragListener();
		}
		// A null or empty selection returns before any reload, so the selection stays as it was.
		if (selectedItems == null || selectedItems.size() < 1) {
			return;
		}
		FileLister instance = FileLister.getInstance();
		if (!ShareServiceManager.isDownloaderRunning(instance)) {
			ShareServiceManager.startDownloaderService(listProvider.lister, null);
		}
		// A null storage path skips all downloads and shows a no-SD-card toast, but still resets
		// the selection.
		if (AppUtils.getStoragePath() != null) {
			for (Object object : selectedItems) {
				if (object instanceof MediaFileEntry) {
					String fileType = "";
					MediaFileEntry fileEntry = (MediaFileEntry) object;
					// Entries without fileInfo are skipped, since the file id comes from it.
					if (fileEntry.fileInfo != null) {
						String fileId = null;
						String fileName = fileEntry.getName();
						String fileFullPath = fileEntry.getFullPath();
						fileId = fileEntry.fileInfo.getId();
						long lastModified = fileEntry.getLastModified();
						// When the full path has a slash, the name becomes its last segment: for
						// category 6 only if the entry's own name is empty, for other categories
						// always. For example, /sdcard/Music/a.mp3 becomes a.mp3. The category is
						// read from MediaFolderProvider even for search results.
						if (!TextUtils.isEmpty(fileFullPath)
								&& fileFullPath.contains("/")) {
							if (MediaFolderProvider.getCategory() == 6) {
								if (TextUtils.isEmpty(fileName)) {
									fileName = fileFullPath
											.substring(fileFullPath
													.lastIndexOf("/") + 1);
								}
							} else {
								fileName = fileFullPath
										.substring(fileFullPath
												.lastIndexOf("/") + 1);
							}
						}
						// The current media category decides the file type sent to the server
						switch (MediaFolderProvider.getCategory()) {
						case 0:
							fileType = "picture";
							break;
						case 1:
							fileType = "music";
							break;
						case 2:
							fileType = "video";
							break;
						case 3:
							fileType = "ebook";
							break;
						case 4:
							fileType = "doc";
							break;
						case 5:
							fileType = "compress";
							break;
						case 6:
							fileType = "apk";
							break;
						// Category 7 names get .apk appended, so Notes becomes Notes.apk; a
						// category outside 0 to 7 leaves the type empty.
						case 7:
							fileType = "app";
							fileName = new StringBuilder(String.valueOf(fileName))
									.append(".apk").toString();
							break;
						}
						// The URL combines the host, type, file id and full path with this
						// device's local address from JmdnsManager.
						String downloadUrl = JmdnsManager.getDownloadUrl(host,
								fileType, fileId, fileFullPath,
								JmdnsManager.getLocalAddress(listProvider.lister),
								false);
						// Each request keeps the remote modification time and asks for a
						// notification.
						DownloadRequest downloadRequest = new DownloadRequest(
								fileName, downloadUrl);
						downloadRequest.setLastModified(lastModified);
						downloadRequest.setNotify(true);
						DownloadHelper.addTaskWithRefresh(
								FileLister.getInstance(), downloadRequest);

					}

				}
			}
			listProvider.reload();
			listProvider.getLister().refreshPages();
			return;
		}
		AppUtils.showToast(R.string.not_sdcard);
		listProvider.reload();
		listProvider.getLister().refreshPages();
	}

}
