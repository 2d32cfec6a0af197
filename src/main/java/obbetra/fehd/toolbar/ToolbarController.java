/*
 * Runs the selection toolbar for the lister. A page's menu id comes in through updateForPage,
 * which drops pages that are not current and moves to the UI thread. updateState then hides
 * everything for id 0, shows a grid of items for the paste menu, or starts or invalidates an
 * action mode whose menu is inflated from menuId. onPrepareActionMode trims that menu by provider
 * type, selection count, theme, channel and SDK level. Clicks from the grid and from the action
 * mode both go to the current page data. Shared state: menuId, multiSelect, lastState and
 * actionMode, which is null whenever no action mode is active.
 */
package obbetra.fehd.toolbar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Iterator;
import java.util.Set;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.RootHelper;
import obbetra.fehd.menu.ToolbarMenu;
import obbetra.fehd.pagertab.pagedata.PageLifecycle;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.folder.AbstractListProvider;
import obbetra.fehd.dataprovider.download.DownloadProvider;
import obbetra.fehd.dataprovider.offline.OfflineListProvider;
import obbetra.fehd.dataprovider.app.InstalledAppProvider;
import obbetra.fehd.dataprovider.GCloud.items.GCloudItemProvider;
import obbetra.fehd.dataprovider.GCloud.CloudDataProvider;
import obbetra.fehd.dataprovider.bookmark.BookmarkDataProvider;
import obbetra.fehd.dataprovider.local.RootFileDataProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.dataprovider.cloudaccount.NetworkListProvider;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.dataprovider.music.MusicProvider;
import obbetra.fehd.dataprovider.gallery.PictureProvider;
import obbetra.fehd.dataprovider.video.VideoBucketProvider;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.dataprovider.folder3.FileListProvider;
import obbetra.fehd.dataprovider.persistent.PersistentToolbarProvider;
import com.valvolio.downloader.DownloadTask;
import com.valvolio.downloader.OfflineData;

public class ToolbarController
        implements
        ActionMode.Callback {

    /**
     * Set by updateState when more than one item is selected, and read by onPrepareActionMode so
     * that each re-inflation hides the radio groups again.
     */
    private boolean multiSelect = false;

    protected FileLister lister;
    /**
     * Null when no action mode is active; cleared by hideToolbar, finishActionMode and
     * onDestroyActionMode.
     */
    ActionMode actionMode;
    /**
     * The thread that built the controller; updateForPage compares against it to decide whether to
     * post to the UI thread.
     */
    private Thread uiThread;
    /**
     * Backs the grid adapter; inflateMenu refills it for the paste menu.
     */
    ToolbarMenu menuItems;
    /**
     * Last id passed to showMenu; onPrepareActionMode inflates it, and each filter method checks
     * it before changing the menu.
     */
    int menuId;
    /**
     * Support inflater used for action mode menus, whereas the grid is filled through
     * lister.getMenuInflater().
     */
    private MenuInflater inflater;
    private BaseAdapter adapter;
    private GridView gridView;

    /**
     * Starts at 0 so that the first nonzero id always reaches showMenu.
     */
    private int lastState = 0;

    public ToolbarController(FileLister FileLister) {
        this.lister = FileLister;
        uiThread = Thread.currentThread();

        // menuItems must exist before the adapter, because its item maps are the adapter's data
        // list.
        menuItems = new ToolbarMenu(lister);
        inflater = lister.getSupportMenuInflater();

        // Each item map's IconId and Title values are bound to the image and text views of the
        // toolbar_item layout.
        adapter = new SimpleAdapter(FileLister, menuItems.collectItemMaps(),
                R.layout.toolbar_item, new String[] {
                    "IconId", "Title"
                }, new int[] {
                        R.id.toolbar_item_image, R.id.toolbar_item_text
                });

        gridView = (GridView) FileLister.findViewById(R.id.toolbar);

        // Theme setting 1 gets the dark background; every other value gets the normal one.
        if (FeApp.getSettings().getThemeSetting() != 1) {
            gridView.setBackgroundResource(R.drawable.img_toolbar_normal_bg);
        } else {
            gridView.setBackgroundResource(R.drawable.img_toolbar_normal_bg_dark);
        }

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // The grid position is mapped to a menu item id and sent to the current page data,
                // the same target used by onActionItemClicked.
                lister.getCurrentPageData().onToolbarItemClick(menuItems.getItem(position)
                        .getItemId());
            }

        });
    }

    /**
     * Updates the toolbar for the given page if it is the current page, on the UI thread.
     */
    public void updateForPage( PageLifecycle data ) {
        // Calls for pages other than the current one are ignored, and so is any exception raised
        // while reading the current page.
        try {
            if (data != lister.getCurrentPageData()) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // The menu id is read on the calling thread, and only the resulting int is posted to the
        // UI thread.
        final int state = data.getToolbarMenuId();

        if (Thread.currentThread() != uiThread) {
            lister.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                     updateState(state);
                }
            });
        } else {
            updateState(state);
        }
    }

    /**
     * Id 0 hides the grid and the action mode. A new nonzero id shows its menu. A repeated id only
     * refreshes the title and groups; for example, X then X shows once, and X, 0, X shows twice,
     * because lastState is 0 in between.
     */
    private void updateState( int state ) {

        if (state == 0) {
            hideToolbar();
        } else if (state != lastState) {
            showMenu(state);
        }

        lastState = state;

        // The title and group changes run only with an active action mode, a selectable provider
        // and at least one selected position.
        if (actionMode != null && lister.getCurrentProvider() instanceof SelectableProvider) {
            Set<Integer> positions = ((SelectableProvider) lister.getCurrentProvider())
                    .getSelectedPositions();
            if (positions != null && positions.size() > 0) {

                // The title is the count, two spaces, then the selected string; for example 3
                // items give "3  " followed by that string.
                actionMode.setTitle(new StringBuilder(String.valueOf(positions.size())).append("  ")
                        .append(lister.getString(R.string.selected)).toString());
                Menu menu = actionMode.getMenu();
                // More than one selection hides the four radio groups, runs the multi-select
                // filters and sets multiSelect so the next prepare pass matches.
                if (positions.size() > 1) {
                    menu.setGroupVisible(R.id.radio_1, false);
                    menu.setGroupVisible(R.id.radio_2, false);
                    menu.setGroupVisible(R.id.radio_3, false);
                    menu.setGroupVisible(R.id.radio_4, false);

                    filterFileMenu(menu);
                    filterServerMenu(menu);
                    hideFavoriteForCloud(menu);
                    multiSelect = true;
                } else {
                    menu.setGroupVisible(R.id.radio_1, true);
                    menu.setGroupVisible(R.id.radio_2, true);
                    menu.setGroupVisible(R.id.radio_3, true);
                    menu.setGroupVisible(R.id.radio_4, true);
                    multiSelect = false;
                }
                updateDownloaderGroups(menu);
                updateOfflineMenu(menu);
                updateBackupRestore(menu);
            }

        }

        // invalidate makes the action mode call onPrepareActionMode, which re-inflates menuId and
        // applies the filters again from a fresh menu.
        if (actionMode != null) {
            actionMode.invalidate();
        }

    }

    /**
     * finish makes the action mode call onDestroyActionMode, which reloads the provider; the grid
     * is hidden as well.
     */
    protected void hideToolbar() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        gridView.setVisibility(View.GONE);
    }

    protected void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * menuId is stored first so that the prepare pass started by startActionMode or invalidate
     * inflates the new id.
     */
    protected void showMenu( int id ) {
        menuId = id;
        // Checks the current page's menu id, not the argument; the paste menu goes to the grid,
        // and any open action mode is closed.
        if (lister.getCurrentPageData().getToolbarMenuId() == R.menu.toolbar_paste) {// paste

            inflateMenu(R.menu.toolbar_paste);
            finishActionMode();

        } else if (actionMode != null) {
            actionMode.invalidate();
        } else {
            actionMode = lister.startActionMode(this);
        }
    }

    /**
     * The maps are rebuilt after inflation so the adapter shows the new items; the column count
     * equals the item count, which puts every item in one row.
     */
    protected void inflateMenu( int id ) {
        menuItems.clear();
        lister.getMenuInflater().inflate(id, menuItems);
        menuItems.collectItemMaps();
        adapter.notifyDataSetChanged();
        gridView.setNumColumns(menuItems.size());
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
        // The menu is left empty here, because onPrepareActionMode fills it on every pass.
        return true;
    }

    @Override
    public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
        // Clearing first keeps repeated invalidations from stacking copies of the items.
        menu.clear();
        inflater.inflate(menuId, menu);

        if (multiSelect) {
            menu.setGroupVisible(R.id.radio_1, false);
            menu.setGroupVisible(R.id.radio_2, false);
            menu.setGroupVisible(R.id.radio_3, false);
            menu.setGroupVisible(R.id.radio_4, false);
        } else {
            menu.setGroupVisible(R.id.radio_1, true);
            menu.setGroupVisible(R.id.radio_2, true);
            menu.setGroupVisible(R.id.radio_3, true);
            menu.setGroupVisible(R.id.radio_4, true);
            // With a single selection, the each_zip group is removed.
            int id = R.id.each_zip;
            menu.removeGroup(id);
        }
        // Any theme setting other than 2 switches the known item ids to their dark icons.
        if (FeApp.getSettings().getThemeSetting() != 2) {
            setSelectIcons(menu);
        }

        // filterFileMenu may replace the whole menu for a download provider, so the filters after
        // it run against the replacement.
        filterFileMenu(menu);
        filterServerMenu(menu);
        hideFavoriteForCloud(menu);
        updateDownloaderGroups(menu);
        updateOfflineMenu(menu);
        hideBackupSelectAll(menu);
        updateBackupRestore(menu);
        return true;
    }

    /**
     * In the cloud backup menu, select-all is removed when the provider is a cloud item provider.
     */
    private void hideBackupSelectAll( Menu menu ) {
        if (menuId == R.menu.toolbar_file_cloud_backup) {
            if (lister.getCurrentProvider() instanceof GCloudItemProvider) {
                menu.removeItem(R.id.toolbar_backup_selectall);
            }
        }
    }

    /**
     * Runs only for the downloader menu with a download provider. Positions 0 and running+1 are
     * skipped, and position p from running+2 upward maps to pending index p-running-2. With 2
     * running tasks, 0 and 3 are skipped, 1 and 2 mark nothing, and 4 is pending index 0.
     */
    private void updateDownloaderGroups( Menu menu ) {
        if (menuId != R.menu.toolbar_file_downloader
                || !(lister.getCurrentProvider() instanceof DownloadProvider)) {
            return;
        }
        DownloadProvider downloader = (DownloadProvider) lister.getCurrentProvider();
        Set<Integer> positions = downloader.getSelectedPositions();
        boolean isSelectOne = positions.size() == 1;
        boolean isSelectPending = false;
        for(Iterator<Integer> it = positions.iterator();it.hasNext();){
            Integer pos = it.next();
            if(pos==0 || pos == (downloader.getRunningTasks().size()+1)){
                continue;
            }else if(pos>=(downloader.getRunningTasks().size()+2)){
                int index = pos - downloader.getRunningTasks().size() - 2;
                if(index<downloader.getPendingTasks().size() ){
                    DownloadTask task = downloader.getPendingTasks().get(index);
                    if(task!=null){
                        isSelectPending = true;
                        break;
                    }
                }
            }
        }
        // One non-pending item shows only details; one pending item shows all three groups;
        // several items with a pending one show only copy; anything else, including an empty
        // selection, hides all three.
        if (isSelectOne && !isSelectPending) {
            menu.setGroupVisible(R.id.copy_more, false);
            menu.setGroupVisible(R.id.open_more, false);
            menu.setGroupVisible(R.id.detail_more, true);
        } else if (isSelectOne && isSelectPending) {
            menu.setGroupVisible(R.id.copy_more, true);
            menu.setGroupVisible(R.id.open_more, true);
            menu.setGroupVisible(R.id.detail_more, true);
        } else if (!isSelectOne && isSelectPending) {
            // more than one selected, at least one pending
            menu.setGroupVisible(R.id.open_more, false);  //可以打开
            menu.setGroupVisible(R.id.detail_more, false);    //详情
            menu.setGroupVisible(R.id.copy_more, true);  //复制
        } else if (!isSelectOne && !isSelectPending) {
            // multi
            menu.setGroupVisible(R.id.copy_more, false);
            menu.setGroupVisible(R.id.open_more, false);
            menu.setGroupVisible(R.id.detail_more, false);
        }

    }

    /**
     * In the offline menu, restore is shown only if some selected item has status 1; positions
     * whose item is null are skipped. Items are looked up with findItem and null-checked, since
     * the inflated menu may not contain them.
     */
    private void updateOfflineMenu( Menu menu ) {
        if (menuId == R.menu.toolbar_file_offline
                && lister.getCurrentProvider() instanceof OfflineListProvider) {
            OfflineListProvider provider = (OfflineListProvider) lister.getCurrentProvider();
            Set<Integer> mSelectedPositions = provider.getSelectedPositions();

            boolean isExist = false;
            memoryloop: for (int temp : mSelectedPositions) {
                OfflineData data = provider.getItem(temp);
                if (data == null) {
                    continue;
                } else {
                    int status = data.getStatus();
                    if (status == 1) {
                        isExist = true;
                        break memoryloop;
                    }

                }
            }
            if (isExist) {
                MenuItem offlineItem = menu.findItem(R.id.toolbar_offline_restore);
                if (offlineItem != null) {
                    offlineItem.setVisible(true);
                }

            } else {
                MenuItem offlineItem = menu.findItem(R.id.toolbar_offline_restore);
                if (offlineItem != null) {
                    offlineItem.setVisible(false);
                }
            }
        } else if (menuId == R.menu.toolbar_app
                && lister.getCurrentProvider() instanceof InstalledAppProvider) {
            // In the app menu, the ilike item is hidden when either channel check returns true.
            if (UpdateChecker.isMarketChannel() || UpdateChecker.isAmazonChannel()) {
                MenuItem ilikeItem = menu.findItem(R.id.toolbar_app_ilike);
                if (ilikeItem != null) {
                    ilikeItem.setVisible(false);
                }
            }
        }
    }

    /**
     * In the cloud menu, favorite is removed unless the provider is a cached file provider.
     */
    private void hideFavoriteForCloud( Menu menu ) {
        if (menuId == R.menu.toolbar_file_cloud) {
            boolean hidden = lister.getCurrentProvider() instanceof CachedFileProvider ? false
                    : true;
            if (hidden) {
                menu.removeItem(R.id.toolbar_file_favorite);
            }
        }
    }

    private void filterFileMenu( Menu menu ) {
        if (menuId == R.menu.toolbar_file) {
            // Selection type 0 and 1 hand the menu to FileMenuHelper, 2 removes the type-specific
            // actions listed below, and any other value changes nothing.
            int selectionType = FileMenuHelper.selectionType(lister);
            switch (selectionType) {
                case 0:
                    FileMenuHelper.prepareOptionsMenu(menu, lister);
                    break;
                case 1:
                    FileMenuHelper.prepareSelectionMenu(menu, lister);
                    break;
                case 2:
                    menu.removeItem(R.id.toolbar_image_set_as_wallpaper);
                    menu.removeItem(R.id.toolbar_file_disable_media_pic);
                    menu.removeItem(R.id.toolbar_apk_install);
                    menu.removeItem(R.id.toolbar_file_unzip);
                    menu.removeItem(R.id.toolbar_file_install_all_apk);
                    menu.removeItem(R.id.save_to_pdf);
                    menu.removeItem(R.id.toolbar_music_set_ringtone);
                    break;
                default:
                    break;
            }

            // Bookmarks lose favorite, cut and rename but keep fav_delete; every other provider
            // loses fav_delete.
            if (lister.getCurrentProvider() instanceof BookmarkDataProvider) {
                menu.removeItem(R.id.toolbar_file_favorite);
                menu.removeItem(R.id.toolbar_file_cut);
                menu.removeItem(R.id.toolbar_file_cut_to);
                menu.removeItem(R.id.toolbar_file_rename);
            } else {
                menu.removeItem(R.id.toolbar_fav_delete);
            }

            // A file list provider loses cut and rename but keeps tag_remove; other providers lose
            // tag_remove.
            if (lister.getCurrentProvider() instanceof FileListProvider) {
                menu.removeItem(R.id.toolbar_file_cut);
                menu.removeItem(R.id.toolbar_file_cut_to);
                menu.removeItem(R.id.toolbar_file_rename);
            } else {
                menu.removeItem(R.id.toolbar_tag_remove);
            }

            // Set-permission stays only for a root file provider, and only when root is available.
            if (lister.getCurrentProvider() instanceof RootFileDataProvider) {
                if (!RootHelper.isRootAvailable()) {
                    menu.removeItem(R.id.toolbar_file_set_permission);
                }
            } else {
                menu.removeItem(R.id.toolbar_file_set_permission);
            }

            if (lister.getCurrentProvider() instanceof DownloadProvider) {

                // When initDragListener returns true, the whole menu is replaced by the
                // unfinished-downloader menu, which discards the removals made above.
                if (((DownloadProvider) lister.getCurrentProvider()).initDragListener()) {
                    menu.clear();
                    inflater.inflate(R.menu.toolbar_file_unfinishdownloader, menu);
                }
            } else {
                menu.removeItem(R.id.toolbar_download_copy_download_file_url);
            }

            // Send-to-cloud is kept only for the five provider types listed.
            if (!(lister.getCurrentProvider() instanceof AbstractListProvider)
                    && !(lister.getCurrentProvider() instanceof MusicProvider)
                    && !(lister.getCurrentProvider() instanceof PictureProvider)
                    && !(lister.getCurrentProvider() instanceof VideoBucketProvider)
                    && !(lister.getCurrentProvider() instanceof ApkFileListProvider)) {
                menu.removeItem(R.id.toolbar_file_send_to_cloud);
            }

            if (UpdateChecker.isMarketChannel() || UpdateChecker.isAmazonChannel()) {
                menu.removeItem(R.id.toolbar_file_search_handler);
            }

            if (lister.getCurrentProvider() instanceof ApkFileListProvider) {
                menu.removeItem(R.id.toolbar_file_rename);
            }

            // Save-to-PDF needs KitKat or later and a picture or local file provider.
            if (DeviceUtils.getSdkVersion() < android.os.Build.VERSION_CODES.KITKAT) {
                menu.removeItem(R.id.save_to_pdf);
            } else {
                if (!(lister.getCurrentProvider() instanceof PictureProvider)
                        && !(lister.getCurrentProvider() instanceof LocalFileDataProvider)) {
                    menu.removeItem(R.id.save_to_pdf);
                }
            }

        }
    }

    private void filterServerMenu( Menu menu ) {
        if (menuId == R.menu.toolbar_server) {
            if (lister.getCurrentProvider() instanceof NetworkListProvider) {
                NetworkListProvider provider = (NetworkListProvider) lister.getCurrentProvider();
                // Network type 4 loses edit; every other type loses clear-login.
                boolean isGoogleDrive = provider.getNetworkType() == 4;
                if (isGoogleDrive) {
                    menu.removeItem(R.id.toolbar_server_edit);
                } else {
                    menu.removeItem(R.id.toolbar_server_clear_login);
                }
            }
        }
    }

    private void updateBackupRestore( Menu menu ) {
        if (menuId == R.menu.toolbar_file_cloud_backup) {
            MenuItem restoreItem = menu.findItem(R.id.toolbar_backup_restore);
            MenuItem downloadItem = menu.findItem(R.id.toolbar_backup_download);
            // Selected index 0 shows restore and hides download; any other index does the reverse.
            int select = CloudDataProvider.getSelectedIndex();
            if (select == 0) {

                if (restoreItem != null) {
                    restoreItem.setVisible(true);
                }

                if (downloadItem != null) {
                    downloadItem.setVisible(false);
                }

            } else {

                if (restoreItem != null) {
                    restoreItem.setVisible(false);
                }

                if (downloadItem != null) {
                    downloadItem.setVisible(true);
                }
            }
        }
    }

    @Override
    public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
        // The item id goes to the current page data, and true marks the click as handled.
        lister.getCurrentPageData().onToolbarItemClick(item.getItemId());
        return true;
    }

    @Override
    public void onDestroyActionMode( ActionMode mode ) {
        // After the provider reloads, the page data is loaded again only if the grid is hidden and
        // the provider is not a persistent-toolbar provider. The paste path makes the grid visible
        // before finishing the action mode, so this load is skipped there.
        actionMode = null;
        if (lister.getCurrentProvider() != null) {
            lister.getCurrentProvider().reload();
            if (gridView.getVisibility() != View.VISIBLE) {
                if (!(lister.getCurrentProvider() instanceof PersistentToolbarProvider)) {
                    lister.getCurrentPageData().load();
                }
            }
        }

    }

    public void setSelectIcons( Menu menu ) {

        // Only the listed ids get dark icons; any other item keeps the icon it was inflated with.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            switch (item.getItemId()) {
                case R.id.toolbar_safebox_delete:
                case R.id.toolbar_file_delete:
                case R.id.toolbar_filedownloader_delete:
                case R.id.toolbar_offline_delete:
                case R.id.toolbar_qksend_delete:
                case R.id.toolbar_qksend_recive_delete:
                case R.id.toolbar_recycle_bin_delete:
                case R.id.toolbar_server_delete:
                case R.id.toolbar_class_delete:
                case R.id.toolbar_backup_delete:
                    item.setIcon(R.drawable.img_toolbar_delete_icon_dark);
                    break;
                case R.id.toolbar_recycle_bin_cancel:
                case R.id.toolbar_safebox_cancel:
                case R.id.toolbar_app_cancel:
                case R.id.toolbar_class_cancel:
                case R.id.toolbar_filedownloader_cancel:
                case R.id.toolbar_offline_cancel:
                case R.id.toolbar_server_cancel:
                case R.id.toolbar_qksend_cancel:
                case R.id.toolbar_qksend_recive_cancel:
                case R.id.toolbar_paste_cancel:
                case R.id.toolbar_tag_cancel:
                case R.id.toolbar_backup_cancel:
                    item.setIcon(R.drawable.img_toolbar_cancel_icon_dark);
                    break;
                case R.id.toolbar_safebox_selectall:
                case R.id.toolbar_file_deselectall:
                case R.id.toolbar_app_selectall:
                case R.id.toolbar_file_selectall:
                case R.id.toolbar_filedownloader_selectall:
                case R.id.toolbar_offline_selectall:
                case R.id.toolbar_server_selectall:
                case R.id.toolbar_class_selectall:
                case R.id.toolbar_qksend_selectall:
                case R.id.toolbar_qksend_recive_selectall:
                case R.id.toolbar_recycle_bin_selectall:
                case R.id.toolbar_tag_selectall:
                case R.id.toolbar_backup_selectall:
                    item.setIcon(R.drawable.img_select_all_icon_dark);
                    break;
                case R.id.toolbar_file_copy:
                    item.setIcon(R.drawable.img_toolbar_copy_icon_dark);
                    break;
                case R.id.toolbar_file_cut:
                    item.setIcon(R.drawable.img_toolbar_cut_icon_dark);
                    break;
                case R.id.toolbar_file_rename:
                    item.setIcon(R.drawable.img_toolbar_rename_icon_dark);
                    break;
                case R.id.toolbar_file_favorite:
                    item.setIcon(R.drawable.img_toolbar_favorite_icon_dark);
                    break;
                case R.id.toolbar_fav_delete:
                    item.setIcon(R.drawable.img_toolbar_cancel_fav_dark);
                    break;
                case R.id.toolbar_file_detail:
                case R.id.toolbar_filedownloader_detail:
                case R.id.toolbar_app_detail:
                    item.setIcon(R.drawable.img_toolbar_attribute_icon_dark);
                    break;
                case R.id.toolbar_file_quicksend:
                case R.id.toolbar_app_quicksend:
                case R.id.toolbar_qksend_send:
                case R.id.toolbar_qksend_recive_send:
                    item.setIcon(R.drawable.img_toolbar_qk_icon_dark);
                    break;
                case R.id.toolbar_moveto_safebox:
                case R.id.toolbar_file_add_safebox:
                    item.setIcon(R.drawable.img_move_in_icon_dark);
                    break;
                case R.id.toolbar_apk_install:
                    item.setIcon(R.drawable.img_toolbar_installation_icon_dark);
                    break;
                case R.id.toolbar_app_backup:
                    item.setIcon(R.drawable.img_toolbar_determine_icon_dark);
                    break;
                case R.id.toolbar_app_send:
                    item.setIcon(R.drawable.img_toolbar_app_send_icon_dark);
                    break;
                case R.id.toolbar_app_share:
                    item.setIcon(R.drawable.img_toolbar_share_icon_dark);
                    break;
                case R.id.toolbar_app_uninstall:
                    item.setIcon(R.drawable.img_toolbar_uninstall_icon_dark);
                    break;
                case R.id.toolbar_server_edit:
                case R.id.toolbar_tag_edit:
                    item.setIcon(R.drawable.img_server_edit_icon_dark);
                    break;
                case R.id.toolbar_backup_restore:
                case R.id.toolbar_recycle_bin_restore:
                    item.setIcon(R.drawable.img_toolbar_restore_dark);
                    break;
                case R.id.toolbar_filedownloader_cut_to:
                    item.setIcon(R.drawable.img_toolbar_cut_to_icon_dark);
                    break;
                case R.id.toolbar_filedownloader_copy_to:
                    item.setIcon(R.drawable.img_toolbar_copy_to_icon_dark);
                    break;
                case R.id.toolbar_filedownloader_copyurl:
                    item.setIcon(R.drawable.img_download_copy_link_icon_dark);
                    break;
                case R.id.toolbar_safebox_moveout:
                    item.setIcon(R.drawable.img_move_out_icon_dark);
                    break;
                case R.id.toolbar_paste_paste:
                    item.setIcon(R.drawable.img_toolbar_paste_icon_dark);
                    break;
                case R.id.toolbar_qksend_download:
                case R.id.toolbar_qksend_recive_download:
                case R.id.toolbar_offline_restore:
                case R.id.toolbar_backup_download:
                    item.setIcon(R.drawable.img_toolbar_download_icon_dark);
                    break;
                case R.id.toolbar_server_clear_login:
                    item.setIcon(R.drawable.img_server_clean_dark);
                    break;
                case R.id.toolbar_tag_delete:
                    item.setIcon(R.drawable.img_tag_delete);
                    break;
                case R.id.toolbar_tag_remove:
                    item.setIcon(R.drawable.img_tag_remove_icon_dark);
                    break;
                case R.id.toolbar_qksend_email_ok:
                    item.setIcon(R.drawable.img_toolbar_confirm_icon_dark);
                    break;
                case R.id.toolbar_zip_encode:
                    item.setIcon(R.drawable.img_toolbar_translation_icon_dark);
                    break;

            }
        }
    }

}
