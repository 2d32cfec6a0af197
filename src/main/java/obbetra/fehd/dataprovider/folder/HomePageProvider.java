package obbetra.fehd.dataprovider.folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.DatabaseHelper;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.MemoryManagerActivity;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.app2.PromotedApp;
import obbetra.fehd.dataprovider.dns.DnsDevicePage;
import obbetra.fehd.dataprovider.local.MountPoint;
import obbetra.fehd.dataprovider.safebox.SafeBoxPasswordFragment;
import obbetra.fehd.login.FeLoginActiviy;
import obbetra.fehd.pagertab.pagedata.MessageCenterFragment;
import obbetra.fehd.pagertab.pagedata.a.OneClickCleanPage;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.pagedata.fileShredder.FileShredderPage;
import obbetra.fehd.pagertab.pagedata.safecheck.SafeCheckFragment;
import obbetra.fehd.pagertab.pagedata.share.ShareFragment;
import obbetra.fehd.pagertab.pagedata.web.WebPage;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.BootPageUtil;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.helper.ShortcutHelper;
import com.valvolio.file.FileUtils;
import com.valvolio.fejmdns.JmdnsManager;

/**
 * Suppresses the lint warning about hardcoded "/sdcard" paths, which removeForMode checks
 * literally.
 */
@SuppressLint("SdCardPath")
public class HomePageProvider extends BaseListProvider {
    private static int[][] categoryItems = new int[][] {
            {R.string.gallery, 13, R.drawable.img_class_gallery_icon}, {R.string.video, 91, R.drawable.img_class_video_icon}, {R.string.music, 15,
                    R.drawable.img_class_music_icon}, {R.string.e_book, 36, R.drawable.img_class_txt_icon}, {R.string.documents, 16, R.drawable.img_class_file_icon},
            {R.string.GCloud, 82, R.drawable.img_cloud_back_up_icon},
            {R.string.compressed_package, 20, R.drawable.img_class_rar_icon}, {R.string.application, 4, R.drawable.img_class_app_icon},
            {R.string.apk_package, 17, R.drawable.img_class_apk_icon}, {R.string.tag, 78, R.drawable.img_tag_icon}, {R.string.favourite, 2, R.drawable.img_class_favorites_icon}, {R.string.create_netdisk_client, 3,
                    R.drawable.img_class_cloud_icon}, {R.string.safe_box, 38, R.drawable.img_class_safebox_icon}, {R.string.recycleBin, 80, R.drawable.img_recycle_bin_icon},{R.string.file_recommend, 12,
                    R.drawable.img_game_recommend_icon}};

    private static int[][] toolItems = new int[][] {
            
            {R.string.file_recommend, 12, R.drawable.img_game_recommend_icon}, // game recommend

            {R.string.download_manager, 77, R.drawable.img_download_icon},

            {R.string.plugin_mgr, 30, R.drawable.img_class_plug_in_icon},

            {R.string.get_new_plug, 12, R.drawable.img_class_plug_in_icon},

            {R.string.share_my_contents, 12, R.drawable.img_share_wireless_icon},

            {R.string.start_web_pc_suite, 12, R.drawable.img_mobile_desktop_icon},

            {R.string.remote, 12, R.drawable.img_network_icon},
            
            {R.string.one_click_cleaner, 12, R.drawable.img_clean_cache_icon},  
            {R.string.file_shredder, 12, R.drawable.img_fileshrreder},
            
            {R.string.message_center, 12, R.drawable.img_message_icon},
            
            {R.string.memorymanager, 12, R.drawable.img_class_ram_icon},
            {R.string.dns_service, 12, R.drawable.img_class_dns_icon},
            
    };

    private static int[][] sharingItems = new int[][] {

    {R.string.start_share_via_ftp, 12, R.drawable.img_share_ftp_icon},

    {R.string.start_share_via_bluetooth, 12, R.drawable.img_share_bluetooth_icon},
    };

    private static int[][] networkItems = new int[][] {
            {R.string.create_smb_client, 3, R.drawable.img_network_windows_icon}, {R.string.create_ftp_client, 3, R.drawable.img_network_ftp_icon},
            {R.string.create_sftp_client, 3, R.drawable.img_network_sftp_icon}, {R.string.create_ftps_client, 3, R.drawable.img_network_ftps_icon},
            {R.string.create_obex_client, 19, R.drawable.img_network_obexftp_icon},};

    /**
     * Storage rows used when sdcardAvailable is false; both rows carry type 0.
     */
    private static int[][] storageItems = new int[][] {{R.string.sdcard, 0, R.drawable.img_folder_icon}, {R.string.phone_internal, 0,
            R.drawable.img_folder_icon},};

    /**
     * Differs from storageItems only in giving phone_internal type 81. Clicks and pushes treat 0
     * and 81 alike when picking the path, but the 81 is passed on as the type.
     */
    private static int[][] storageItemsAlt = new int[][] {{R.string.sdcard, 0, R.drawable.img_folder_icon}, {R.string.phone_internal, 81,
            R.drawable.img_folder_icon},};

    /**
     * The list currently shown. Positions passed to the item methods index into it, and load
     * replaces it for each known path.
     */
    private LinkedList<ItemInfo> items = new LinkedList<ItemInfo>();
    /**
     * Initialised from isRootEnabled after the super constructor returns, so getLister() must
     * already work by then; refresh re-reads it, and only getItemsFor reads it.
     */
    private boolean sdcardAvailable = getLister().settings.isRootEnabled();

    /**
     * spec must actually be a BaseFileAdapter, otherwise the cast throws ClassCastException.
     */
    public HomePageProvider(FileListFragment<?> activity, ListItemSpec spec) {
        super(activity, (BaseFileAdapter) spec);
    }

    /**
     * Creates fresh ItemInfo objects on every call, so removals and icon swaps on the result never
     * touch the static tables. Row order is kept.
     */
    private LinkedList<ItemInfo> buildItems(int[][] itemDefs) {
        LinkedList<ItemInfo> result = new LinkedList<ItemInfo>();
        for (int[] item : itemDefs) {
            result.add(new ItemInfo(item[0], item[1], item[2]));
        }
        return result;
    }

    /**
     * Packs an entry back into the {string id, type, icon} order of the static tables, which is
     * the form ShortcutHelper.createKindsShortcut receives.
     */
    private int[] toRawArray(ItemInfo item) {
        return new int[] { item.getRank(), item.getSize(), item.getPosition() };
    }

    /**
     * Only FILE, DIR and TOOL have tables; any other tab leaves itemDefs null and buildItems then
     * throws a NullPointerException.
     */
    private LinkedList<ItemInfo> getItemsFor(TabType tab) {
        int[][] itemDefs = null;
        switch (tab) {
            case FILE:
                itemDefs = sdcardAvailable ? storageItemsAlt : storageItems;
                break;
            case DIR:
                itemDefs = categoryItems;
                break;
            case TOOL:
                itemDefs = toolItems;
                break;
        }
        return buildItems(itemDefs);
    }

    /**
     * Each mode code names a set of string ids to drop. Mode 7 is the only conditional one, and a
     * mode with no case (such as 0 from openItem) leaves the list unchanged.
     */
    private void removeForMode(LinkedList<ItemInfo> items, int mode) {
        switch (mode) {
            case 2:
                removeItemById(items, R.string.plugin_mgr);
                break;
            case 4:
                removeItemById(items, R.string.file_recommend);
                removeItemById(items, R.string.get_new_plug);
                break;
            case 5:
                removeItemById(items, R.string.get_new_plug);
                removeItemById(items, R.string.theme_manager);
                break;
            case 6:
                removeItemById(items, R.string.file_recommend);
                removeItemById(items, R.string.get_new_plug);
                removeItemById(items, R.string.theme_manager);
                break;
            case 1:
                removeItemById(items, R.string.plugin_mgr);
                break;
            case 7:
                // The sdcard row survives if any one of the three paths exists. For example, with
                // /mnt/sdcard and /sdcard missing but the Environment external directory present,
                // nothing is removed.
                if (!(isPathExists("/mnt/sdcard") || isPathExists("/sdcard") || isPathExists(Environment.getExternalStorageDirectory().getAbsolutePath()))) {
                    removeItemById(items, R.string.sdcard);
                }
                break;
            case 8:
                removeItemById(items, R.string.file_recommend);
                break;
        }
    }

    /**
     * Matches on getRank, which this class treats as the row's string id.
     */
    private void removeItemById(LinkedList<ItemInfo> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = items.get(i);
            if (item.getRank() == id) {
                items.remove(i);
            }
        }
    }

    /**
     * Replaces the icon (position) of every entry with this string id; load uses it to switch
     * badges on and off.
     */
    private void updateItemValue(LinkedList<ItemInfo> items, int id, int newValue) {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = items.get(i);
            if (item.getRank() == id) {
                item.setPosition(newValue);
            }
        }
    }

    /**
     * Chooses the title by type code. For type 0, the two built-in storage rows use their
     * localized string, while folder rows added by loadItemsByType use getPath, which holds the
     * folder name. Type 74 also uses getPath, type 75 uses the promoted app's name, and every
     * other type uses the localized string id.
     */
    private String getItemTitle(LinkedList<ItemInfo> items, int position) {
        ItemInfo item = items.get(position);

        String title = "";
        switch (item.getSize()) {
            case 0:
                if (item.getRank() != R.string.phone_internal && item.getRank() != R.string.sdcard) {
                    title = item.getPath();
                } else {
                    title = getLister().getString(item.getRank());
                }
                break;
            case 74:
                title = item.getPath();
                break;
            case 75:
                // The index may be past the end of PromotedApp.apps, in which case the title stays
                // empty. A title for the current R.string.language key, when present, overrides
                // the default name.
                if (item.getIndex() < PromotedApp.apps.size()) {
                    title = PromotedApp.apps.get(item.getIndex()).name;
                    String lang = null;
                    HashMap<String, String> title_map = PromotedApp.apps.get(item.getIndex()).localizedNames;
                    if (title_map != null && title_map.size() > 0) {
                        lang = FileLister.getInstance().getString(R.string.language);
                        if (title_map.containsKey(lang)) {
                            title = title_map.get(lang);
                        }
                    }
                }
                break;
            default:
                title = getLister().getString(item.getRank());
                break;
        }
        return title;
    }

    /**
     * Returns the PromotedApp.apps index for type 75 entries and -1 for every other entry.
     */
    public int getProviderIndex(int position) {
        int providerIndex = -1;

        ItemInfo item = items.get(position);

        switch (item.getSize()) {

            case 75:
                providerIndex = item.getIndex();
                break;

            default:
                break;
        }

        return providerIndex;
    }

    /**
     * Type 74 entries carry their own Drawable, while every other type resolves getPosition as a
     * drawable resource id.
     */
    private Drawable getItemIcon(LinkedList<ItemInfo> items, int position) {
        try {
            ItemInfo item = items.get(position);
            switch (item.getSize()) {
                default:
                    return getLister().getResources().getDrawable(item.getPosition());
                case 74:
                    return item.getIcon();
            }
        } catch (Exception ex) {
            // Any failure, such as an invalid resource id or a position outside items, yields the
            // launcher icon instead of throwing.
            return getLister().getResources().getDrawable(R.drawable.ic_launcher);
        }
    }

    private static boolean isPathExists(String path) {
        return FileUtils.getFile(path).exists();
    }

    @Override
    public int load(String path, BrowserCallback callback) {
        if (path.equals("fe://myfile")) {
            // Static storage rows come first, then one row per external storage path, and only
            // after both are in place can mode 7 drop the sdcard row.
            items = getItemsFor(TabType.FILE);
            loadItemsByType(2);
            removeForMode(items, 7);

            if (FileLister.getInstance().settings != null && !FileLister.getInstance().settings.isDocBootPage()) {
                FileLister.getInstance().settings.setDocBootPage(true);
                int[] pg = {R.layout.boot_page_doc, R.layout.boot_page_gcloud};
                BootPageUtil.showBootPages(pg);
            }
        } else if (path.equals("fe://mydoc")) {
            items = getItemsFor(TabType.DIR);
            // Appends at most three promoted apps whose screen is 1, after the category rows.
            loadItemsByType(1);

            // 若是GP渠道或已购买
            if (UpdateChecker.isMarketChannel() || FeApp.getSettings().isRemoveAd()) {
                removeForMode(items, 8);
            }

            // Flags 1 and 2 each have their own badge and their own setting gate; any other flag
            // value leaves the fe_shop icon as built.
            switch (UpdateChecker.shopFlag) {
                case 1:
                    if (FeApp.getSettings().isStoreRecommendNew()) {
                        updateItemValue(items, R.string.fe_shop, R.drawable.store_recommend_new);
                    }
                    break;
                case 2:
                    if (FeApp.getSettings().isStoreRecommendOnSale()) {
                        updateItemValue(items, R.string.fe_shop, R.drawable.store_recommond_onsale);
                    }
                    break;
            }

            // 游戏推荐
            if (FeApp.active) {
                updateItemValue(items, R.string.file_recommend, R.drawable.game_recommend_new);
            } else {
                updateItemValue(items, R.string.file_recommend, R.drawable.img_game_recommend_icon);
            }

        } else if (path.equals("fe://tool")) {

            // 获取未读信息
            DatabaseHelper db = new DatabaseHelper(getLister());
            SQLiteDatabase database = db.getReadableDatabase();
            String sql = "read=?";
            String[] arg = {"0"};
            // Counts rows whose read column equals "0" and stores the count in the static
            // unreadMessageCount. The cursor and database are closed before the list is built.
            Cursor cursor = database.query("messages", null, sql, arg, null, null, null);
            unreadMessageCount = cursor.getCount();
            cursor.close();
            database.close();

            items = getItemsFor(TabType.TOOL);
            // Appends at most three promoted apps whose screen is 3.
            loadItemsByType(3);

            // Mode 5 drops get_new_plug and theme_manager, and mode 6 also drops file_recommend.
            // So a market-channel or ad-free install loses the recommendation row.
            if (!UpdateChecker.isMarketChannel() && !FeApp.getSettings().isRemoveAd()) {
                removeForMode(items, 5);
            } else {
                removeForMode(items, 6);
            }

            // 游戏推荐
            if (FeApp.active) {
                updateItemValue(items, R.string.file_recommend, R.drawable.game_recommend_new);
            } else {
                updateItemValue(items, R.string.file_recommend, R.drawable.img_game_recommend_icon);
            }

            // DNS是否需要提示
            if (FeApp.getSettings().isShowDnsNews()) {
                updateItemValue(items, R.string.dns_service, R.drawable.store_dns_new);
            } else {
                updateItemValue(items, R.string.dns_service, R.drawable.img_class_dns_icon);
            }

            // 消息中心是否需要提示
            if (unreadMessageCount > 0) {
                updateItemValue(items, R.string.message_center, R.drawable.message_new);
            } else {
                updateItemValue(items, R.string.message_center, R.drawable.img_message_icon);
            }
        } else if (path.equals("fe://sharing")) {
            items = buildItems(sharingItems);
        } else if (path.equals("fe://network")) {
            items = buildItems(networkItems);
        }

        // Only forward navigation pushes rows to the page host, and pushItemsToBrowser further
        // requires the host to be busy.
        if (callback == BrowserCallback.FORWARD) {
            pushItemsToBrowser();
        }
        return items.size();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public int getProviderType() {
        return 12;
    }

    /**
     * Follows the same rules as getItemTitle for the whole list. Each branch adds exactly one
     * string, including "" for an out-of-range promoted index, so the result stays aligned with
     * positions.
     */
    @Override
    public List<String> getItemNames() {
        List<String> result = new ArrayList<String>();
        for (ItemInfo item : items) {
            switch (item.getSize()) {
                case 0:
                    if (item.getRank() != R.string.phone_internal && item.getRank() != R.string.sdcard) {
                        result.add(item.getPath());
                    } else {
                        result.add(getLister().getString(item.getRank()));
                    }
                    break;

                case 74:
                    result.add(item.getPath());
                    break;
                case 75:
                    if (item.getIndex() < PromotedApp.apps.size()) {
                        String label = PromotedApp.apps.get(item.getIndex()).name;
                        String lang = null;
                        HashMap<String, String> title_map = PromotedApp.apps.get(item.getIndex()).localizedNames;
                        if (title_map != null && title_map.size() > 0) {
                            lang = FileLister.getInstance().getString(R.string.language);
                            if (title_map.containsKey(lang)) {
                                label = title_map.get(lang);
                            }
                        }
                        result.add(label);
                    } else {
                        result.add("");
                    }
                    break;
                default:
                    result.add(getLister().getString(item.getRank()));
                    break;
            }
        }
        return result;
    }

    @Override
    public String getItemName(int position) {
        return getItemTitle(items, position);
    }

    public int getItemType(int position) {
        return items.get(position).getSize();
    }

    /**
     * For folder rows this is the filesystem path that onItemClick navigates to.
     */
    public String getItemPath(int position) {
        return items.get(position).getLabel();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (items.get(position).getRank() == R.string.safe_box) {
        } else if (items.get(position).getRank() == R.string.game_recommend) {
        } else if (items.get(position).getRank() == R.string.app_recommend) {
        } else if (AppController.getActivePath().equals("fe://mydoc")) {
            if (items.get(position).getSize() == 75) {
            } else {
                ShortcutMenu.showMenu(getLister(), AppController.getActivePath(), position);
                return true;
            }
        }
        return false;
    }

    /**
     * The two pages built from fixed tables always report mode 2, and every other path defers to
     * the base provider.
     */
    @Override
    public int getMode() {
        if (!"fe://mydoc".equals(getCurrentPath()) && !"fe://tool".equals(getCurrentPath())) {
            return super.getMode();
        } else {
            return 2;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileLister lister = getLister();

        // positionFlag is the row's string id, or -1 for type 74, so a type 74 row matches none of
        // the string-id branches below.
        int fullPathType = items.get(position).getSize();
        int positionFlag = (items.get(position).getSize() != 74) ? items.get(position).getRank() : -1;
        // Category rows navigate with this placeholder path plus their type code, while storage
        // rows overwrite it below.
        String dstPath = "class_path";

        // phone_internal opens the root "/", sdcard opens the path from AppUtils, and folder rows
        // added from MountPoint open their stored path.
        if (fullPathType == 0 || fullPathType == 81) {
            if (positionFlag == R.string.phone_internal) {
                dstPath = "/";
                StatisticsManager.countAction(10);
            } else if (positionFlag == R.string.sdcard) {
                dstPath = AppUtils.getSdcardPath();
            } else {
                dstPath = items.get(position).getLabel();
            }
        }

        // A promoted app is launched or downloaded, and the install is recorded. Its appId is then
        // remembered so loadItemsByType hides it on later loads.
        if (fullPathType == 75) {

            int providerIndex = items.get(position).getIndex();
            if (providerIndex < PromotedApp.apps.size()) {
                AppUtils.launchOrDownload(PromotedApp.apps.get(providerIndex).url, PromotedApp.apps.get(providerIndex).packageName, true, "", lister, false, true);
                SettingsStore mSettings = FeApp.getSettings();
                // Falls back to a fresh SettingsStore when the application has none, so the
                // install record and the setTouchAppAd write still happen.
                if (mSettings == null) {
                    mSettings = new SettingsStore(lister);
                }
                if (mSettings != null) {
                    StatisticsManager.recordInstall(mSettings, PromotedApp.apps.get(providerIndex).packageName, UpdateChecker.getChannel(lister), "fe", "YOUR_APP_ID",
                            PromotedApp.apps.get(providerIndex).name, PromotedApp.apps.get(providerIndex).appId);
                    // The contains check keeps each appId once. After taps on apps 7 and 9,
                    // setTouchAppAd receives the list's toString, "[7, 9]".
                    if (!shownPluginIds.contains(Integer.toString(PromotedApp.apps.get(providerIndex).appId))) {
                        shownPluginIds.add(Integer.toString(PromotedApp.apps.get(providerIndex).appId));
                    }
                    mSettings.setTouchAppAd(shownPluginIds.toString());
                }
            }

        } else {

            if (positionFlag == R.string.myfile) {
                dstPath = "fe://myfile";
            } else if (positionFlag == R.string.mydoc) {
                dstPath = "fe://mydoc";
            } else if (positionFlag == R.string.tool) {
                dstPath = "fe://tool";
            } else if (positionFlag == R.string.share_my_contents) {
                dstPath = "fe://sharing";
            } else if (positionFlag == R.string.remote) {
                dstPath = "fe://network";
            } else if (positionFlag == R.string.create_netdisk_client) {
                dstPath = "fe://cloud";
            } else if (positionFlag == R.string.create_ftp_client) {
                StatisticsManager.countAction(19);
                dstPath = "fe://ftp";
            } else if (positionFlag == R.string.create_ftps_client) {
                StatisticsManager.countAction(20);
                dstPath = "fe://ftps";
            } else if (positionFlag == R.string.create_obex_client) {
                StatisticsManager.countAction(23);
                dstPath = "fe://bluetooth_obex_client";
            } else if (positionFlag == R.string.create_sftp_client) {
                StatisticsManager.countAction(21);
                dstPath = "fe://sftp";
            } else if (positionFlag == R.string.create_smb_client) {
                StatisticsManager.countAction(18);
                dstPath = "fe://smb";
            } else if (positionFlag == R.string.file_recommend) {

                // Entries that load web content need a connection; when offline the user is
                // prompted and nothing is opened.
                if (!NetworkUtil.isNetworkConnected(FileLister.getInstance())) {
                    NetworkUtil.checkNetworkOrPrompt(FileLister.getInstance(), FileLister.getInstance().getString(R.string.network_no_connection), null, null);
                    return;
                }
                StatisticsManager.countAction(40);

                // Clearing this flag is what removes the new-game badge the next time the list
                // loads.
                FeApp.active = false;
                AppController.getPageHost().pushPage(new WebPage(ServerUrls.listUrl(lister, "get_new_game")));
                return;
            } else if (positionFlag == R.string.get_new_plug) {

                if (!NetworkUtil.isNetworkConnected(FileLister.getInstance())) {
                    NetworkUtil.checkNetworkOrPrompt(FileLister.getInstance(), FileLister.getInstance().getString(R.string.network_no_connection), null, null);
                    return;
                }
                StatisticsManager.countAction(48);
                AppController.getPageHost().pushPage(new WebPage(ServerUrls.listUrl(lister, "get_new_plug")));
                return;
            } else if (positionFlag == R.string.plugin_mgr) {

                StatisticsManager.countAction(31);

                // The plugin manager is opened through the lister directly instead of
                // AppController.navigate.
                getLister().navigateTo("fe://PluginManager", BrowserCallback.FORWARD, 30);
                return;
            } else if (positionFlag == R.string.start_web_pc_suite) {

                StatisticsManager.countAction(24);

                Dialogs.openWpsOrInstall(this.lister, null, true);

                return;

            } else if (positionFlag == R.string.start_share_via_ftp) {
                StatisticsManager.countAction(25);
                AppController.getPageHost().pushPage(new ShareFragment(1));
                return;
            } else if (positionFlag == R.string.start_share_via_bluetooth) {
                StatisticsManager.countAction(26);
                AppController.getPageHost().pushPage(new ShareFragment(2));
                return;
            } else if (positionFlag == R.string.enable_wifi_recv) {
                StatisticsManager.countAction(27);
                AppController.getPageHost().pushPage(new ShareFragment(3));
                return;
            } else if (positionFlag == R.string.start_share_dlna) {
                AppController.getPageHost().pushPage(new ShareFragment(4));
                return;
            } else if (positionFlag == R.string.theme_manager) {
                StatisticsManager.countAction(29);
                return;
            } else if (positionFlag == R.string.memorymanager) {

                StatisticsManager.countAction(70);

                Intent intent = new Intent();
                intent.setClass(lister, MemoryManagerActivity.class);
                StatisticsManager.countAction(50);
                lister.startActivity(intent);

                return;
            } else if (positionFlag == R.string.message_center) {

                StatisticsManager.countAction(51);

                AppController.getPageHost().pushPage(new MessageCenterFragment());
                return;
            } else if (positionFlag == R.string.one_click_cleaner) {

                StatisticsManager.countAction(49);

                AppController.getPageHost().pushPage(new OneClickCleanPage());
                return;
            } else if (positionFlag == R.string.file_shredder) {

                StatisticsManager.countAction(72);

                AppController.getPageHost().pushPage(new FileShredderPage(""));
                return;
            } else if (positionFlag == R.string.safe_box) {

                StatisticsManager.countAction(69);

                // When old safe box data exists that has not been updated, an information dialog
                // is shown instead of the password page.
                if (AppUtils.hasSafeboxData() && !FeApp.getSettings().isSafaBoxUpdated()) {
                    Dialogs.showSafeboxInfo(AppController.getActivity());
                } else {
                    AppController.getPageHost().pushPage(new SafeBoxPasswordFragment());
                }

                return;
            }
            // DNS entrance
            else if (positionFlag == R.string.dns_service) {

                // The DNS page needs either a Wi-Fi connection or an active hotspot; otherwise the
                // network settings dialog opens and the page is not pushed.
                if (!AppUtils.isWifiConnected((Context) this.lister) && !AppUtils.isWifiApEnabled((Context) this.lister)) {
                    Dialogs.showNetworkSettingsDialog((Activity) this.lister);
                    return;
                }

                String myDeviceName = this.lister.settings.getDnsName();
                // An empty stored name is replaced by Build.DEVICE and registered. A stored name
                // containing "@" is left without calling setDeviceName.
                if (TextUtils.isEmpty(myDeviceName)) {
                    myDeviceName = Build.DEVICE;
                    JmdnsManager.setDeviceName(this.lister, myDeviceName);
                } else {

                    if (!myDeviceName.contains("@")) {
                        JmdnsManager.setDeviceName(this.lister, myDeviceName);
                    }
                }

                // The session id is created only while dnsSession is empty, so later taps in the
                // same process reuse it.
                if (TextUtils.isEmpty(JmdnsManager.dnsSession)) {

                    JmdnsManager.dnsSession = UUID.randomUUID().toString();
                }

                if (FeApp.getSettings().isShowDnsNews()) {
                    FeApp.getSettings().setShowDnsNews(false);
                }

                StatisticsManager.countAction(73);
                AppController.getPageHost().pushPage(new DnsDevicePage());

                return;
            }

            // safe check
            else if (positionFlag == R.string.safe_check) {

                if (!NetworkUtil.isNetworkConnected(FileLister.getInstance())) {
                    NetworkUtil.checkNetworkOrPrompt(FileLister.getInstance(), FileLister.getInstance().getString(R.string.network_no_connection), null, null);
                    return;
                }
                StatisticsManager.countAction(75);
                AppController.getPageHost().pushPage(new SafeCheckFragment());
                return;
            }

            // Category rows only count a statistic here, then reach the navigate call with dstPath
            // still "class_path" and their own type code.
            if (positionFlag == R.string.application) {
                StatisticsManager.countAction(17);
            } else if (positionFlag == R.string.gallery) {
                StatisticsManager.countAction(11);
            } else if (positionFlag == R.string.video) {
                StatisticsManager.countAction(12);
            } else if (positionFlag == R.string.music) {
                StatisticsManager.countAction(13);
            } else if (positionFlag == R.string.documents) {
                StatisticsManager.countAction(14);
            } else if (positionFlag == R.string.e_book) {
                StatisticsManager.countAction(45);
            } else if (positionFlag == R.string.apk_package) {
                StatisticsManager.countAction(15);
            } else if (positionFlag == R.string.tag) {
                StatisticsManager.countAction(66);
            } else if (positionFlag == R.string.compressed_package) {
                StatisticsManager.countAction(16);
            } else if (positionFlag == R.string.favourite) {
                StatisticsManager.countAction(28);
            } else if (positionFlag == R.string.download_manager) {
                StatisticsManager.countAction(56);
            } else if (positionFlag == R.string.recycleBin) {
                StatisticsManager.countAction(67);
            } else if (positionFlag == R.string.GCloud) {

                StatisticsManager.countAction(57);

                Bundle info = new Bundle();
                info.putInt(FeLoginActiviy.EXTRA_LOGIN_TYPE, 4);
                // Navigation continues only when isCloudReady accepts a bundle with login type 4;
                // otherwise the click ends without navigating.
                if (GCloudTransfer.isCloudReady(info)) {

                } else {
                    return;
                }
            }

            AppController.navigate(dstPath, fullPathType);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        sdcardAvailable = getLister().settings.isRootEnabled();
    }

    public Drawable getItemDrawable(int position) {
        return getItemIcon(items, position);
    }

    /**
     * Returns the path only when it exists and is not the primary external storage directory;
     * otherwise it returns null.
     */
    private static String getExternalPathOrNull(String path) {
        String result = null;
        if (isPathExists(path) && !path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            result = path;
        }
        return result;
    }

    /**
     * count is a 1-based index among USB mounts. vold.fstab is tried first, then other /system/etc
     * files whose names contain both vold and fstab, and /storage/usbdrive only as the answer for
     * count 1. The result is "" when count exceeds the entries in vold.fstab, and null when
     * nothing matches.
     */
    public static String findUsbMountPath(int count) {
        String result = null;
        Set<TitledValue> mounts = parseMountTable(FileUtils.getFile("/system/etc/vold.fstab"));
        if (mounts != null) {
            // With two entries in vold.fstab and count 3, the method returns "" at once without
            // scanning the other files. A null table (missing, unreadable or no matches) goes on
            // to the scan.
            if (count > mounts.size()) {
                mounts.clear();
                return "";
            }
            if (!mounts.isEmpty() && mounts.size() != 0) {
                int tmpCount = 0;
                // parseMountTable returns a LinkedHashSet, so entries keep file order; count 2
                // picks the second matching line.
                for (TitledValue value : mounts) {
                    tmpCount++;
                    if (value != null && tmpCount == count && value.getValue() != null) {
                        result = value.getValue();
                        mounts.clear();
                        return result;
                    }
                }
            }
            mounts.clear();
        }

        // 遍历/system/etc下所有带stab和vold字样的文件进行分解
        File etcDirectory = FileUtils.getFile("/system/etc");
        String[] contents = etcDirectory.list();
        if (contents != null) {
            mounts = null;
            for (String name : contents) {
                String oneName = name.toLowerCase();
                // The file name must contain both words, ignoring case; vold.fstab itself is
                // skipped because it was already parsed above.
                if (!oneName.contains("vold") || !oneName.contains("fstab")) {
                    continue;
                }

                // 跳过不用解析的路径
                if ("vold.fstab".equalsIgnoreCase(name)) {
                    continue;
                }

                mounts = parseMountTable(FileUtils.getFile("/system/etc/" + name));
                if (mounts != null && !mounts.isEmpty() && mounts.size() != 0) {
                    int tmpCount = 0;
                    // Counting restarts at 1 for each file, so count picks the nth entry of a
                    // single file, not the nth across files.
                    for (TitledValue value : mounts) {
                        tmpCount++;
                        if (value != null && tmpCount == count && value.getValue() != null) {
                            result = value.getValue();
                            mounts.clear();
                            return result;
                        }
                    }
                }
            }

            if (mounts != null) {
                mounts.clear();
            }

            // Reached only when no fstab entry matched the requested index.
            result = getUsbDrivePath();

            if (count == 1 && result != null) {
                return result;
            }

            // Without a match, any count other than 1, or a missing /storage/usbdrive, ends in
            // null.
            return null;
        }

        // An unlistable /system/etc returns null even for count 1, without trying
        // /storage/usbdrive.
        return null;
    }

    /**
     * Returns the usbdrive path only when getExternalPathOrNull accepts it, that is, when it
     * exists and differs from primary storage.
     */
    private static String getUsbDrivePath() {
        String result = null;
        result = getExternalPathOrNull("/storage/usbdrive");
        if (result == null) {
            return null;
        }
        result = "/storage/usbdrive";

        return result;
    }

    /**
     * Reads mount lines of the form "type label path...". A line is kept when the label or path
     * mentions usb, or the label mentions disk, and the path is cut at its first colon. Example:
     * "dev_mount usb /mnt/usb:auto" yields label "usb" and path "/mnt/usb".
     */
    private static Set<TitledValue> parseMountTable(File file) {
        Set<TitledValue> usbRoots = null;
        if (file != null && file.exists() && file.canRead()) {
            BufferedReader bufferReader;
            try {
                bufferReader = new BufferedReader(new FileReader(file));
            } catch (FileNotFoundException e) {
                return usbRoots;
            }

            try {
                String str = "";

                // 根据文件从中解析出路径
                usbRoots = new LinkedHashSet<TitledValue>();
                while ((str = bufferReader.readLine()) != null) {
                    String line = str.trim();
                    if (line.startsWith("#")) {
                        continue;
                    }

                    // A line containing any tab is split on tabs, and all other lines on single
                    // spaces.
                    String separator = line.contains("\t") ? "\t" : " ";
                    String[] mountTable = line.split(separator);
                    if (mountTable.length >= 3 && mountTable[0].contains("mount")) {
                        if (mountTable[2].toLowerCase().contains("usb") || mountTable[1].toLowerCase().contains("usb")
                                || mountTable[1].toLowerCase().contains("disk")) {
                            String[] path = mountTable[2].split(":");
                            // Entries are rejected when the path equals primary external storage
                            // or the label contains sd or card, which also covers sdcard.
                            if (!path[0].equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()) && !mountTable[1].toLowerCase().contains("sdcard")
                                    && !mountTable[1].toLowerCase().contains("sd") && !mountTable[1].toLowerCase().contains("card")) {
                                usbRoots.add(new TitledValue(mountTable[1], path[0]));
                            }
                        }
                    }
                }
                // an empty table counts as no result
                if (usbRoots.isEmpty()) {
                    usbRoots = null;
                }
            } catch (IOException ex) {
                // A read error discards any partial table and reports no result, like a missing
                // file.
                return null;
            } finally {
                try {
                    bufferReader.close();
                } catch (IOException e) {
                }
            }
        }

        return usbRoots;
    }

    public void openItem(String path, int position) {
        if (path.equals("fe://mydoc")) {
            LinkedList<ItemInfo> items = getItemsFor(TabType.DIR);
            if (UpdateChecker.isMarketChannel() || FeApp.getSettings().isRemoveAd()) {
                removeForMode(items, 1);
                ShortcutHelper.createKindsShortcut(getLister(), toRawArray(items.get(position)), "class_path");
            } else {
                removeForMode(items, 0);
                ShortcutHelper.createKindsShortcut(getLister(), toRawArray(items.get(position)), "class_path");
            }
        }
    }

    public static int unreadMessageCount = 0;

    /**
     * String forms of the appIds tapped in this process. loadItemsByType skips these apps, and
     * onItemClick persists the list through setTouchAppAd.
     */
    public static List<String> shownPluginIds = new ArrayList<String>();

    /**
     * Sends each current row to the page host as name, type, icon or index, and path, but only
     * while the host is busy. Many tool rows get a distinct type code here. For example,
     * {one_click_cleaner, 12, icon} is sent as type 71 with path "class_path".
     */
    private void pushItemsToBrowser() {
        if (AppController.getPageHost().busy) {
            for (ItemInfo item : items) {
                int size = item.getSize();
                int rank = item.getRank();
                String path = "class_path";
                int position = 0;
                String name = "";
                // A promoted entry passes its download url and its index into PromotedApp.apps. An
                // out-of-range index sends an empty name, "class_path" and 0.
                if (75 == size) {
                    if (item.getIndex() < PromotedApp.apps.size()) {
                        name = PromotedApp.apps.get(item.getIndex()).name;
                        String lang = null;
                        HashMap<String, String> title_map = PromotedApp.apps.get(item.getIndex()).localizedNames;
                        if (title_map != null && title_map.size() > 0) {
                            lang = FileLister.getInstance().getString(R.string.language);
                            if (title_map.containsKey(lang)) {
                                name = title_map.get(lang);
                            }
                        }
                        path = PromotedApp.apps.get(item.getIndex()).url;
                        position = item.getIndex();
                    }
                } else if (size == 0 || size == 81) {
                    if (item.getRank() == R.string.phone_internal) {
                        path = "/";
                        name = getLister().getString(rank);
                        position = item.getPosition();
                    } else if (item.getRank() == R.string.sdcard) {
                        path = AppUtils.getSdcardPath();
                        name = getLister().getString(rank);
                        position = item.getPosition();
                    } else {
                        path = item.getLabel();
                        name = item.getPath();
                        position = item.getPosition();
                    }
                } else {
                    name = getLister().getString(rank);
                    position = item.getPosition();
                }

                if (rank == R.string.myfile) {
                    path = "fe://myfile";
                } else if (rank == R.string.mydoc) {
                    path = "fe://mydoc";
                } else if (rank == R.string.tool) {
                    path = "fe://tool";
                } else if (rank == R.string.share_my_contents) {
                    path = "fe://sharing";
                } else if (rank == R.string.remote) {
                    path = "fe://network";
                } else if (rank == R.string.create_netdisk_client) {
                    path = "fe://cloud";
                } else if (rank == R.string.create_ftp_client) {
                    path = "fe://ftp";
                } else if (rank == R.string.create_ftps_client) {
                    path = "fe://ftps";
                } else if (rank == R.string.create_obex_client) {
                    path = "fe://bluetooth_obex_client";
                } else if (rank == R.string.create_sftp_client) {
                    path = "fe://sftp";
                } else if (rank == R.string.create_smb_client) {
                    path = "fe://smb";
                } else if (rank == R.string.app_recommend) {
                    size = 59;
                } else if (rank == R.string.game_recommend) {
                    size = 60;
                } else if (rank == R.string.get_new_plug) {
                    size = 61;
                } else if (rank == R.string.plugin_mgr) {
                    path = "fe://PluginManager";
                } else if (rank == R.string.start_web_pc_suite) {
                    size = 63;
                } else if (rank == R.string.start_share_via_ftp) {
                    size = 64;
                } else if (rank == R.string.start_share_via_bluetooth) {
                    size = 65;
                } else if (rank == R.string.enable_wifi_recv) {
                    size = 66;
                } else if (rank == R.string.start_share_dlna) {
                    size = 67;
                } else if (rank == R.string.theme_manager) {
                    size = 68;
                } else if (rank == R.string.memorymanager) {

                    size = 69;
                }

                else if (rank == R.string.message_center) {

                    size = 70;
                } else if (rank == R.string.one_click_cleaner) {

                    size = 71;
                } else if (rank == R.string.safe_box) {
                    size = 72;
                } else if (rank == R.string.application || rank == R.string.gallery || rank == R.string.video || rank == R.string.music || rank == R.string.documents
                        || rank == R.string.e_book || rank == R.string.apk_package || rank == R.string.compressed_package || rank == R.string.favourite) {
                } else if (rank == R.string.quick_send) {
                    size = 53;
                } else if (rank == R.string.fe_shop) {
                    size = 85;
                } else if (rank == R.string.file_shredder) {
                    size = 87;
                } else if (rank == R.string.dns_service) {
                    size = 97;
                } else if (rank == R.string.safe_check) {
                    size = 101;
                }

                AppController.getPageHost().addItem(name, size, position, path);
            }
        }
    }

    /**
     * Type 2 appends one row per external storage path and also passes those paths to the lister's
     * selection. Any other type appends at most three promoted apps whose screen equals it, or
     * none for ad-free installs and the Amazon channel.
     */
    private void loadItemsByType(int type) {
        int tmpCount = 0;
        if (type == 2) {
            List<String> paths = MountPoint.listExternalStorage();
            lister.setSelectedPaths(paths);
            for (String path : paths) {
                // Each row shows the last path component as its name and keeps the full path for
                // navigation.
                items.add(new ItemInfo(FileUtils.getFile(path).getName(), 0, R.drawable.img_folder_icon, path));
            }
        } else if (FeApp.getSettings().isRemoveAd() || UpdateChecker.isAmazonChannel()) {
            return;
        } else {
            try {
                // Fills PromotedApp.apps, which every type 75 lookup in this class then indexes.
                PromotedApp.loadApps(null, getLister());

                if (PromotedApp.apps != null) {
                    int resultSize = PromotedApp.apps.size();
                    PackageManager pm = getLister().getPackageManager();
                    for (int j = 0; j < resultSize; j++) {
                        PromotedApp app = PromotedApp.apps.get(j);
                        if (app.screen == type) { // 根据类型匹配
                            // Apps without a package name are always listed; others only if not
                            // installed and not already tapped (see shownPluginIds). The entry
                            // keeps j, its index into PromotedApp.apps.
                            if (app.packageName == null || app.packageName.equals("")) {
                                items.add(new ItemInfo(j, app.name, 75));
                                tmpCount++;
                            } else {
                                // if not installed
                                if (!shownPluginIds.contains(Integer.toString(app.appId))) {
                                    if (!PackageUtils.isInstalled(app.packageName, pm)) {
                                        items.add(new ItemInfo(j, app.name, 75));
                                        tmpCount++;
                                    }
                                }
                            }
                        }
                        // Only added apps count toward the limit. With six matching apps where the
                        // first two are installed, the loop stops after the fifth.
                        if (tmpCount >= 3) {
                            return;
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }
}
