/*
 * Lists the user's cloud storage as eight category rows built from the storage-info response, and
 * opens a sub-view when a row is clicked. countMatches drives loading. On first use, or when a new
 * provider is forced, it calls fetchSpaceInfo, which fetches storage info with the account token
 * and rebuilds the category list. waitForLoad then polls the loadDone flag until that fetch has
 * finished. The state lives in static fields that every instance shares with SpaceDialog and
 * CloudIcons: the category list, the last storage response and the index of the last clicked
 * category.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.GCloud.backup.BackupListAdapter;
import obbetra.fehd.dataprovider.GCloud.model.CloudItemInfo;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.statistics.StatisticsManager;

public class CloudDataProvider extends BaseListProvider {

    /**
     * Holds eight entries in buildCategories order after a successful load. It is null before
     * first use and after any exception in countMatches. It stays empty when the first load finds
     * no token, a forbidden response or a null response.
     */
    public static ArrayList<CloudItemInfo> categories;
    /**
     * Last storage-info response; it may be null or a forbidden response. SpaceDialog reads it
     * through initDragListener.
     */
    private static JSONObject spaceInfo;
    /**
     * Position of the last clicked row handled by the default branch (the six file categories), or
     * -1 before any such click. getSelectedTitle and CloudIcons map 0 to 5 to a category.
     */
    private static int selectedIndex = -1;
    /**
     * Null until the first fetch. It is false while a fetch runs and true once the fetch returns
     * or exits early, so waitForLoad blocks only between those points.
     */
    private static AtomicBoolean loadDone = null;

    /**
     * The cast requires listItemSpec to be a BaseFileAdapter; any other type throws
     * ClassCastException.
     */
    public CloudDataProvider(FileListFragment<?> pageData, ListItemSpec listItemSpec) {
        super(pageData, (BaseFileAdapter) listItemSpec);
        this.pageData = pageData;
    }

    @Override
    public int load(String parentPath, BrowserCallback callback) {
        return 0;
    }

    @Override
    public int getMode() {
        return 2;
    }

    /**
     * Returns the number of category rows and ignores the query. On any exception it returns -1,
     * resets categories to null so the next call fetches again, and posts a server-error toast to
     * the UI thread. On a first call with forceNewProvider true, both branches run, so storage
     * info is fetched twice.
     */
    @Override
    public int countMatches(String query, BrowserCallback callback, boolean forceNewProvider) {
        try {
            if (categories == null) {
                categories = new ArrayList<CloudItemInfo>();
                fetchSpaceInfo();
            }

            if (forceNewProvider) {
                fetchSpaceInfo();
                BackupListAdapter.clearCache();
            }

            // fetchSpaceInfo runs on this thread and sets loadDone before it returns, so this
            // waits only while another thread's fetch has reset the flag to false.
            waitForLoad();
        } catch (Exception e) {
            e.printStackTrace();
            categories = null;
            getLister().runOnUiThread(new ServerErrorRunnable(this));
            return -1;
        }
        return categories.size();
    }

    // Blocks until the storage info request has finished.
    private static void waitForLoad() throws InterruptedException {
        // Returns at once if no fetch has ever started; otherwise it polls every 100 ms with no
        // time limit.
        if (loadDone != null) {
            while (!loadDone.get()) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * Resets loadDone, then requests storage info with the account token from
     * getCloudAccount(false). A missing token or a forbidden response sets loadDone and shows the
     * login-expired prompt without touching categories. Otherwise categories are rebuilt when the
     * response is non-null. The finally block sets loadDone even if buildCategories throws.
     */
    private void fetchSpaceInfo() throws JSONException {
        if (loadDone == null) {
            loadDone = new AtomicBoolean(false);
        } else
            loadDone.set(false);

        final String token = GCloudTransfer.getCloudAccount(false);
        if (TextUtils.isEmpty(token)) {
            loadDone.set(true);
            GCloudTransfer.showLoginExpired();
            return;
        }

        spaceInfo = CloudApi.getStorageInfo(token);
        if (GCloudTransfer.isStatusForbidden(spaceInfo)) {
            loadDone.set(true);
            GCloudTransfer.showLoginExpired();
            return;
        }

        try {
            if (spaceInfo != null) {
                buildCategories();
            }
        } finally {
            loadDone.set(true);
        }
    }

    /**
     * Returns the last storage response as it is; this is null until a fetch has stored one.
     */
    public static JSONObject initDragListener() {
        return spaceInfo;
    }

    /**
     * Clears and refills categories in a fixed order; the first six positions must match the 0 to
     * 5 mapping in getSelectedTitle and CloudIcons. Every section object must be present with a
     * Count. A missing section causes a NullPointerException in getCategoryCount, which
     * countMatches turns into the server-error path.
     */
    private void buildCategories() throws JSONException {
        categories.clear();
        JSONObject pic = spaceInfo.optJSONObject("Pic");
        JSONObject app = spaceInfo.optJSONObject("App");
        JSONObject audio = spaceInfo.optJSONObject("Audio");
        JSONObject video = spaceInfo.optJSONObject("Video");
        JSONObject doc = spaceInfo.optJSONObject("Doc");
        JSONObject zip = spaceInfo.optJSONObject("Zip");
        JSONObject quickSend = spaceInfo.optJSONObject("QuickSend");
        JSONObject download = spaceInfo.optJSONObject("Download");


        categories.add(createCategory(R.drawable.img_class_apk_icon, lister.getString(R.string.app), getCategoryCount(app), getCategorySize(app)));
        categories.add(createCategory(R.drawable.img_class_gallery_icon, lister.getString(R.string.gallery), getCategoryCount(pic), getCategorySize(pic)));
        categories.add(createCategory(R.drawable.img_class_video_icon, lister.getString(R.string.video), getCategoryCount(video), getCategorySize(video)));
        categories.add(createCategory(R.drawable.img_class_music_icon, lister.getString(R.string.music), getCategoryCount(audio), getCategorySize(audio)));
        categories.add(createCategory(R.drawable.img_class_file_icon, lister.getString(R.string.documents), getCategoryCount(doc), getCategorySize(doc)));
        categories.add(createCategory(R.drawable.img_class_rar_icon, lister.getString(R.string.compressed_package), getCategoryCount(zip), getCategorySize(zip)));
        categories.add(createCategory(R.drawable.img_class_quicksend_icon, lister.getString(R.string.quick_send), getCategoryCount(quickSend), getCategorySize(quickSend)));
        categories.add(createCategory(R.drawable.img_offline_icon, lister.getString(R.string.my_gcloud_file), getCategoryCount(download), getCategorySize(download)));

    }

    private CloudItemInfo createCategory(int imageIconId, String title, int count, long totalSize) {
        CloudItemInfo item = new CloudItemInfo();
        // The drawable id doubles as the category type that onItemClick and getIconId switch on.
        item.setType(imageIconId);
        item.setTitle(title);
        item.setCount(count);
        item.setTotalSize(totalSize);
        return item;
    }

    private int getCategoryCount(JSONObject category) throws JSONException {
        // Count is required: getInt throws JSONException when it is missing or not a number.
        return category.getInt("Count");
    }

    private long getCategorySize(JSONObject category) {
        // optLong gives 0 when Size is missing, so a category without Size shows zero bytes.
        return category.optLong("Size");
    }


    @Override
    public boolean isLoading() {
        return true;
    }

    public int getIconId(int position) {
        return categories.get(position).getType();

    }

    @Override
    public int getProviderType() {
        return 82;
    }

    @Override
    public List<String> getItemNames() {
        List<String> items = new ArrayList<String>();
        for (CloudItemInfo item : categories) {
            items.add(item.getTitle());
        }
        return items;
    }

    /**
     * A zero-count row shows only its title and count, e.g. "Music (0) " with a trailing space.
     * Other rows add a second line with the formatted total size, e.g. "Video (3)" followed by the
     * size on the next line.
     */
    @Override
    public String getItemName(int position) {
        CloudItemInfo item = categories.get(position);
        return item.getCount() == 0 ? item.getTitle() + " (" + item.getCount() + ") " : item.getTitle() + " (" + item.getCount() + ")" + "\n" + AppUtils.formatSize(item.getTotalSize());
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> listView, View v, int position, long id) {
        return false;
    }

    /**
     * Chooses an open mode from the row's type, counts a statistics action for it and opens that
     * provider with an empty path. Quick send and cloud-file rows first require login and a
     * network connection, and return without opening if either is missing. On first use, quick
     * send skips those checks, shows its check dialog and still opens.
     */
    @SuppressWarnings({"static-access"})
    @Override
    public void onItemClick(AdapterView<?> listView, View v, int position, long id) {


        int openMode = -1;
        CloudItemInfo item = categories.get(position);

        switch (item.getType()) {
            case R.drawable.img_class_quicksend_icon:
                if (FeApp.getSettings().isQkFirstUse()) {
                    Dialogs.checkQuickSend(pageData, lister);
                } else {
                    if (!LoginHelper.isLoggedIn(lister)) {
                        Dialogs.showQuickSendLogin(lister);
                        return;
                    }
                    else if (!NetworkUtil.isNetworkConnected(lister.getInstance())) {
                        NetworkUtil.checkNetworkOrPrompt(lister.getInstance(), lister.getInstance().getString(R.string.network_no_connection), null, null);
                        return;
                    }
                }
                openMode = 53;
                break;

            case R.drawable.img_offline_icon:
                if (!LoginHelper.isLoggedIn(lister)) {
                    Dialogs.showQuickSendLogin(lister);
                    return;
                }
                else if (!NetworkUtil.isNetworkConnected(lister.getInstance())) {
                    NetworkUtil.checkNetworkOrPrompt(lister.getInstance(), lister.getInstance().getString(R.string.network_no_connection), null, null);
                    return;
                }
                openMode = 86;
                break;

            default:
                openMode = 84;
                // Only rows that reach the default branch set selectedIndex, so it keeps the last
                // file-category position while quick send or cloud files are open.
                selectedIndex = position;
                break;
        }


        // Reached only when no check above returned, so actions are counted only for rows that
        // actually open; this switch does not change openMode.
        switch (item.getType()) {
            case R.drawable.img_class_quicksend_icon:
                StatisticsManager.countAction(64);
                break;

            case R.drawable.img_class_apk_icon:
                StatisticsManager.countAction(58);
                break;
            case R.drawable.img_class_file_icon:
                StatisticsManager.countAction(62);
                break;
            case R.drawable.img_class_gallery_icon:
                StatisticsManager.countAction(59);
                break;
            case R.drawable.img_class_music_icon:
                StatisticsManager.countAction(61);
                break;
            case R.drawable.img_class_rar_icon:
                StatisticsManager.countAction(63);
                break;
            case R.drawable.img_class_video_icon:
                StatisticsManager.countAction(60);
                break;
            case R.drawable.img_offline_icon:
                StatisticsManager.countAction(65);
                break;
        }

        pageData.openProvider("", openMode);
    }

    /**
     * Maps selectedIndex 0 to 5 to the titles buildCategories gives those positions. Any other
     * value, including -1, yields an empty string.
     */
    public static String getSelectedTitle() {
        String title = "";
        int stringId = -1;
        switch (selectedIndex) {
            case 0:
                stringId = R.string.app;
                break;
            case 1:
                stringId = R.string.gallery;
                break;
            case 2:
                stringId = R.string.video;
                break;
            case 3:
                stringId = R.string.music;
                break;
            case 4:
                stringId = R.string.documents;
                break;
            case 5:
                stringId = R.string.compressed_package;
                break;
        }

        return stringId != -1 ? FileLister.getInstance().getString(stringId) : title;
    }

}
