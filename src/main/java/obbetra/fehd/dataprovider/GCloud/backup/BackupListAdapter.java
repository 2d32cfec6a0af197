/*
 * Lists cloud backups for the category selected in CloudDataProvider and drives selection, upload
 * and restore actions on them; index 0 is apps, then pic, video, audio, doc and zip. countMatches
 * rebuilds items through loadCategory, which either serves a static per-category cache or fills it
 * from CloudApi.listFiles. App records are grouped into one CloudFileEntry per package, whose
 * children are that package's backups. Each cache has an AtomicBoolean flag that fetchList sets
 * and waitLoaded polls. Selected positions index both items and the current cache, since items is
 * copied from it.
 */
package obbetra.fehd.dataprovider.GCloud.backup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.widget.CheckedTextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.GCloud.CloudApi;
import obbetra.fehd.dataprovider.GCloud.CloudDataProvider;
import obbetra.fehd.dataprovider.GCloud.CloudIcons;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.dataprovider.GCloud.model.CloudFileEntry;
import obbetra.fehd.dataprovider.GCloud.model.CloudItem;
import obbetra.fehd.dataprovider.GCloud.model.CloudItemInfo;
import obbetra.fehd.dataprovider.GCloud.items.ServerErrorRunnable;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.CloudBackupToolbar;

public class BackupListAdapter extends BaseListProvider implements
        SelectableProvider {
    /**
     * Static caches, one per category, shared by all instances and kept until clearCache or a
     * forced reload; currentFolder holds the pic category.
     */
    public static ArrayList<CloudItem> apps;
    private static ArrayList<CloudItem> audios;
    private static ArrayList<CloudItem> currentFolder;
    private static ArrayList<CloudItem> docs;
    private static ArrayList<CloudItem> videos;
    private static ArrayList<CloudItem> zips;
    /**
     * Row last tapped in the app category, saved by onItemClick before provider 83 is opened; -1
     * until then.
     */
    public static int selectedPosition = -1;
    /**
     * Per-category completion flags: null before the first fetch, reset to false when a fetch
     * starts and set true by fetchList.
     */
    private static AtomicBoolean appLoaded = null;
    private static AtomicBoolean picLoaded = null;
    private static AtomicBoolean docLoaded = null;
    private static AtomicBoolean videoLoaded = null;
    private static AtomicBoolean audioLoaded = null;
    private static AtomicBoolean zipLoaded = null;
    /**
     * Rows of the current category, rebuilt by each countMatches call as a copy of the matching
     * cache.
     */
    public ArrayList<Object> items;

    public BackupListAdapter(FileListFragment<?> page, ListItemSpec adapter) {
        super(page, (BaseFileAdapter) adapter);
        CloudBackupToolbar cloudBackupToolbar = new CloudBackupToolbar(this);
        setActionHost(cloudBackupToolbar);
    }

    /**
     * Drops every cached list so the next loadCategory call fetches again; the loaded flags keep
     * their values.
     */
    public static void clearCache() {
        if (apps != null)
            apps = null;
        if (currentFolder != null)
            currentFolder = null;
        if (docs != null)
            docs = null;
        if (videos != null)
            videos = null;
        if (audios != null)
            audios = null;
        if (zips != null)
            zips = null;
    }

    @Override
    public int load(String path, BrowserCallback callback) {
        return 0;
    }

    /**
     * Returns the row count for the selected category, treating forceCountAll as the force-reload
     * switch. On any exception it clears every cache, posts a server-error toast to the UI thread
     * and returns -1.
     */
    @Override
    public int countMatches(String path, BrowserCallback callback,
                            boolean forceCountAll) {
        this.items = new ArrayList<Object>();
        try {
            loadCategory(forceCountAll);
            return items.size();
        } catch (Exception e) {
            clearCache();
            getLister().runOnUiThread(new ServerErrorRunnable(this));
        }
        return -1;
    }

    /**
     * Blocks the calling thread, checking every 100 ms with no timeout, until the flag turns true;
     * a null flag returns at once.
     */
    private void waitLoaded(AtomicBoolean loaded)
            throws InterruptedException {
        if (loaded != null) {
            while (!loaded.get()) {
                Thread.sleep(100L);
            }
        }
    }

    /**
     * Appends the selected category's rows to items, fetching first when the cache is null or
     * forceReload is set. A fetch stores the new empty list and resets the flag before calling
     * fetchList, so a concurrent caller that finds the list waits on the flag instead of reading
     * it half filled. An unknown index adds nothing.
     */
    public void loadCategory(boolean forceReload)
            throws InterruptedException, JSONException {
        switch (CloudDataProvider.getSelectedIndex()) {
            case 0:
                if (apps != null && (!forceReload)) { // cached: drop apps that have no backups left
                    // Waits first, so the pruning loop never iterates a list that another call is
                    // still filling.
                    waitLoaded(appLoaded);
                    Iterator<CloudItem> cached = apps.iterator();
                    while (cached.hasNext()) {
                        CloudFileEntry app = (CloudFileEntry) cached.next();
                        if (app.getChildren().size() == 0)
                            cached.remove();
                    }
                } else {
                    // The flag object is reused rather than replaced, so a thread already polling
                    // it sees the reset and the final true.
                    if (appLoaded == null) {
                        appLoaded = new AtomicBoolean(false);
                    } else {
                        appLoaded.set(false);
                    }
                    apps = new ArrayList<CloudItem>();
                    fetchList(apps, "app", appLoaded);
                }
                waitLoaded(appLoaded);
                items.addAll(apps);
                break;
            case 1:
                // Cases 1 to 5 follow the app pattern without the pruning step; the pic category
                // uses currentFolder and picLoaded.
                if (currentFolder == null || forceReload) {
                    if (picLoaded == null) {
                        picLoaded = new AtomicBoolean(false);
                    } else {
                        picLoaded.set(false);
                    }
                    currentFolder = new ArrayList<CloudItem>();
                    fetchList(currentFolder, "pic", picLoaded);
                }
                waitLoaded(picLoaded);
                items.addAll(currentFolder);
                break;

            case 2:
                if (videos == null || forceReload) {
                    if (videoLoaded == null) {
                        videoLoaded = new AtomicBoolean(false);
                    } else {
                        videoLoaded.set(false);
                    }
                    videos = new ArrayList<CloudItem>();
                    fetchList(videos, "video", videoLoaded);
                }
                waitLoaded(videoLoaded);
                items.addAll(videos);
                break;
            case 3:
                if (audios == null || forceReload) {
                    if (audioLoaded == null) {
                        audioLoaded = new AtomicBoolean(false);
                    } else {
                        audioLoaded.set(false);
                    }
                    audios = new ArrayList<CloudItem>();
                    fetchList(audios, "audio", audioLoaded);
                }
                waitLoaded(audioLoaded);
                items.addAll(audios);
                break;
            case 4:
                if (docs == null || forceReload) {
                    if (docLoaded == null) {
                        docLoaded = new AtomicBoolean(false);
                    } else {
                        docLoaded.set(false);
                    }
                    docs = new ArrayList<CloudItem>();
                    fetchList(docs, "doc", docLoaded);
                }
                waitLoaded(docLoaded);
                items.addAll(docs);
                break;
            case 5:
                if (zips == null || forceReload) {
                    if (zipLoaded == null) {
                        zipLoaded = new AtomicBoolean(false);
                    } else {
                        zipLoaded.set(false);
                    }
                    zips = new ArrayList<CloudItem>();
                    fetchList(zips, "zip", zipLoaded);
                }
                waitLoaded(zipLoaded);
                items.addAll(zips);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the selected rows from the current category's cache and subtracts them from that
     * category's count and size in CloudDataProvider.categories. The items field keeps them until
     * the next countMatches call.
     */
    public void refreshSelection() {
        Set<Integer> positions = getSelectedPositions();
        switch (CloudDataProvider.getSelectedIndex()) {
            case 0:
                removeSelected(positions, apps,
                        CloudDataProvider.categories.get(0));
                break;
            case 1:
                removeSelected(positions, currentFolder, CloudDataProvider.categories.get(1));
                break;
            case 2:
                removeSelected(positions, videos, CloudDataProvider.categories.get(2));
                break;
            case 3:
                removeSelected(positions, audios, CloudDataProvider.categories.get(3));
                break;
            case 4:
                removeSelected(positions, docs, CloudDataProvider.categories.get(4));
                break;
            case 5:
                removeSelected(positions, zips, CloudDataProvider.categories.get(5));
                break;
            default:
                break;
        }
    }

    /**
     * Positions index the cache list, which lines up with items because items was copied from it.
     * Removal waits for removeAll after the loop, so earlier removals do not shift later
     * positions. An app row subtracts one count per backup child, plus each child's totalSize and
     * size; for example, two children of 10 MB and 12 MB, each with 2 MB of data, lower the count
     * by 2 and the size by 26 MB. Negative results are clamped to 0.
     */
    private void removeSelected(Set<Integer> positions,
                                ArrayList<CloudItem> items, CloudItemInfo category) {
        CloudFileEntry entry;
        ArrayList<CloudItem> removed = new ArrayList<>();
        for (int p : positions) {
            CloudItem item = items.get(p);
            if (item instanceof CloudFileEntry) {
                entry = (CloudFileEntry) item;
                for (CloudFileEntry child : entry.getChildren()) {
                    category.setCount(category.getCount() - 1);
                    category.setTotalSize(category.getTotalSize()
                            - child.getTotalSize() - child.getSize());
                }
            } else {
                category.setCount(category.getCount() - 1);
                category.setTotalSize(category.getTotalSize() - item.getTotalSize());
            }
            removed.add(item);
        }
        if(category.getCount() <= 0) category.setCount(0);
        if(category.getTotalSize() <= 0) category.setTotalSize(0L);
        items.removeAll(removed);
    }

    public void fetchList(ArrayList<CloudItem> items, String type,
                          AtomicBoolean flag) throws JSONException {
        // An empty value from getCloudAccount(false), or a forbidden reply, leaves the list empty
        // but still sets the flag so waiters stop polling, and shows the login-expired notice.
        String token = GCloudTransfer.getCloudAccount(false);
        if (TextUtils.isEmpty(token)) {
            flag.set(true); // end loading
            GCloudTransfer.showLoginExpired();
            return;
        }

        JSONObject list = CloudApi.listFiles(token, type);
        if (GCloudTransfer.isStatusForbidden(list)) {
            flag.set(true); // end loading
            GCloudTransfer.showLoginExpired();
            return;
        }

        // Rows come from the Data array; a reply without one still marks the empty list as loaded.
        JSONArray serverItems = list.optJSONArray("Data");
        if (serverItems != null) {
            items.addAll(parseItems(serverItems, type));
        }
        flag.set(true); // end loading
    }

    /**
     * Type 0 builds a CloudFileEntry and also reads the app fields: Package as label, VersionName,
     * VersionCode, DataUrl as path and DataSize as size. Type 1 builds a plain CloudItem. Both
     * then take the shared fields, with ThumbUrl stored as summary, Id as owner, Size as totalSize
     * and Date read as epoch milliseconds. Callers pass only 0 or 1.
     */
    private CloudItem parseItem(JSONObject obj, int type) {
        CloudItem item = null;
        switch (type) {
            case 1:
                item = new CloudItem();
                break;
            case 0:
                CloudFileEntry entry = new CloudFileEntry();
                item = entry;

                String packageName = obj.optString("Package");
                String name = obj.optString("VersionName");
                int version = obj.optInt("VersionCode");
                String dataUrl = obj.optString("DataUrl");
                long size = obj.optLong("DataSize");
                entry.setPath(dataUrl);
                entry.setName(name);
                entry.setVersionCode(version);
                entry.setLabel(packageName);
                entry.setSize(size);

                break;
            default:
                break;
        }
        String thumb = obj.optString("ThumbUrl");
        String name = obj.optString("Name");
        long modified = obj.optLong("Date");
        String url = obj.optString("Url");
        String id = obj.optString("Id");
        long length = obj.optLong("Size");

        item.setSummary(thumb);
        item.setModifiedDate(toDate(modified));
        item.setTitle(name);
        item.setUrl(url);
        item.setOwner(id);
        item.setTotalSize(length);
        return item;
    }

    /**
     * App records are grouped by package label. The first record of a package becomes the row and
     * also its own first child, and later ones are appended to its children; records com.a, com.b,
     * com.a give two rows, with com.a holding two children. Other types map each record to one row
     * in server order.
     */
    private ArrayList<CloudItem> parseItems(JSONArray array, String type)
            throws JSONException {
        ArrayList<CloudItem> items = new ArrayList<CloudItem>();
        if (type.equals("app")) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CloudFileEntry entry = (CloudFileEntry) parseItem(obj, 0);
                CloudFileEntry item = findSameApp(items, entry);
                if (item == null) {
                    ArrayList<CloudFileEntry> backups = new ArrayList<CloudFileEntry>();
                    backups.add(entry);
                    entry.setChildren(backups);
                    items.add(entry);
                } else {
                    item.getChildren().add(entry);
                }
            }
        } else {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                items.add(parseItem(obj, 1));
            }
        }
        return items;
    }

    /**
     * Linear search over the rows built so far, so grouping costs grow with the square of the
     * record count. Every row in the list is a CloudFileEntry here.
     */
    private CloudFileEntry findSameApp(ArrayList<CloudItem> items,
                                       CloudFileEntry entry) {
        for (CloudItem item : items) {
            CloudFileEntry app = (CloudFileEntry) item;
            if (app.getLabel().equals(entry.getLabel())) {
                return app;
            }
        }
        return null;
    }

    private Date toDate(long millis) {
        return new Date(millis);
    }

    @Override
    public int getProviderType() {
        return 84;
    }

    /**
     * The icon is looked up from the thumbnail URL kept in summary and the record id kept in
     * owner.
     */
    public Drawable getIcon(int position) {
        CloudItem item = (CloudItem) items.get(position);
        return CloudIcons.getCloudIcon(getLister(), item.getSummary(),
                item.getOwner());
    }

    /**
     * A long press only ever checks a row, never unchecks it. The checkbox id depends on whether
     * getMode() is 1. Returning true consumes the event.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View row, int position,
                                   long id) {
        CheckedTextView select;
        if (getMode() == 1) {
            select = (CheckedTextView) row.findViewById(R.id.ctv_sel);
        } else
            select = (CheckedTextView) row.findViewById(R.id.ctv_select);
        if (!select.isChecked()) {
            setItemSelected(position, true);
            select.toggle();
        }
        return true;
    }

    /**
     * Only the app category reacts to a tap; every other category ignores it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        switch (CloudDataProvider.getSelectedIndex()) {
            case 0:
                selectedPosition = position;
                pageData.openProvider("", 83);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    /**
     * For an app row, shows the newest modified date among its children and the sum of each
     * child's totalSize plus size. For example, backups at times 100 and 200, each 5 MB with 1 MB
     * of data, show time 200 and 12 MB. Other rows show their own size and date.
     */
    public String getSubtitle(int position) {
        FileLister lister = getLister();
        if (items.get(position) instanceof CloudFileEntry) {
            CloudFileEntry app = (CloudFileEntry) items.get(position);
            long backupsSize = 0;
            Date lastDate = null;
            for (CloudFileEntry backup : app.getChildren()) {
                if (lastDate == null
                        || lastDate.getTime() < backup.getModifiedDate()
                        .getTime()) {
                    lastDate = backup.getModifiedDate();
                }
                backupsSize += (backup.getTotalSize() + backup.getSize());
            }
            return lister.getString(R.string.back_up_end_time) + " :"
                    + lastDate.toLocaleString() + "\r\n"
                    + lister.getString(R.string.back_up_num) + " : "
                    + app.getChildren().size() + " | "
                    + AppUtils.formatSize(backupsSize);
        } else {
            CloudItem item = (CloudItem) items.get(position);
            String size = AppUtils.formatSize(item.getTotalSize());
            return size + " | " + item.getModifiedDate().toLocaleString();
        }
    }

    /**
     * Starts uploading every selected row into the named category, then reloads this list and
     * refreshes the lister's pages.
     */
    public void backupTo(String category) {
        Set<Object> selectedItems = getSelectedItems();
        GCloudTransfer.startUpload(selectedItems, category, lister);
        reload();
        lister.refreshPages();
    }

    /**
     * Starts from the app row itself, which is also its first child, and moves to any child with a
     * strictly later modified date. On a tie the earlier-listed backup is kept. The chosen entry
     * for each selected app goes to the restore dialog.
     */
    public void selectLatestBackups() {
        Set<CloudFileEntry> selectedEntries = new HashSet<CloudFileEntry>();
        for (int position : getSelectedPositions()) {
            CloudFileEntry app = (CloudFileEntry) items.get(position);
            for (CloudFileEntry next : app.getChildren()) {
                if (app.getModifiedDate().getTime() < next.getModifiedDate()
                        .getTime()) {
                    app = next;
                }
            }
            selectedEntries.add(app);
        }
        GCloudTransfer.showRestoreDialog(selectedEntries, lister);
    }

    /**
     * Apps are restored from their latest backups; every other category first asks for a target
     * folder.
     */
    public void onMenuAction() {
        switch (CloudDataProvider.getSelectedIndex()) {
            case 0:
                selectLatestBackups();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                openRestoreDirPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Opens FileDialog at the external storage root, allowing folders to be picked rather than
     * files to be opened, and tags the request with selectCloudRestoreDir.
     */
    private void openRestoreDirPicker() {
        Intent dirPicker = new Intent(this.lister, FileDialog.class);
        dirPicker.putExtra("CAN_SELECT_DIR", true);
        dirPicker.putExtra("IS_FILE_OPEN", false);
        dirPicker.putExtra("START_PATH", Environment
                .getExternalStorageDirectory().getPath());
        dirPicker.putExtra("selectFilePathMode", "selectCloudRestoreDir");
        this.lister.startActivity(dirPicker);
    }

    /**
     * Unchecked cast of items to a CloudItem list; every row added by loadCategory is a CloudItem,
     * so titles come out in row order.
     */
    @Override
    public List<String> getItemNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (CloudItem item : (ArrayList<CloudItem>) (ArrayList) items) {
            names.add(item.getTitle());
        }
        return names;
    }

    /**
     * An app row gets the has-data marker appended once, as soon as any backup child has a nonzero
     * data size.
     */
    @Override
    public String getItemName(int position) {
        if (items.get(position) instanceof CloudFileEntry) {
            CloudFileEntry entry = (CloudFileEntry) items
                    .get(position);
            String appName = entry.getTitle();
            Iterator children = entry.getChildren().iterator();
            while (children.hasNext()) {
                CloudFileEntry child = (CloudFileEntry) children
                        .next();
                if (child.getSize() != 0) {
                    appName += " ("
                            + getLister().getString(R.string.GCloud_has_data)
                            + ") ";
                    break;
                }
            }
            return appName;
        } else {
            return ((CloudItem) items.get(position)).getTitle();
        }
    }

    /**
     * Maps the selected positions to their rows; the HashSet holds each row once.
     */
    @Override
    public Set<Object> getSelectedItems() {
        Set<Object> ret = new HashSet<Object>();
        for (int pos : getSelectedPositions()) {
            ret.add(items.get(pos));
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

}
