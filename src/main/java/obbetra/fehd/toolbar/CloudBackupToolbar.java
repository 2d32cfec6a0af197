/*
 * Toolbar actions for the cloud backup lists: choosing the menus to show and handling clicks on
 * them. getSpecialMenu offers the paste menu only when the current provider and the clipboard fit
 * the category picked by CloudDataProvider.getSelectedIndex, and it records that category in
 * fileType. pasteFiles later reads fileType to start the backup. Deletion goes through a confirm
 * dialog whose listener receives this toolbar. uploadToCloud gathers the owners of the selected
 * cloud items and passes them, with the category, to CloudApi.deleteFiles.
 */
package obbetra.fehd.toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog.Builder;
import org.holoeverywhere.app.ProgressDialog;
import org.json.JSONException;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.GCloud.CloudApi;
import obbetra.fehd.dataprovider.GCloud.CloudDataProvider;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.dataprovider.GCloud.backup.BackupListAdapter;
import obbetra.fehd.dataprovider.GCloud.items.GCloudItemProvider;
import obbetra.fehd.dataprovider.GCloud.model.CloudFileEntry;
import obbetra.fehd.dataprovider.GCloud.model.CloudItem;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.dataprovider.compressed.CompressedSearchData;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.dataprovider.gallery.PictureProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.dataprovider.music.MusicProvider;
import obbetra.fehd.dataprovider.video.VideoBucketProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.statistics.StatisticsManager;

public class CloudBackupToolbar extends ToolbarActionBase {

    ProgressDialog progressDialog = null;
    /**
     * Category string set by getSpecialMenu or cleared by checkSelection; when it is empty,
     * pasteFiles refuses items from any provider other than an APK list.
     */
    private String fileType = "";
    BaseListProvider fileHost;

    public CloudBackupToolbar(BaseListProvider fileHost) {
        super(fileHost);
        this.fileHost = fileHost;
    }

    /* (non-Javadoc)
     * @see obbetra.fehd.toolbar.ToolbarActionBase#getPartialSelectedMenu()
     */
    @Override
    public int getPartialSelectedMenu() {
        // Partial and full selection use the same backup menu.
        return R.menu.toolbar_file_cloud_backup;
    }

    /* (non-Javadoc)
     * @see obbetra.fehd.toolbar.ToolbarActionBase#getAllSelectedMenu()
     */
    @Override
    public int getAllSelectedMenu() {
        return R.menu.toolbar_file_cloud_backup;
    }

    /* (non-Javadoc)
     * @see obbetra.fehd.toolbar.ToolbarActionBase#getSpecialMenu()
     */
    @Override
    public int getSpecialMenu() {
        // Returns a menu resource id, or 0 for no special menu. Indexes 0 to 5 map to app, pic,
        // video, audio, doc and zip. That category's own provider type gets the paste menu
        // outright. A local file list gets it only if the clipboard passes checkSelection, and any
        // other provider gets 0.
        int menu = R.menu.toolbar_paste;
        FileDataProvider adapter = FileUtils.getCurrentProvider();
        if (adapter == null)
            return 0;
        Set<Object> lst = FileUtils.getClipboard();
        switch (CloudDataProvider.getSelectedIndex()) {
            case 0:
                if (adapter instanceof ApkFileListProvider) {
                    fileType = "app";
                    return menu;
                } else if (adapter instanceof LocalFileDataProvider) {
                    fileType = "app";
                    return checkSelection(lst, FileUtils.apkExts);
                } else
                    return 0;
            case 1:
                if (adapter instanceof PictureProvider) {
                    fileType = "pic";
                    return menu;
                } else if (adapter instanceof LocalFileDataProvider) {
                    fileType = "pic";
                    return checkSelection(lst, FileUtils.imageExts);
                } else
                    return 0;
            case 2:
                if (adapter instanceof VideoBucketProvider) {
                    fileType = "video";
                    return menu;
                } else if (adapter instanceof LocalFileDataProvider) {
                    fileType = "video";
                    return checkSelection(lst, FileUtils.videoExts);
                } else
                    return 0;
            case 3:
                if (adapter instanceof MusicProvider) {
                    fileType = "audio";
                    return menu;
                } else if (adapter instanceof LocalFileDataProvider) {
                    fileType = "audio";
                    return checkSelection(lst, FileUtils.audioExts);
                } else
                    return 0;
            case 4:
                // The document category accepts both document and ebook search results as its own
                // provider.
                if (adapter instanceof DocumentSearchData ||
                        adapter instanceof EbookSearchList) {
                    fileType = "doc";
                    return menu;
                } else if (adapter instanceof LocalFileDataProvider) {
                    fileType = "doc";
                    return checkSelection(lst, FileUtils.officeExts);
                } else
                    return 0;
            case 5:
                if (adapter instanceof CompressedSearchData) {
                    fileType = "zip";
                    return menu;
                } else if (adapter instanceof LocalFileDataProvider) {
                    fileType = "zip";
                    return checkSelection(lst, FileUtils.compressedExts);
                } else
                    return 0;
            default:
                return 0;

        }
    }

    /**
     * Returns the paste menu only when the clipboard is non-empty and every FileEntry in it has an
     * extension listed in file_ext; elements that are not FileEntry are skipped. Any failure
     * clears fileType.
     */
    public int checkSelection(Set<Object> lst, String[] file_ext) {
        if (lst != null && lst.size() > 0) {
            for (Object s : lst) {
                if (s instanceof FileEntry) {
                    FileEntry le = (FileEntry) s;
                    if (le.getType() == 1)// entries of type 1 cannot be pasted
                    {
                        fileType = "";
                        return 0;
                    }
                    // The extension is the text after the last dot, compared with case:
                    // "photo.JPG" gives "JPG", which must appear exactly in the list, and a name
                    // without a dot such as "README" yields the whole name.
                    String ext = le.getName().substring(le.getName().lastIndexOf(".") + 1);
                    List<String> exts = Arrays.asList(file_ext);
                    if (!exts.contains(ext)) {
                        fileType = "";
                        return 0;
                    }
                }
            }
            return R.menu.toolbar_paste;
        } else {
            fileType = "";
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see obbetra.fehd.toolbar.ToolbarActionBase#onToolbarItemClick(int)
     */
    @Override
    public void onToolbarItemClick(int id) {
        // The provider type is recorded with a separate usage code for delete, restore, download
        // and paste.
        int iType = fileHost.getProviderType();
        switch (id) {
            case R.id.toolbar_backup_delete:
                StatisticsManager.recordFunUsage(iType, 66, 1);
                confirmDelete();
                break;
            case R.id.toolbar_backup_restore:
                // Restore and download record different codes but both call
                // BackupListAdapter.onMenuAction; fileHost must be a BackupListAdapter here or the
                // cast throws.
                StatisticsManager.recordFunUsage(iType, 67, 1);
                ((BackupListAdapter) fileHost).onMenuAction();
                break;
            case R.id.toolbar_backup_download:
                StatisticsManager.recordFunUsage(iType, 68, 1);
                ((BackupListAdapter) fileHost).onMenuAction();
                break;
            case R.id.toolbar_backup_selectall:
                // Acts as a toggle: when everything selectable is already selected, the provider
                // is reloaded as the cancel action does, otherwise all items are selected; pages
                // are refreshed either way.
                if (fileHost.getSelectedPositions().size() == fileHost.getSelectableCount())
                    fileHost.reload();
                else
                    fileHost.selectAll();
                fileHost.getLister().refreshPages();
                break;
            case R.id.toolbar_backup_cancel:
                fileHost.reload();
                fileHost.getLister().refreshPages();
                break;
            case R.id.toolbar_paste_paste:
                StatisticsManager.recordFunUsage(iType, 50, 1);
                pasteFiles();
                break;
            case R.id.toolbar_paste_cancel:
                // Empties the clipboard, reactivates the page data and refreshes the lister's
                // pages, so the toolbar is worked out again from the new state.
                FileUtils.clearClipboard();
                fileHost.pageData.onActivated();
                FileLister.getInstance().refreshPages();
                break;
            default:
                break;
        }
    }

    /**
     * Confirm for delete
     */
    private void confirmDelete() {
        // The dialog uses the lister as its context; Cancel only closes it, while Confirm hands
        // control to DeleteTaskClickListener with this toolbar and the lister.
        FileLister lister = fileHost.getLister();
        Builder alertDialog = new Builder(lister);
        alertDialog.setTitle(R.string.delete);
        alertDialog.setMessage(R.string.delete_confirm);
        alertDialog.setNegativeButton(R.string.cancel, null);
        alertDialog.setPositiveButton(R.string.confirm, new DeleteTaskClickListener(this, lister));
        alertDialog.create().show();
    }

    final void uploadToCloud() throws JSONException {
        String type = "";
        ArrayList<String> fileNames = new ArrayList<String>();
        // In the app category, a backup list that is not a GCloudItemProvider holds CloudFileEntry
        // groups, and the owners are taken from each group's children; every other list is read
        // directly as CloudItems.
        if (CloudDataProvider.getSelectedIndex() == 0 && !(fileHost instanceof GCloudItemProvider) && fileHost instanceof BackupListAdapter) {
            Set<Object> itemList = ((SelectableProvider) fileHost).getSelectedItems();
            for (Object f : itemList) {
                CloudFileEntry fe = (CloudFileEntry) f;
                for (CloudFileEntry fedata : fe.getChildren()) {
                    fileNames.add(fedata.getOwner());
                }
            }
        } else {
            // The double cast reinterprets the selection as CloudItems without a check; each
            // element is cast only when the loop reads it.
            for (CloudItem fe : ((Set<CloudItem>) (Set) ((SelectableProvider) fileHost).getSelectedItems())) {
                fileNames.add(fe.getOwner());
            }
        }
        // An index outside 0 to 5 leaves type empty, and the call below still runs with it.
        switch (CloudDataProvider.getSelectedIndex()) {
            case 0:
                type = "app";
                break;
            case 1:
                type = "pic";
                break;
            case 2:
                type = "video";
                break;
            case 3:
                type = "audio";
                break;
            case 4:
                type = "doc";
                break;
            case 5:
                type = "zip";
                break;
            default:
                break;
        }
        CloudApi.deleteFiles(GCloudTransfer.getCloudAccount(true), fileNames, type, (BackupListAdapter) fileHost);
    }

    private void pasteFiles() {
        // Needs a non-empty clipboard; otherwise it shows the not_support toast.
        FileDataProvider adapter = FileUtils.getCurrentProvider();
        Set<Object> lst = FileUtils.getClipboard();
        if (lst == null || lst.size() == 0)
            AppUtils.showToast(R.string.not_support);
        else {
            // Copies the clipboard into a new set before the backup call, so the set handed over
            // is separate from the clipboard cleared afterwards.
            Set<Object> cpylist = new HashSet<Object>();
            for (Object o : lst)
                cpylist.add(o);
            // An APK list backs up through startBackup regardless of fileType; other providers
            // need the fileType left by getSpecialMenu.
            if (adapter instanceof ApkFileListProvider) {
                GCloudTransfer.startBackup(null, null, false, cpylist);
            } else {
                if (!fileType.equals(""))
                    GCloudTransfer.startBackupItems(adapter, cpylist, fileType);
                else
                    AppUtils.showToast(R.string.not_support);
            }
        }
        // Runs in every case, including a refused paste, so the clipboard never survives a paste
        // attempt.
        FileUtils.clearClipboard();
        fileHost.reload();
        fileHost.pageData.onActivated();
    }
}
