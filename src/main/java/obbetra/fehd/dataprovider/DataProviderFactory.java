/*
 * Builds the list provider for a page, choosing it by an integer type code and binding it to the
 * fragment that will show it. Both public overloads delegate to one private switch, so the same
 * type code yields the same provider and adapter classes whichever overload is called. Each case
 * first creates a fresh adapter or binder, then passes the fragment and that object to the
 * provider's constructor, so the provider receives its adapter ready-made. Type codes with no case
 * fall back to the local file provider. The factory keeps no state between calls, and the only
 * side effect is the statistics count made for type 23.
 */
package obbetra.fehd.dataprovider;

import obbetra.fehd.dataprovider.GCloud.GCloudDataProvider;
import obbetra.fehd.dataprovider.app.AppListProvider;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.cloud.dropbox.DropboxAdapter;
import obbetra.fehd.dataprovider.apk.AppListAdapter;
import obbetra.fehd.dataprovider.music.MusicRenderer;
import obbetra.fehd.dataprovider.gallery.PictureProvider;
import obbetra.fehd.dataprovider.gallery.PictureViewAdapter;
import obbetra.fehd.dataprovider.dns.DnsHistoryProvider;
import obbetra.fehd.dataprovider.dns.DnsHistoryViewProvider;
import obbetra.fehd.dataprovider.quicksend.QuickSendItemAdapter;
import obbetra.fehd.dataprovider.apps.SearchResultAdapter;
import obbetra.fehd.dataprovider.apps.SearchDataProvider;
import obbetra.fehd.dataprovider.apps.SearchAdapter;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.dataprovider.menu.VfsListAdapter;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.statistics.StatisticsManager;

/**
 * Holds only static methods and no fields, so every call builds a new provider and a new adapter,
 * and nothing is cached or shared between calls or between fragments.
 */
public class DataProviderFactory {
	/**
	 * Swaps the argument order for the private helper, which takes the type first, and returns
	 * whatever provider it builds.
	 */
	public static FileDataProvider createProvider(FileListFragment<?> fragment, int type) {
		return createProviderForType(type, fragment);
	}

	/**
	 * For a given type and fragment this returns a provider of the same class, built the same way,
	 * as the two-argument overload.
	 */
	public static FileDataProvider createProvider(String path, FileListFragment<?> fragment, int type) {
		return createProviderForType(type, fragment);
	}

	/**
	 * The locals are typed as BaseListProvider but returned as FileDataProvider, so every provider
	 * class named below must be assignable to BaseListProvider. The result is never null: each
	 * case, including default, assigns a newly constructed object before its break.
	 */
	private static FileDataProvider createProviderForType(int type, FileListFragment<?> fragment) {
		// Left without an initializer on purpose: Java's definite-assignment check then rejects
		// any new case that reaches the return without assigning it, though a case that falls
		// through is still allowed.
		BaseListProvider provider;
		// The handled codes are sparse (2 to 4, 9, 11 to 13, 15 to 23, 26 to 28, 30 to 33, 36, 38,
		// 42 to 49, 53 to 56, 77 to 84, 86, 88 to 100, 102). Any other value, including 0,
		// negatives, gaps such as 5 or 14, and anything above 102, goes to default. For example,
		// type 5 yields a LocalFileDataProvider.
		switch (type) {
			case 2: {
				obbetra.fehd.dataprovider.bookmark.BookmarkListAdapter adapter = new obbetra.fehd.dataprovider.bookmark.BookmarkListAdapter();
				provider = new obbetra.fehd.dataprovider.bookmark.BookmarkDataProvider(fragment, adapter);
				break;
			}
			// Types 3 and 30 build identical CloudListAdapter and NetworkListProvider pairs in
			// separate cases, so a change to one does not carry over to the other.
			case 3: {
				obbetra.fehd.dataprovider.cloudaccount.CloudListAdapter adapter = new obbetra.fehd.dataprovider.cloudaccount.CloudListAdapter();
				provider = new obbetra.fehd.dataprovider.cloudaccount.NetworkListProvider(fragment, adapter);
				break;
			}
			case 4: {
				// This AppListProvider is the imported class from the app package and fills the
				// adapter slot here. Case 31 uses a different AppListProvider, from the apps
				// package, as the provider, which is why that one is written fully qualified.
				AppListProvider adapter = new AppListProvider();
				provider = new obbetra.fehd.dataprovider.app.InstalledAppProvider(fragment, adapter);
				break;
			}
			case 9: {
				VfsListAdapter vfsAdapter = new VfsListAdapter();
				provider = new CachedFileProvider(fragment, vfsAdapter);
				break;
			}
			case 11: {
				SearchAdapter adapter = new SearchAdapter();
				provider = new SearchDataProvider(fragment, adapter);
				break;
			}
			case 12: {
				// The folder package's FileListProvider is the adapter here. The folder3
				// FileListProvider in case 79 is a different class and serves as the provider
				// there.
				obbetra.fehd.dataprovider.folder.FileListProvider adapter = new obbetra.fehd.dataprovider.folder.FileListProvider();
				provider = new obbetra.fehd.dataprovider.folder.HomePageProvider(fragment, adapter);
				break;
			}
			case 13: {
				obbetra.fehd.dataprovider.gallery.GalleryCategoryRenderer adapter = new obbetra.fehd.dataprovider.gallery.GalleryCategoryRenderer();
				provider = new obbetra.fehd.dataprovider.gallery.GalleryProvider(fragment, adapter);
				break;
			}
			case 15: {
				obbetra.fehd.dataprovider.music.MusicCategoryAdapter adapter = new obbetra.fehd.dataprovider.music.MusicCategoryAdapter();
				provider = new obbetra.fehd.dataprovider.music.MusicCategoryProvider(fragment, adapter);
				break;
			}
			case 16: {
				obbetra.fehd.dataprovider.document.DocumentTypeListAdapter adapter = new obbetra.fehd.dataprovider.document.DocumentTypeListAdapter();
				provider = new obbetra.fehd.dataprovider.document.DocumentTypeAdapter(fragment, adapter);
				break;
			}
			case 17: {
				obbetra.fehd.dataprovider.apk.ApkTypeAdapter adapter = new obbetra.fehd.dataprovider.apk.ApkTypeAdapter();
				provider = new obbetra.fehd.dataprovider.apk.ApkTypeProvider(fragment, adapter);
				break;
			}
			case 18: {
				// Types 18 and 19 both come from the obex package but pair different adapter
				// classes with different provider classes.
				obbetra.fehd.dataprovider.obex.BluetoothViewBinder adapter = new obbetra.fehd.dataprovider.obex.BluetoothViewBinder();
				provider = new obbetra.fehd.dataprovider.obex.BluetoothFileProvider(fragment, adapter);
				break;
			}
			case 19: {
				obbetra.fehd.dataprovider.obex.ObexListAdapter adapter = new obbetra.fehd.dataprovider.obex.ObexListAdapter();
				provider = new obbetra.fehd.dataprovider.obex.BluetoothDataProvider(fragment, adapter);
				break;
			}
			case 20: {
				obbetra.fehd.dataprovider.compressed.CompressedListAdapter adapter = new obbetra.fehd.dataprovider.compressed.CompressedListAdapter();
				provider = new obbetra.fehd.dataprovider.compressed.CompressedSearchData(fragment, adapter);
				break;
			}
			case 21: {
				obbetra.fehd.dataprovider.cloud.boxnetV2.BoxnetV2ViewBinder adapter = new obbetra.fehd.dataprovider.cloud.boxnetV2.BoxnetV2ViewBinder();
				provider = new obbetra.fehd.dataprovider.cloud.boxnetV2.BoxnetProvider(fragment, adapter);
				break;
			}
			case 22: {
				DropboxAdapter adapter = new DropboxAdapter();
				provider = new obbetra.fehd.dataprovider.cloud.dropbox.DropboxProvider(fragment, adapter);
				break;
			}
			case 23: {
				// The count is recorded each time this type is requested, and before the adapter
				// and provider are constructed, so it is recorded even if either constructor then
				// throws.
				StatisticsManager.countAction(33);
				obbetra.fehd.dataprovider.archive.ArchiveAdapter adapter = new obbetra.fehd.dataprovider.archive.ArchiveAdapter();
				provider = new obbetra.fehd.dataprovider.archive.ArchiveListProvider(fragment, adapter);
				break;
			}
			case 26: {
				// Despite the class names, SugarSyncPageType is passed in the adapter slot and
				// CachedCloudProvider is the provider.
				obbetra.fehd.dataprovider.cloud.base.SugarSyncPageType adapter = new obbetra.fehd.dataprovider.cloud.base.SugarSyncPageType();
				provider = new obbetra.fehd.dataprovider.cloud.base.CachedCloudProvider(fragment, adapter);
				break;
			}
			case 27: {
				obbetra.fehd.dataprovider.cloud.vdisk.VDiskAdapter adapter = new obbetra.fehd.dataprovider.cloud.vdisk.VDiskAdapter();
				provider = new obbetra.fehd.dataprovider.cloud.vdisk.VDiskFileProvider(fragment, adapter);
				break;
			}
			case 28: {
				obbetra.fehd.dataprovider.cloud.kdrive.SybedorAdapter adapter = new obbetra.fehd.dataprovider.cloud.kdrive.SybedorAdapter();
				provider = new obbetra.fehd.dataprovider.cloud.kdrive.KDriveDataProvider(fragment, adapter);
				break;
			}
			case 30: {
				obbetra.fehd.dataprovider.cloudaccount.CloudListAdapter adapter = new obbetra.fehd.dataprovider.cloudaccount.CloudListAdapter();
				provider = new obbetra.fehd.dataprovider.cloudaccount.NetworkListProvider(fragment, adapter);
				break;
			}
			case 31: {
				obbetra.fehd.dataprovider.apps.AppSearchPager adapter = new obbetra.fehd.dataprovider.apps.AppSearchPager();
				provider = new obbetra.fehd.dataprovider.apps.AppListProvider(fragment, adapter);
				break;
			}
			case 32: {
				obbetra.fehd.dataprovider.cloud.skydrive.SkyDriveAdapter adapter = new obbetra.fehd.dataprovider.cloud.skydrive.SkyDriveAdapter();
				provider = new obbetra.fehd.dataprovider.cloud.skydrive.SkyDriveProvider(fragment, adapter);
				break;
			}
			case 33: {
				obbetra.fehd.dataprovider.cloud.gdrive.GDriveListAdapter adapter = new obbetra.fehd.dataprovider.cloud.gdrive.GDriveListAdapter();
				provider = new obbetra.fehd.dataprovider.cloud.gdrive.GDriveFileProvider(fragment, adapter);
				break;
			}
			case 36: {
				obbetra.fehd.dataprovider.ebook.EbookTypeBinder adapter = new obbetra.fehd.dataprovider.ebook.EbookTypeBinder();
				provider = new obbetra.fehd.dataprovider.ebook.EbookTypeList(fragment, adapter);
				break;
			}
			case 38: {
				obbetra.fehd.dataprovider.safebox.SafeBoxItemAdapter adapter = new obbetra.fehd.dataprovider.safebox.SafeBoxItemAdapter();
				provider = new obbetra.fehd.dataprovider.safebox.SafeBoxListProvider(fragment, adapter);
				break;
			}
			case 42: {
				obbetra.fehd.dataprovider.gallery2.GalleryItemBinder adapter = new obbetra.fehd.dataprovider.gallery2.GalleryItemBinder();
				provider = new obbetra.fehd.dataprovider.gallery2.GalleryFileProvider(fragment, adapter);
				break;
			}
			case 43: {
				obbetra.fehd.dataprovider.folder2.FolderItemBinder adapter = new obbetra.fehd.dataprovider.folder2.FolderItemBinder();
				provider = new obbetra.fehd.dataprovider.folder2.FolderFileProvider(fragment, adapter);
				break;
			}
			case 44: {
				obbetra.fehd.dataprovider.thumbnail.ThumbnailItemBinder adapter = new obbetra.fehd.dataprovider.thumbnail.ThumbnailItemBinder();
				provider = new obbetra.fehd.dataprovider.thumbnail.ThumbnailProvider(fragment, adapter);
				break;
			}
			case 45: {
				obbetra.fehd.dataprovider.filelist.FileListItemBinder adapter = new obbetra.fehd.dataprovider.filelist.FileListItemBinder();
				provider = new obbetra.fehd.dataprovider.filelist.AllFilesProvider(fragment, adapter);
				break;
			}
			// For types 46 to 49, the ItemClickListener classes take the provider role, and the
			// DefaultProvider classes fill the adapter slot. They mirror types 42 to 45, which use
			// the same packages with ItemBinder adapters.
			case 46: {
				obbetra.fehd.dataprovider.gallery2.GalleryDefaultProvider adapter = new obbetra.fehd.dataprovider.gallery2.GalleryDefaultProvider();
				provider = new obbetra.fehd.dataprovider.gallery2.GalleryItemClickListener(fragment, adapter);
				break;
			}
			case 47: {
				obbetra.fehd.dataprovider.folder2.FolderDefaultProvider adapter = new obbetra.fehd.dataprovider.folder2.FolderDefaultProvider();
				provider = new obbetra.fehd.dataprovider.folder2.FolderItemClickListener(fragment, adapter);
				break;
			}
			case 48: {
				obbetra.fehd.dataprovider.thumbnail.ThumbnailDefaultProvider adapter = new obbetra.fehd.dataprovider.thumbnail.ThumbnailDefaultProvider();
				provider = new obbetra.fehd.dataprovider.thumbnail.ThumbnailItemClickListener(fragment, adapter);
				break;
			}
			case 49: {
				obbetra.fehd.dataprovider.filelist.FileListDefaultProvider adapter = new obbetra.fehd.dataprovider.filelist.FileListDefaultProvider();
				provider = new obbetra.fehd.dataprovider.filelist.FileListItemClickListener(fragment, adapter);
				break;
			}
			case 53: {
				obbetra.fehd.dataprovider.transfer.TransferAdapter adapter = new obbetra.fehd.dataprovider.transfer.TransferAdapter();
				provider = new obbetra.fehd.dataprovider.transfer.TransferProvider(fragment, adapter);
				break;
			}
			case 54: {
				// quicksend2 and quicksend (case 55) each define their own QuickSendProvider, so
				// both are written fully qualified to keep the two apart.
				obbetra.fehd.dataprovider.quicksend2.SentListItemAdapter siadapter = new obbetra.fehd.dataprovider.quicksend2.SentListItemAdapter();
				provider = new obbetra.fehd.dataprovider.quicksend2.QuickSendProvider(fragment, siadapter);
				break;
			}
			case 55: {
				QuickSendItemAdapter quickSendItemAdapter = new QuickSendItemAdapter();
				provider = new obbetra.fehd.dataprovider.quicksend.QuickSendProvider(fragment, quickSendItemAdapter);
				break;
			}
			case 56: {
				obbetra.fehd.dataprovider.email.EmailListItemAdapter adapter = new obbetra.fehd.dataprovider.email.EmailListItemAdapter();
				provider = new obbetra.fehd.dataprovider.email.EmailListProvider(fragment, adapter);
				break;
			}
			case 77: {
				obbetra.fehd.dataprovider.download.DownloadAdapter adapter = new obbetra.fehd.dataprovider.download.DownloadAdapter();
				provider = new obbetra.fehd.dataprovider.download.DownloadProvider(fragment, adapter);
				break;
			}
			case 78: {
				obbetra.fehd.dataprovider.tag.TagAdapter adapter = new obbetra.fehd.dataprovider.tag.TagAdapter();
				provider = new obbetra.fehd.dataprovider.tag.TagDataProvider(fragment, adapter);
				break;
			}
			case 79: {
				obbetra.fehd.dataprovider.folder3.FolderItemAdapter adapter = new obbetra.fehd.dataprovider.folder3.FolderItemAdapter();
				provider = new obbetra.fehd.dataprovider.folder3.FileListProvider(fragment, adapter);
				break;
			}
			case 80: {
				obbetra.fehd.dataprovider.recyclebin.RecycleBinAdapter adapter = new obbetra.fehd.dataprovider.recyclebin.RecycleBinAdapter();
				provider = new obbetra.fehd.dataprovider.recyclebin.RecycleBinProvider(fragment, adapter);
				break;
			}
			// Uses the same adapter class as the default case; only the provider differs,
			// RootFileDataProvider here and LocalFileDataProvider there.
			case 81: {
				obbetra.fehd.dataprovider.local.FileListAdapter adapter = new obbetra.fehd.dataprovider.local.FileListAdapter();
				provider = new obbetra.fehd.dataprovider.local.RootFileDataProvider(fragment, adapter);
				break;
			}
			case 82: {
				// For types 82 to 84, the object in the second constructor slot is a class named
				// as a provider or data provider rather than an adapter. In case 84, the class
				// named BackupListAdapter is the provider.
				GCloudDataProvider cprovider = new GCloudDataProvider();
				provider = new obbetra.fehd.dataprovider.GCloud.CloudDataProvider(fragment, cprovider);
				break;
			}
			case 83: {
				obbetra.fehd.dataprovider.GCloud.items.GCloudTitleProvider providers = new obbetra.fehd.dataprovider.GCloud.items.GCloudTitleProvider();
				provider = new obbetra.fehd.dataprovider.GCloud.items.GCloudItemProvider(fragment, providers);
				break;
			}
			case 84: {
				obbetra.fehd.dataprovider.GCloud.items.BackupDataProvider backupDataProvider = new obbetra.fehd.dataprovider.GCloud.items.BackupDataProvider();
				// The result is still assigned to the BaseListProvider local, so BackupListAdapter
				// must extend it like every other provider here.
				provider = new obbetra.fehd.dataprovider.GCloud.backup.BackupListAdapter(fragment, backupDataProvider);
				break;
			}
			case 86: {
				obbetra.fehd.dataprovider.offline.OfflineListAdapter adapter = new obbetra.fehd.dataprovider.offline.OfflineListAdapter();
				provider = new obbetra.fehd.dataprovider.offline.OfflineListProvider(fragment, adapter);
				break;
			}
			case 88: {
				PictureViewAdapter pictureViewAdapter = new PictureViewAdapter();
				provider = new PictureProvider(fragment, pictureViewAdapter);
				break;
			}
			case 89: {
				obbetra.fehd.dataprovider.music.MusicGroupAdapter musicGroupAdapter = new obbetra.fehd.dataprovider.music.MusicGroupAdapter();
				provider = new obbetra.fehd.dataprovider.music.MusicGroupProvider(fragment, musicGroupAdapter);
				break;
			}
			case 90: {
				MusicRenderer musicAdapter = new MusicRenderer();
				provider = new obbetra.fehd.dataprovider.music.MusicProvider(fragment, musicAdapter);
				break;
			}
			case 91: {
				obbetra.fehd.dataprovider.video.LocalVideoAdapter thumbBinder = new obbetra.fehd.dataprovider.video.LocalVideoAdapter();
				provider = new obbetra.fehd.dataprovider.video.VideoListProvider(fragment, thumbBinder);
				break;
			}
			case 92: {
				obbetra.fehd.dataprovider.video.VideoAdapter adapter = new obbetra.fehd.dataprovider.video.VideoAdapter();
				provider = new obbetra.fehd.dataprovider.video.VideoBucketProvider(fragment, adapter);
				break;
			}
			case 93: {
				AppListAdapter adapter = new AppListAdapter();
				provider = new obbetra.fehd.dataprovider.apk.ApkFileListProvider(fragment, adapter);
				break;
			}
			case 94: {
				obbetra.fehd.dataprovider.ebook.EbookFileBinder adapter = new obbetra.fehd.dataprovider.ebook.EbookFileBinder();
				provider = new obbetra.fehd.dataprovider.ebook.EbookSearchList(fragment, adapter);
				break;
			}
			case 95: {
				obbetra.fehd.dataprovider.document.DocumentListAdapter adapter = new obbetra.fehd.dataprovider.document.DocumentListAdapter();
				provider = new obbetra.fehd.dataprovider.document.DocumentSearchData(fragment, adapter);
				break;
			}
			case 96: {
				obbetra.fehd.dataprovider.apk.ApkListAdapter adapter = new obbetra.fehd.dataprovider.apk.ApkListAdapter();
				provider = new obbetra.fehd.dataprovider.apk.ApkListProvider(fragment, adapter);
				break;
			}
			case 97: {
				obbetra.fehd.dataprovider.dns.DnsClassifyAdapter adapter = new obbetra.fehd.dataprovider.dns.DnsClassifyAdapter();
				provider = new obbetra.fehd.dataprovider.dns.FileCategoryProvider(fragment, adapter);
				break;
			}
			case 98: {
				obbetra.fehd.dataprovider.dns.MediaAdapter adapter = new obbetra.fehd.dataprovider.dns.MediaAdapter();
				provider = new obbetra.fehd.dataprovider.dns.MediaFolderProvider(fragment, adapter);
				break;
			}
			case 99: {
				SearchResultAdapter adapter = new SearchResultAdapter();
				provider = new obbetra.fehd.dataprovider.apps.SearchResultProvider(fragment, adapter);
				break;
			}
			case 100: {
				// DnsHistoryViewProvider fills the adapter slot, and DnsHistoryProvider is the
				// provider.
				DnsHistoryViewProvider adapter = new DnsHistoryViewProvider();
				provider = new DnsHistoryProvider(fragment, adapter);
				break;
			}
			case 102: {
				obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskProviderInfo yandexDiskProviderInfo = new obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskProviderInfo();
				provider = new obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskDataProvider(fragment, yandexDiskProviderInfo);
				break;
			}
			// Reached by every code not listed above. Case 81 builds the same adapter class but
			// pairs it with RootFileDataProvider instead.
			default: {
				obbetra.fehd.dataprovider.local.FileListAdapter adapter = new obbetra.fehd.dataprovider.local.FileListAdapter();
				provider = new obbetra.fehd.dataprovider.local.LocalFileDataProvider(fragment, adapter);
				break;
			}
		}
		// Control reaches this point only after some case, including default, has assigned
		// provider.
		return provider;
	}
}
