/*
 * Handles toolbar menu clicks for a file list by running clipboard, archive, send, tag,
 * permission, print, shredding and safebox operations on whatever the provider given to the
 * constructor has selected. onToolbarItemClick is the single entry point: it records a usage count
 * keyed by the provider's mode, reads the needed entries from the selection, then usually calls
 * provider.reload() and the lister's refreshPages(). The longer actions live in their own methods.
 * The shared state is the provider's selection, which the select-all toggle clears with reload();
 * for that reason most branches read their entries before reloading. moveToSafebox renames files
 * into a safebox folder under cipher-encrypted names and then walks the moved tree to rename
 * everything inside it the same way.
 */
package obbetra.fehd.toolbar;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.LinearLayout;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.bookmark.BookmarkManager;
import obbetra.fehd.compressor.ZipCompressor;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.bookmark.BookmarkDataProvider;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.dataprovider.gallery.MediaStoreHelper;
import obbetra.fehd.dataprovider.music.MusicFile;
import obbetra.fehd.dataprovider.music.MusicProvider;
import obbetra.fehd.dataprovider.quicksend.EmailClipboard;
import obbetra.fehd.dataprovider.local.RootFileDataProvider;
import obbetra.fehd.dataprovider.folder3.FileListProvider;
import obbetra.fehd.dialog.RenameDialog;
import obbetra.fehd.download.ApkInstallTask;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.FileDetailDialog;
import obbetra.fehd.helper.FileOpenHelper;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.RootHelper;
import obbetra.fehd.helper.ShortcutHelper;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.pagertab.PageManager;
import obbetra.fehd.pagertab.pagedata.fileShredder.FileShredderPage;
import obbetra.fehd.print.PrintingActivity;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.actions.OpenAsMenu;
import obbetra.fehd.actions.RingtonePicker;
import obbetra.fehd.actions.ShareOptionsPicker;

import com.valvolio.file.FileFactory;
import com.valvolio.java.Logger;
import com.valvolio.java.crypto.PasswordCipher;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.tag.TagManager;
import com.valvolio.tag.TaggedFile;

public class FileActions extends ToolbarActionBase {
    /**
     * Controls whether getSpecialMenu offers the paste menu; it stays true unless the two-argument
     * constructor turns it off.
     */
    private boolean pasteEnabled = true;

    public FileActions(BaseListProvider provider) {
        super(provider);
    }

    /**
     * Pass false for lists where pasting makes no sense; getSpecialMenu then returns 0 instead of
     * the paste menu resource.
     */
    public FileActions(BaseListProvider provider, boolean pasteEnabled) {
        super(provider);
        this.pasteEnabled = pasteEnabled;
    }

    /**
     * The partial-selection and all-selected cases both return the same file toolbar menu, so the
     * menu does not change when the last item gets selected.
     */
    @Override
    public int getPartialSelectedMenu() {
        return R.menu.toolbar_file;
    }

    @Override
    public int getAllSelectedMenu() {
        return R.menu.toolbar_file;
    }

    /**
     * A return of 0 means no special menu; it is used when pasteEnabled is false.
     */
    @Override
    public int getSpecialMenu() {
        return pasteEnabled ? R.menu.toolbar_paste : 0;
    }

    /**
     * Dispatches on the clicked menu id. Branches that cast the provider to EntryResolver or
     * SelectableProvider without a check assume the current provider implements that interface.
     * Ids not listed fall through and do nothing.
     */
    @Override
    public void onToolbarItemClick(int itemId) {
        // The mode is read once up front and passed to StatisticsManager together with a
        // per-action code, so each action's usage is counted separately for each list mode.
        int mode = provider.getMode();
        FileLister lister = provider.getLister();
        switch (itemId) {
            // The selection is copied to the clipboard in copy mode (false). The list is then
            // reloaded so the selection is dropped, and the pages are refreshed so the paste
            // toolbar can appear.
            case R.id.toolbar_file_copy:// copy file to clipboard
                StatisticsManager.recordFunUsage(mode, 1, 1);
                FileUtils.setClipboardSelection(provider, false);
                provider.reload();
                provider.getLister().refreshPages();
                break;

            // Same as copy, except that true marks the clipboard as a cut, so a later paste moves
            // the files.
            case R.id.toolbar_file_cut:// cut file to clipboard
                StatisticsManager.recordFunUsage(mode, 2, 1);
                FileUtils.setClipboardSelection(provider, true);
                provider.reload();
                provider.getLister().refreshPages();
                break;

            // FileUtils.processSelection works on the current selection, so it has to run before
            // reload() discards it.
            case R.id.toolbar_file_favorite:// favorite file
                StatisticsManager.recordFunUsage(mode, 21, 1);
                FileUtils.processSelection(provider);
                provider.reload();
                provider.getLister().refreshPages();
                break;

            // Works as a toggle. When every selectable row is already selected, reload() clears
            // the selection; otherwise selectAll() selects everything. Either way the pages are
            // refreshed to show the new state.
            case R.id.toolbar_file_selectall:
                if (provider.getSelectedPositions().size() == provider.getSelectableCount()) {
                    provider.reload();
                } else {
                    provider.selectAll();
                }
                provider.getLister().refreshPages();
                break;

            // quickSend runs its own login, network and selection checks before it opens the send
            // page.
            case R.id.toolbar_file_quicksend:
                StatisticsManager.recordFunUsage(mode, 22, 1);
                quickSend();
                break;

            case R.id.toolbar_file_send_to_cloud:
                StatisticsManager.recordFunUsage(mode, 65, 1);
                sendToCloud();
                break;

            // The clipboard is filled in copy mode and the folder chooser opens at once, so the
            // user picks the destination right away instead of pasting later. The selection is not
            // reloaded here.
            case R.id.toolbar_file_copy_to:
                StatisticsManager.recordFunUsage(mode, 5, 1);
                FileUtils.setClipboardSelection(provider, false);
                FileUtils.openFileDialog(lister);
                break;

            // Like copy-to, but the clipboard is marked as a cut, so the chosen destination
            // receives a move.
            case R.id.toolbar_file_cut_to:
                StatisticsManager.recordFunUsage(mode, 6, 1);
                FileUtils.setClipboardSelection(provider, true);
                FileUtils.openFileDialog(lister);
                break;

            // The selection is stored for saving and the PDF save dialog is opened on the lister.
            case R.id.save_to_pdf:
                StatisticsManager.recordFunUsage(mode, 75, 1);
                FileUtils.setClipboardForSave(provider);
                FileUtils.openPdfSaveDialog(lister);
                break;

            // Deletion, together with any confirmation and reload, is left entirely to
            // FileUtils.deleteSelection.
            case R.id.toolbar_file_delete:
                StatisticsManager.recordFunUsage(mode, 3, 1);
                FileUtils.deleteSelection(provider);
                break;

            // The ZipCompressor mode depends on how many items are selected.
            case R.id.toolbar_file_zip:
                StatisticsManager.recordFunUsage(mode, 8, 1);
                ZipCompressor zipper = new ZipCompressor(lister, true, provider);
                // With 2 or more selected items the compressor gets mode 1; with exactly one it
                // gets mode 2.
                if (provider.getSelectedPositions().size() > 1) {
                    zipper.setMode(1);
                } else {
                    zipper.setMode(2);
                }
                zipper.startZip();
                break;

            // The batch action always uses mode 0, whatever the selection size.
            case R.id.toolbar_file_batch_each_zip:
                StatisticsManager.recordFunUsage(mode, 48, 1);
                ZipCompressor zip = new ZipCompressor(lister, true, provider);
                zip.setMode(0);
                zip.startZip();
                break;

            // The archive entry is taken from the first selected position before reload() clears
            // the selection. Its full path is then turned into a File for the lister's
            // compressFile.
            case R.id.toolbar_file_unzip:
                StatisticsManager.recordFunUsage(mode, 9, 1);
                FileEntry archiveFile = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                provider.reload();
                provider.getLister().refreshPages();
                lister.compressFile(FileFactory.getFile(archiveFile.getFullPath().toString()));
                break;

            // Only the first selected entry is sent, even when several are selected. The selection
            // is not reloaded here.
            case R.id.toolbar_file_send:
                FileEntry fileToSend = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                SendMenu.showSendMenu(lister, fileToSend);
                break;

            // installAllApk opens every selected item itself, so nothing is reloaded in this
            // branch.
            case R.id.toolbar_file_install_all_apk:
                StatisticsManager.recordFunUsage(mode, 53, 1);

                installAllApk(lister);
                break;

            case R.id.toolbar_image_set_as_wallpaper:
                StatisticsManager.recordFunUsage(mode, 16, 1);
                setAsWallpaper(lister);
                break;

            // The music entry is read before reload(), so the ringtone dialog gets the file that
            // was selected at the time.
            case R.id.toolbar_music_set_ringtone:
                StatisticsManager.recordFunUsage(mode, 76, 1);
                FileEntry musicFile = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                provider.reload();
                RingtonePicker.showRingtoneDialog(lister, musicFile);
                break;

            // The entry is resolved before the count check, even though it is only used when a
            // single item is selected.
            case R.id.toolbar_file_detail:
                StatisticsManager.recordFunUsage(mode, 7, 1);
                FileEntry detailFile = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                // With more than one item the dialog summarizes the provider's selection; with one
                // item it shows that entry's details.
                if (provider.getSelectedPositions().size() > 1) {
                    FileDetailDialog.show(provider, lister);
                } else {
                    FileDetailDialog.showEntry(detailFile, lister);
                }
                break;

            // The rename dialog works on the first selected entry, and this branch does not reload
            // the list.
            case R.id.toolbar_file_rename:
                StatisticsManager.recordFunUsage(mode, 4, 1);
                FileEntry fileToRename = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                new RenameDialog(lister, fileToRename);
                break;

            // The dialog is shown first and the list is reloaded afterwards. The dialog's listener
            // keeps the entry and the checkboxes, so the reload does not affect what it applies
            // later.
            case R.id.toolbar_file_set_permission: {
                FileEntry permissionFile = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                showPermissionDialog(lister, permissionFile);
                provider.reload();
                provider.getLister().refreshPages();
                break;
            }
            // Only providers that resolve entries can be tagged. The names are gathered per
            // selected position before reload() clears the positions.
            case R.id.toolbar_file_tag:
                StatisticsManager.recordFunUsage(mode, 63, 1);
                if (provider instanceof EntryResolver) {
                    EntryResolver resolver = (EntryResolver) provider;
                    ArrayList<String> filesToTag = new ArrayList<String>();
                    for (Integer pos : provider.getSelectedPositions()) {
                        filesToTag.add(resolver.getNameAt(pos));
                    }
                    provider.reload();
                    provider.getLister().refreshPages();
                    // The tag chooser is opened through the FileLister singleton, not through the
                    // local lister.
                    TagManager.showTagChooser(FileLister.getInstance(), filesToTag);
                }
                break;
            // Removing tags works only on a FileListProvider, because only it supplies the
            // selected items as TaggedFile objects. The list is taken before reload().
            case R.id.toolbar_tag_remove:
                StatisticsManager.recordFunUsage(mode, 64, 1);
                if (provider instanceof FileListProvider) {
                    ArrayList<TaggedFile> files = ((FileListProvider) provider).getSelectedTaggedFiles();
                    provider.reload();
                    provider.getLister().refreshPages();
                    TagManager.showRemoveFilesDialog(lister, files);
                }
                break;
            // The share dialog gets the first selected entry, and the reload happens after the
            // dialog is shown.
            case R.id.toolbar_file_network_share:
                StatisticsManager.recordFunUsage(mode, 38, 1);
                FileEntry toBeShared = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                ShareOptionsPicker.showShareOptionsDialog(lister, toBeShared);
                provider.reload();
                provider.getLister().refreshPages();
                break;

            // shredFiles pushes a shredder page built from the selection, and the list is reloaded
            // afterwards.
            case R.id.toolbar_file_shrreder:
                StatisticsManager.recordFunUsage(mode, 74, 1);
                shredFiles();
                provider.reload();
                provider.getLister().refreshPages();
                break;

            case R.id.toolbar_file_add_safebox:
                StatisticsManager.recordFunUsage(mode, 38, 1);
                addToSafebox();
                break;

            // The folder entry is captured before reload() and then passed to toggleNoMediaFile,
            // which creates or deletes its .nomedia file.
            case R.id.toolbar_file_disable_media_pic:
                StatisticsManager.recordFunUsage(mode, 51, 1);
                FileEntry noMediaFolder = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                provider.reload();
                provider.getLister().refreshPages();
                toggleNoMediaFile(noMediaFolder, lister);
                break;

            // The entry for the open-as dialog is read before the selection is cleared.
            case R.id.toolbar_file_openwith:
                StatisticsManager.recordFunUsage(mode, 19, 1);
                FileEntry fileToOpen = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                provider.reload();
                provider.getLister().refreshPages();
                OpenAsMenu.showOpenAsDialog(lister, fileToOpen);
                break;

            // Adds a page keyed by the extension of the first selected entry. The selection is not
            // reloaded here.
            case R.id.toolbar_file_search_handler:
                StatisticsManager.recordFunUsage(mode, 17, 1);
                FileEntry handlerFile = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                FileOpenHelper.addPage(FileUtils.getExtension(handlerFile), lister);
                break;

            // The shortcut target is captured first, and then the selection is cleared before the
            // shortcut is created.
            case R.id.toolbar_file_create_shortcut:
                StatisticsManager.recordFunUsage(mode, 20, 1);
                FileEntry shortcutFile = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                provider.reload();
                provider.getLister().refreshPages();
                ShortcutHelper.createShortcutFor(lister, shortcutFile);
                break;

            // Opens the first selected entry's path in a new tab and leaves the selection as it
            // is.
            case R.id.toolbar_file_open_in_new_tab:
                StatisticsManager.recordFunUsage(mode, 35, 1);
                FileEntry newTabFile = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                PageManager.openPathInNewTab(newTabFile);
                break;

            // Same order as create-shortcut: capture the entry, clear the selection, then build
            // the FTP shortcut.
            case R.id.toolbar_file_create_ftp_short:
                StatisticsManager.recordFunUsage(mode, 54, 1);
                FileEntry ftpShortcutFile = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                provider.reload();
                provider.getLister().refreshPages();
                ShortcutHelper.createFtpShortcut(lister, ftpShortcutFile);
                break;

            // Cancel simply drops the selection through reload() and redraws the pages.
            case R.id.toolbar_file_cancel:
                provider.reload();
                provider.getLister().refreshPages();
                break;

            // FileUtils.pasteInto pastes the stored clipboard into the current provider.
            case R.id.toolbar_paste_paste:
                StatisticsManager.recordFunUsage(mode, 50, 1);
                FileUtils.pasteInto(provider);
                break;

            // Clears the clipboard and refreshes through the FileLister singleton, so the paste
            // toolbar goes away.
            case R.id.toolbar_paste_cancel:
                FileUtils.clearClipboard();
                provider.reload();
                FileLister.getInstance().refreshPages();
                break;

            // When a matching backup exists, a restore prompt is offered before installation.
            // Otherwise rooted devices install silently through ApkInstallTask, and other devices
            // hand the selection to sendSelection.
            case R.id.toolbar_apk_install:
                StatisticsManager.recordFunUsage(mode, 39, 1);
                if (provider instanceof ApkFileListProvider) {
                    ApkFileListProvider apkProvider = (ApkFileListProvider) provider;
                    FileEntry selected = ((EntryResolver) provider).getEntryAt(firstSelectedId());
                    // The backup path is the APK path with ".apk" replaced by ".bak":
                    // "/sdcard/a.apk" gives "/sdcard/a.bak". It must be listed by
                    // initDragListener() and also exist on disk.
                    if (apkProvider.initDragListener() != null && apkProvider.initDragListener()
                            .contains(selected.getFullPath().replace(".apk", ".bak"))) {
                        if (FileFactory.getFile(selected.getFullPath().replace(".apk", ".bak"))
                                .exists()) {
                            // The break leaves the whole switch, so in the restore case neither
                            // the install nor the reload runs.
                            apkProvider.showRestoreDialog(provider.getLister(), selected);
                            break;
                        }
                    }
                }
                // The install path is chosen from the root setting. Only the root path uses
                // ApkInstallTask, and it gets every selected file.
                if (FeApp.getSettings().isRootEnabled()) {
                    ApkInstallTask task = new ApkInstallTask(provider.getLister(),
                            FileUtils.getSelectedFiles(provider));
                    task.execute();
                } else {
                    FileUtils.sendSelection(provider);
                }
                provider.reload();
                provider.getLister().refreshPages();
                break;

            // confirmRemoveBookmark shows its prompt only when the provider is a
            // BookmarkDataProvider.
            case R.id.toolbar_fav_delete:// remove file from bookmarks
                StatisticsManager.recordFunUsage(mode, 40, 1);
                confirmRemoveBookmark();
                break;

            // Prints only the first selected entry. Its path becomes a file Uri in the intent data
            // for PrintingActivity.
            case R.id.toolbar_print:
                StatisticsManager.recordFunUsage(mode, 89, 1);
                FileEntry fileToPrint = ((EntryResolver) provider).getEntryAt(firstSelectedId());

                Intent printin = new Intent(lister, PrintingActivity.class);
                printin.setData(Uri.fromFile(FileFactory.getFile(fileToPrint.getFullPath())));
                lister.startActivity(printin);
                provider.reload();
                break;
        }
    }

    /**
     * Without a network connection it only prompts the user, and the selection is kept. Otherwise
     * the selected items are backed up and the page data is reloaded.
     */
    private void sendToCloud() {
        if (!NetworkUtil.isNetworkConnected(provider.getLister())) {
            String title = provider.getLister().getString(R.string.network_no_connection);
            NetworkUtil.checkNetworkOrPrompt(provider.getLister(), title, null, null);
        } else {
            SelectableProvider selectable = (SelectableProvider) provider;
            Set<Object> items = selectable.getSelectedItems();
            // APK lists go through startBackup with the raw items. Other lists send their items
            // together with a category derived from the provider.
            if (provider instanceof ApkFileListProvider) {
                GCloudTransfer.startBackup(null, null, false, items);
            } else {
                String category = GCloudTransfer.getFileCategory(provider);
                GCloudTransfer.startBackupItems(provider, items, category);
            }
            // Besides reload(), the page data is loaded again so the list reflects the backup.
            provider.reload();
            provider.pageData.load();
        }
    }

    /**
     * Collects the full paths of the selected items and pushes a FileShredderPage built from them.
     * A null or empty selection returns without doing anything.
     */
    public void shredFiles() {
        SelectableProvider selectable = (SelectableProvider) provider;
        Set<Object> filesToShred = selectable.getSelectedItems();
        if (filesToShred == null || filesToShred.size() <= 0) {
            return;
        }
        List<String> filePaths = new ArrayList<String>();
        for (Object item : filesToShred) {
            // Each selected item is cast straight to FileEntry, so this provider's selected items
            // must be FileEntry objects.
            FileEntry entry = (FileEntry) item;
            filePaths.add(entry.getFullPath());
        }
        FileShredderPage newPage = new FileShredderPage(filePaths);
        provider.pageData.getPagerTab().pushPage(newPage);
    }

    /**
     * Works only for entries whose provider is a RootFileDataProvider; other entries return at
     * once. The nine checkboxes are filled from the current permission string, and
     * PermissionClickListener applies the result when Apply is pressed.
     */
    public static void showPermissionDialog(FileLister lister, FileEntry entry) {
        if (!(entry.getProvider() instanceof RootFileDataProvider)) {
            return;
        }
        LinearLayout layout = (LinearLayout) lister.getLayoutInflater().inflate(R.layout.file_permission, null);
        CheckBox user_r = (CheckBox) layout.findViewById(R.id.user_r);
        CheckBox user_w = (CheckBox) layout.findViewById(R.id.user_w);
        CheckBox user_x = (CheckBox) layout.findViewById(R.id.user_x);
        CheckBox group_r = (CheckBox) layout.findViewById(R.id.group_r);
        CheckBox group_w = (CheckBox) layout.findViewById(R.id.group_w);
        CheckBox group_x = (CheckBox) layout.findViewById(R.id.group_x);
        CheckBox all_r = (CheckBox) layout.findViewById(R.id.all_r);
        CheckBox all_w = (CheckBox) layout.findViewById(R.id.all_w);
        CheckBox all_x = (CheckBox) layout.findViewById(R.id.all_x);

        // The permission string must have at least 9 characters, read as owner, group and other
        // read/write/execute. Any character other than '-' counts as set: "rwxr-x---" checks all
        // three owner boxes, group read and execute, and no other boxes.
        String perm = RootHelper.getPermissions(FileFactory.getFile(entry.getFullPath()));
        Logger.debug(entry.getFullPath() + " perm: " + perm);
        byte[] bytePerm = perm.getBytes();
        user_r.setChecked(bytePerm[0] != '-');
        user_w.setChecked(bytePerm[1] != '-');
        user_x.setChecked(bytePerm[2] != '-');
        group_r.setChecked(bytePerm[3] != '-');
        group_w.setChecked(bytePerm[4] != '-');
        group_x.setChecked(bytePerm[5] != '-');
        all_r.setChecked(bytePerm[6] != '-');
        all_w.setChecked(bytePerm[7] != '-');
        all_x.setChecked(bytePerm[8] != '-');

        // The listener keeps every checkbox and the entry, so it can read the edited state when
        // Apply is pressed.
        PermissionClickListener permListener = new PermissionClickListener(
                user_r, user_w, user_x,
                group_r, group_w, group_x,
                all_r, all_w, all_x,
                entry);

        new AlertDialog.Builder(lister).setTitle(entry.getName())
                .setView(layout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.apply, permListener)
                .show();
    }

    /**
     * The selection comes from the lister's current provider, not from this.provider. The set is
     * read before reload() clears the selection, and then each non-null entry is opened so the
     * system handles its installation.
     */
    private void installAllApk(FileLister lister) {
        SelectableProvider selectable = (SelectableProvider) lister.getCurrentProvider();
        Set<Object> selectedApks = selectable.getSelectedItems();
        provider.reload();
        provider.getLister().refreshPages();
        for (Object item : selectedApks) {
            FileEntry entry = (FileEntry) item;
            if (entry != null) {
                lister.openFile(FileFactory.getFile(entry.getFullPath()));
            }
        }
    }

    /**
     * The first selected entry is resolved before reload(). The wallpaper work runs in a
     * FileOperationTask with its loading indicator turned on.
     */
    private void setAsWallpaper(FileLister lister) {
        FileEntry fileEntry = ((EntryResolver) provider).getEntryAt(firstSelectedId());
        provider.reload();
        provider.getLister().refreshPages();
        File file = FileFactory.getFile(fileEntry.getFullPath());
        FileOperationTask task = new FileOperationTask(this, lister);
        task.setLoading(true).execute(new File[] { file });
    }

    /**
     * On OK, DeleteSelectedListener is handed this object. Other provider types get no dialog.
     */
    private void confirmRemoveBookmark() {
        if (provider instanceof BookmarkDataProvider) {
            new AlertDialog.Builder(provider.getLister())
                    .setTitle(R.string.tip)
                    .setMessage(R.string.alert_remove_bookmar_msg)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.Okay, new DeleteSelectedListener(this))
                    .show();
        }
    }

    /**
     * Checks run in this order: the first-use prompt, then login, then network, then the
     * selection. Only when all pass are the entries of type 0 collected into an EmailClipboard
     * page.
     */
    public void quickSend() {
        if (FeApp.getSettings().isQkFirstUse()) {
            Dialogs.checkQuickSend(provider.pageData, provider.getLister());
        } else if (!LoginHelper.isLoggedIn(provider.getLister())) {
            Dialogs.showQuickSendLogin(provider.getLister());
        } else {
            if (!NetworkUtil.isNetworkConnected(provider.getLister())) {
                String title = provider.getLister().getString(R.string.network_no_connection);
                NetworkUtil.checkNetworkOrPrompt(provider.getLister(), title, null, null);
            } else {
                SelectableProvider selectable = (SelectableProvider) provider;
                Set<Object> items = selectable.getSelectedItems();
                // A null or empty selection shows the failure toast instead of opening a page.
                if (items == null || items.size() <= 0) {
                    AppUtils.showToast(R.string.operate_failed);
                } else {
                    if (provider instanceof SelectableProvider) {
                        List<FileEntry> qkFiles = new ArrayList<FileEntry>();
                        for (Object item : items) {
                            FileEntry entry = (FileEntry) item;
                            // Only entries whose type is 0 are kept. For example, with 3 items
                            // selected and one of another type, 2 are sent and the warning toast
                            // appears.
                            if (entry.getType() == 0) {
                                qkFiles.add(entry);
                            }
                        }
                        if (qkFiles.size() < items.size()) {
                            AppUtils.showToast(R.string.qk_folder_warning);
                        }
                        // When no entries remain, no page is pushed; the warning toast above has
                        // already shown.
                        if (qkFiles.size() != 0) {
                            try {
                                provider.reload();
                                EmailClipboard emailClipboard = new EmailClipboard(qkFiles, 0);
                                provider.pageData.getPagerTab().pushPage(emailClipboard);
                            } catch (Exception e) {
                                provider.reload();
                                provider.getLister().refreshPages();
                            }
                        }
                    } else {
                        AppUtils.showToast(R.string.operate_failed);
                    }
                }
            }
        }
    }

    /**
     * Toggles the folder's .nomedia file: it is deleted if present and created if absent. The
     * media store rescans the folder in both cases so the change takes effect.
     */
    public void toggleNoMediaFile(FileEntry folder, FileLister lister) {
        File noMediaFile = FileFactory.getFile(folder.getFullPath(), ".nomedia");
        // Deletion shows no toast; only creation reports success or an IOException.
        if (noMediaFile.exists()) {
            noMediaFile.delete();
        } else {
            try {
                noMediaFile.createNewFile();
                AppUtils.showToast(lister, R.string.success);
            } catch (IOException e) {
                AppUtils.showToast(lister, R.string.error);
            }
        }
        MediaStoreHelper.scanDirectory(lister, folder.getFullPath());
    }

    /**
     * Decrypts the stored safebox password setting with PasswordCipher. It returns null when
     * decryption throws InvalidKeyException.
     */
    public String getCipherKey() {
        String key = null;
        try {
            key = PasswordCipher.decrypt("PLACEHOLDER_KEY", FeApp.getSettings().getSafaBoxPassword());
        } catch (InvalidKeyException e) {
        }
        return key;
    }

    /**
     * For each item, this computes an encrypted name, renames the entry into path, and falls back
     * to the matching safebox category folder if that rename fails. It then walks everything under
     * the moved entry and encrypts those names too. Providers that list moved entries are trimmed
     * at the end.
     */
    public void moveToSafebox(Set<Object> items, String path) {
        List<FileEntry> entriesToRemove = new ArrayList<FileEntry>();
        for (Object item : items) {
            FileEntry entry = ((EntryResolver) provider).resolveEntry(item);
            String encryptedName;
            // Entries of type 0 keep their extension in plain text, and only the base name is
            // encrypted. Other types, and names without a dot, are encrypted whole.
            if (entry.getType() == 0) {
                // For "song.mp3" the base is "song" and the type is ".mp3", so the result is
                // encrypt("song") + ".mp3".
                if (entry.getName().contains(".")) {
                    String fileName = entry.getName()
                            .substring(0, entry.getName().lastIndexOf("."));
                    String type = "." + FileUtils.getExtension(entry.getName());
                    encryptedName =
                            PasswordCipher.encrypt("CIPHER_KEY_PLACEHOLDER", fileName) + type;

                } else {
                    String fileName = entry.getName();
                    encryptedName = PasswordCipher.encrypt("CIPHER_KEY_PLACEHOLDER", fileName);
                }
            } else {
                String fileName = entry.getName();
                encryptedName = PasswordCipher.encrypt("CIPHER_KEY_PLACEHOLDER", fileName);
            }
            // If the encrypted name already exists in path, "#" and the current time in
            // milliseconds are added before the extension. For example, "E.mp3" becomes
            // "E#<millis>.mp3".
            File safeboxFile = FileFactory.getFile(path + "/" + encryptedName);
            if (safeboxFile.exists()) {
                if (encryptedName.contains(".")) {
                    String type = encryptedName
                            .substring(encryptedName.lastIndexOf("."), encryptedName.length());
                    String name = encryptedName.substring(0, encryptedName.lastIndexOf("."));
                    encryptedName = name + "#" + System.currentTimeMillis() + type;
                } else {
                    String name = encryptedName;
                    encryptedName = name + "#" + System.currentTimeMillis();
                }
                safeboxFile = FileFactory.getFile(path + "/" + encryptedName);
            }
            // If renameTo rejects the target under the given path, one retry is made in the
            // safebox folder whose category folder equals that path.
            boolean inSameDisk = entry.renameTo(path + "/" + encryptedName);
            // When the first rename fails, path is compared with the picture, music, video and
            // document paths. If none matches, dstPath stays empty.
            if (!inSameDisk) {
                // fall back to the safebox folder of the matching category
                String dstPath = "";
                if (path.equals(AppUtils.getPicturePath())) {
                    dstPath = AppUtils.getSafeboxPicturePath() + "/" + encryptedName;
                } else if (path.equals(AppUtils.getMusicPath())) {
                    dstPath = AppUtils.getSafeboxMusicPath() + "/" + encryptedName;
                } else if (path.equals(AppUtils.getVideoPath())) {
                    dstPath = AppUtils.getSafeboxVideoPath() + "/" + encryptedName;
                } else if (path.equals(AppUtils.getDocumentPath())) {
                    dstPath = AppUtils.getSafeboxDocumentPath() + "/" + encryptedName;
                }
                safeboxFile = FileFactory.getFile(dstPath);
                inSameDisk = entry.renameTo(dstPath);
                // If the second rename also fails, a toast is shown and the loop moves to the next
                // item. The tree walk, the success toast and the removal bookkeeping are skipped
                // for that item.
                if (!inSameDisk) {
                    AppUtils.showToast(R.string.cannot_moveto_safebox);
                    continue;
                }
            }
            // The entry is refreshed in the lister once it has moved.
            AppUtils.refreshEntry(provider.lister, entry);
            // Music lists remove the entry from the media store at once. APK, ebook and document
            // lists only collect it, and the loop's final step removes all collected entries
            // together.
            if ((provider instanceof MusicProvider) && inSameDisk) {
                AppUtils.removeEntryFromMedia(FileLister.getInstance(), entry);
            } else if ((provider instanceof ApkFileListProvider || provider instanceof EbookSearchList
                    || provider instanceof DocumentSearchData) && inSameDisk) {
                entriesToRemove.add(entry);
            }
            // encrypt the names of everything below the moved entry
            LinkedList<String> data = new LinkedList<String>();
            // The LinkedList works as a stack, because addFirst pushes and remove() takes from the
            // head. This makes the walk depth-first, starting from the moved entry's new location.
            data.addFirst(safeboxFile.getPath());
            while (!data.isEmpty()) {
                String dir = data.remove();
                File file = FileFactory.getFile(dir);
                File[] fileList = file.listFiles();
                if (fileList != null) {
                    // Children are visited from the end of the listFiles() array back to the
                    // start.
                    for (int i = fileList.length - 1; i >= 0; i--) {
                        File tmpFile = fileList[i];
                        // path_tmp is the child's parent path with a separator appended if one is
                        // missing, so that path_tmp + fileName forms the renamed child's path.
                        String path_tmp = tmpFile.getParentFile().getPath();
                        if (!path_tmp.endsWith(File.separator)) {
                            path_tmp += File.separator;
                        }
                        // Directory names are encrypted whole, with no extension kept. They use
                        // the same "#" + millis suffix when the name collides.
                        if (tmpFile.isDirectory()) {
                            String fileName =
                                    PasswordCipher.encrypt("CIPHER_KEY_PLACEHOLDER", tmpFile.getName());
                            File dst = FileFactory.getFile(path_tmp + fileName);
                            if (dst.exists()) {
                                if (fileName.contains(".")) {
                                    String type = fileName
                                            .substring(fileName.lastIndexOf("."),
                                                    fileName.length());
                                    String name = fileName.substring(0, fileName.lastIndexOf("."));
                                    fileName = name + "#" + System.currentTimeMillis() + type;
                                } else {
                                    String name = fileName;
                                    fileName = name + "#" + System.currentTimeMillis();
                                }
                                dst = FileFactory.getFile(path_tmp + fileName);
                            }
                            // tmpFile still holds the old path after renameTo, so the refresh and
                            // the bookmark check both use the pre-move path.
                            boolean isSuccess = tmpFile.renameTo(dst);
                            if (isSuccess) {
                                AppUtils.refreshFile(provider.lister, tmpFile);
                                // Each bookmarked path that gets renamed lowers the stored
                                // favorite count by one.
                                if (BookmarkManager.contains(tmpFile.getPath())) {
                                    int count = FeApp.getSettings().getFavCount();
                                    FeApp.getSettings().setFavCount(count - 1);
                                }
                            }
                            // The directory's new path is pushed, so its children are renamed
                            // next, under the new name.
                            data.addFirst(dst.getPath());
                        } else {
                            // Files follow the same rule as top-level entries: the extension stays
                            // in plain text, only the base name is encrypted, and collisions get
                            // the "#" + millis suffix.
                            String fileName = "";
                            if (tmpFile.getName().contains(".")) {
                                String fileNam = tmpFile.getName()
                                        .substring(0, tmpFile.getName().lastIndexOf("."));
                                String type = "." + FileUtils.getExtension(tmpFile.getName());
                                fileName =
                                        PasswordCipher.encrypt("CIPHER_KEY_PLACEHOLDER", fileNam) + type;
                            } else {
                                fileName = PasswordCipher.encrypt("CIPHER_KEY_PLACEHOLDER", tmpFile.getName());
                            }
                            if (FileFactory.getFile(path_tmp + fileName).exists()) {
                                if (fileName.contains(".")) {
                                    String type = fileName.substring(fileName.lastIndexOf("."),
                                            fileName.length());
                                    String name = fileName.substring(0, fileName.lastIndexOf("."));
                                    fileName = name + "#" + System.currentTimeMillis() + type;
                                } else {
                                    String name = fileName;
                                    fileName = name + "#" + System.currentTimeMillis();
                                }
                            }
                            File dst = FileFactory.getFile(path_tmp + fileName);
                            boolean isSuccess = tmpFile.renameTo(dst);
                            if (isSuccess) {
                                AppUtils.refreshFile(provider.lister, tmpFile);
                                if (BookmarkManager.contains(tmpFile.getPath())) {
                                    int count = FeApp.getSettings().getFavCount();
                                    FeApp.getSettings().setFavCount(count - 1);
                                }
                            }
                        }
                    }
                }
            }
            // After the walk, only a moved entry that is a file has its own bookmark counted down;
            // the loop above covered the bookmarks inside moved folders.
            if (safeboxFile.isFile()) {
                if (BookmarkManager.contains(safeboxFile.getPath())) {
                    int count = FeApp.getSettings().getFavCount();
                    FeApp.getSettings().setFavCount(count - 1);
                }
            }
            // The success toast is shown once for every item that reaches this point.
            AppUtils.showToast(R.string.moveto_safebox_success);
        }
        // The collected entries are removed through whichever removal method the provider type
        // offers. Other providers keep their lists unchanged.
        if (provider instanceof ApkFileListProvider) {
            if (entriesToRemove != null) {
                ((ApkFileListProvider) provider).removeFromLists(entriesToRemove);
            }
        } else if (provider instanceof EbookSearchList) {
            if (entriesToRemove != null) {
                ((EbookSearchList) provider).removeEntries(entriesToRemove);
            }
        } else if (provider instanceof DocumentSearchData) {
            if (entriesToRemove != null) {
                ((DocumentSearchData) provider).removeSelected(entriesToRemove);
            }
        }
    }

    /**
     * Starts a ProgressTask on the lister. The task's TaskProgressListener holds this object and
     * carries out the safebox work.
     */
    public void addToSafebox() {
        ProgressTask addSafeboxTask = new ProgressTask(new TaskProgressListener(this), false,
                false);
        addSafeboxTask.start(provider.getLister());
    }
}
