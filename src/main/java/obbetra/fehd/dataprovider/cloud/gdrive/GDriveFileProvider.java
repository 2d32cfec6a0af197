/*
 * Lists a Google Drive account in the app's file browser tab. load makes sure a token exists,
 * updates the displayed path and calls loadFolder, which fetches every file of the drive across
 * all pages into filesById, adds a synthetic root entry and picks the entries whose parents
 * include the current folder into files, the list the adapter shows. Folder clicks record the
 * folder's name in idNames and navigate forward by id, while long clicks select rows. accept
 * copies within Drive or uploads from other providers, and GDriveFile objects share and change the
 * two caches.
 */
package obbetra.fehd.dataprovider.cloud.gdrive;

import android.view.View;
import android.widget.AdapterView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.holoeverywhere.widget.CheckedTextView;
import org.json.JSONArray;
import org.json.JSONObject;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.dataprovider.adapter.ReverseComparator;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.cloud.CloudMenuProvider;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PathUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/**
 * @Description: GDrive操作类
 */

public class GDriveFileProvider extends BaseListProvider
        implements ItemFilter, SelectableProvider, CloudEntryProvider, EntryResolver {

    /**
     * Entries of the shown folder, in display order; positions from the list view index into it.
     */
    List<GDriveFile> files;

    /**
     * Every file of the drive keyed by Drive id, plus the synthetic root folder entry.
     */
    Map<String, GDriveFile> filesById;

    /**
     * Folder id to folder name, filled by onItemClick and read by updateCurrentPath; static, so it
     * is shared by every instance.
     */
    private static ConcurrentMap<String, String> idNames = new ConcurrentHashMap<>();

    private String currentPath;

    private String currentFolderId;


    private DriveRootInfo rootInfo;

    public GDriveFileProvider(FileListFragment lister,
                              ListItemSpec adapter) {
        super(lister, (BaseFileAdapter) adapter);
        initActions();
    }

    private void initActions() {
        setActionHost(new CloudMenuProvider(this));
    }

    /**
     * Returns the number of entries in the shown folder, or -1 when sign-in or the listing fails.
     * Without an access token it first requests tokens for the stored auth code and saves them
     * under the uuid GDriveAuthActivity kept.
     */
    @Override
    public int load(String target, BrowserCallback action) {
        int code = -1;
        if (GDriveApi.accessToken == null) {
            if (!GDriveApi.requestToken("authorization_code")) {
                // login failed

                return code;

            }
            FeApp.getSettings().saveGDriveToken(GDriveAuthActivity.serverUuid,
                    GDriveApi.accessToken, GDriveApi.refreshToken);
        }

        updateCurrentPath(target, action);
        // Back, and a refresh after it, hand over the shown path, not a folder id: only forward
        // navigation changes the folder, any other action reloads the one this provider shows.
        if (loadFolder(action != BrowserCallback.FORWARD && currentFolderId != null ? currentFolderId : target)) {
            code = files.size();
        }
        return code;
    }

    /**
     * Clears children and refills it with every cached entry that lists fileId among its parents;
     * each call scans the whole drive map, so the cost grows with the drive's size and order
     * follows the hash map.
     */
    public void collectChildren(String fileId, List<GDriveFile> children) {
        if (children != null) {
            children.clear();
            Collection<GDriveFile> collection = filesById.values();
            if (collection != null && collection.size() > 0) {
                for (GDriveFile file : collection) {
                    if (file.hasParent(fileId)) {
                        children.add(file);
                    }
                }
            }
        }
    }

    /**
     * Fetches the full drive listing and about info on each call, so every navigation or refresh
     * reloads everything. Returns false, keeping the previous caches, when the listing fails or is
     * of the wrong kind.
     */
    public boolean loadFolder(String fileId) {
        boolean ok = false;
        JSONObject filesJson = GDriveApi.listFiles();
        if (filesJson != null) {
            if (GDriveApi.isKind(filesJson, "drive#fileList")) {
                filesById = parseFiles(filesJson);
                rootInfo = GDriveApi.getAboutInfo();

                // The "root" alias becomes the real root id, so an about reply with root id R
                // makes currentFolderId R; without about info it stays "root" and only entries
                // whose parent id is literally "root" appear.
                if (fileId.equals("root") && rootInfo != null) {
                    currentFolderId = rootInfo.rootFolderId;
                } else {
                    currentFolderId = fileId;
                }

                // The root is not part of the file listing, so a folder entry is added under its
                // id and marked as from the server so that listChildren and getRoot work on it.
                if (rootInfo != null) {
                    GDriveFile rootFile = new GDriveFile(this, "root", 1,
                            null);
                    rootFile.fromServer = true;
                    rootFile.id = rootInfo.rootFolderId;
                    filesById.put(rootInfo.rootFolderId, rootFile);
                }

                // A fresh list is built rather than clearing the old one, so references taken from
                // the previous list keep their old contents.
                files = new ArrayList<GDriveFile>();
                collectChildren(currentFolderId, files);
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Only forward moves change the path: "root" resets it to "/", and any other target appends
     * the name onItemClick stored in idNames to the path the current provider shows. Other actions
     * keep the path set earlier.
     */
    private void updateCurrentPath(String target, BrowserCallback action) {
        if (action == BrowserCallback.FORWARD) {
            if (target.equals("root")) {
                currentPath = "/";
            } else {
                currentPath = PathUtils.joinPath(
                        FileDataProviderProxy.getCurrentProvider().getCurrentPath(),
                        idNames.get(target));
            }
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Merges all pages of a listing into one map keyed by id, following next links until none is
     * left, and a later entry with a duplicate id replaces the earlier one. Any page without an
     * items array makes the whole result null, while a next page that fails to load ends the loop
     * with the entries gathered so far.
     */
    Map<String, GDriveFile> parseFiles(JSONObject fileList) {
        if (fileList != null) {
            Map<String, GDriveFile> filesById = new HashMap<String, GDriveFile>();
            JSONObject fileListJson = fileList;
            while (fileListJson != null) {
                JSONArray itemsJson = fileListJson.optJSONArray("items");
                if (itemsJson == null)
                    return null;
                for (int i = 0; i < itemsJson.length(); ++i) {
                    JSONObject fileJson = itemsJson.optJSONObject(i);
                    if (fileJson != null) {

                        GDriveFile gf = parseFile(fileJson);
                        filesById.put(gf.getId(), gf);
                    }
                }

                String nextLink = GDriveApi.getNextLink(fileListJson);
                if (nextLink == null)
                    break;
                fileListJson = NetworkUtil.getJson(nextLink, GDriveApi.getAuthHeaders(), true);

            }
            return filesById;
        }
        return null;
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    /**
     * Sorts the shown list in place with the current comparator; sort direction 1 wraps it in a
     * ReverseComparator.
     */
    @Override
    public void onDataChanged() {
        if (files != null && files.size() > 0) {
            Comparator comparator = getComparator();
            if (getSortDirection() == 1) {
                Collections.sort(files, new ReverseComparator(this, comparator));
            } else {
                Collections.sort(files, comparator);
            }
        }
    }

    @Override
    public int getProviderType() {
        // Matches the mode 33 that GDriveAuthActivity.startAuth puts on the tab it opens.
        return 33;
    }

    @Override
    public List<String> getItemNames() {
        if (files != null) {
            List<String> names = new ArrayList<String>();
            for (GDriveFile file : files) {
                names.add(file.getName());
            }
            return names;
        } else {
            return null;
        }
    }

    @Override
    public String getItemName(int position) {
        return files != null ? files.get(position).getName() : null;
    }

    /**
     * Long clicks only select: an unchecked row becomes selected and checked, while a checked row
     * is left as it is. Rows in mode 1 use a different checkbox view id.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        CheckedTextView checkbox;
        if (getMode() == 1) {
            checkbox = (CheckedTextView) view.findViewById(R.id.ctv_sel);
        } else {
            checkbox = (CheckedTextView) view.findViewById(R.id.ctv_select);
        }
        if (!checkbox.isChecked()) {
            setItemSelected(position, true);
            checkbox.toggle();
        }

        return true;
    }

    /**
     * Folders navigate forward by id after their name is stored in idNames, which
     * updateCurrentPath needs to extend the displayed path; files open through FileUtils.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        GDriveFile file = (GDriveFile) getEntryAt(position);
        if (file.getType() == 1) {
            idNames.put(file.getId(), file.getName());
            getLister().navigateTo(file.getId(), BrowserCallback.FORWARD, getProviderType());
        } else {
            FileUtils.openFileSmart(getEntryAt(position), getLister());
        }
    }

    /**
     * Builds a server entry from one Drive v2 file item, counting only parent references of kind
     * drive#parentReference. The modified date stays null when missing or unparsable, and absent
     * fields come back as empty strings or 0 from the opt getters.
     */
    private GDriveFile parseFile(JSONObject json) {
        Date modifiedByMeDate = null;
        JSONArray parentsArray = json.optJSONArray("parents");
        List<String> parents = new ArrayList<String>();
        for (int i = 0; i < parentsArray.length(); ++i) {
            JSONObject parent = parentsArray.optJSONObject(i);
            if (GDriveApi.isKind(parent, "drive#parentReference")) {
                parents.add(parent.optString("id"));
            }
        }

        try {
            modifiedByMeDate = AppUtils.parseDate(json.optString("modifiedByMeDate"));
        } catch (IndexOutOfBoundsException e) {

        } catch (ParseException e) {

        }

        return new GDriveFile(this, json.optString("title"),
                GDriveApi.getFileType(json),
                json.optLong("fileSize"),
                json.optString("downloadUrl"), json.optString("id"),
                parents, json.optString("md5Checksum"),
                json.optString("mimeType"),
                modifiedByMeDate);
    }

    public String getMimeType(int position) {
        return files.get(position).getMimeType();
    }

    /**
     * Returns the entry's Drive id, the key that navigation and getEntryByPath use.
     */
    @Override
    public String getNameAt(int index) {
        return files.get(index).getId();
    }

    /**
     * Paths in this provider are Drive ids, matching GDriveFile.getFullPath.
     */
    @Override
    public FileEntry getEntryByPath(String path) {
        return filesById.get(path);
    }

    @Override
    public FileEntry getEntryAt(int index) {
        // null past the end, where the list shown may reach while a delete or reload changes files
        return index < files.size() ? (FileEntry) files.get(index) : null;
    }

    @Override
    public FileEntry resolveEntry(Object data) {
        if (data instanceof FileEntry) {
            return (FileEntry) data;
        }
        return null;
    }

    /**
     * Returns the cached entry of the shown folder; the "root" alias is looked up under the real
     * root id when about info is known, otherwise null.
     */
    @Override
    public FileEntry getRoot() {
        if (currentFolderId != null && !currentFolderId.equals("root")) {
            return filesById.get(currentFolderId);
        }

        return "root".equals(currentFolderId) && rootInfo != null ?
                filesById.get(rootInfo.rootFolderId) : null;
    }

    /**
     * Maps the selected positions to entries of the shown list; null before the first load.
     */
    @Override
    public Set<Object> getSelectedItems() {
        if (files != null) {
            Set<Object> set = new HashSet<Object>();
            for (Integer pos : getSelectedPositions()) {
                set.add(files.get(pos));
            }
            return set;
        } else {
            return null;
        }
    }

    @Override
    public Object getItem(int index) {
        return files.get(index);
    }

    /**
     * Drive-to-Drive transfers use a server-side copy that leaves the caches untouched until the
     * next load, and a Drive source with another destination gives false. Any other source is
     * uploaded into dstFile's folder with progress reported to the CopyTask, and the new entry
     * joins both caches; dstFile must be a GDriveFile.
     */
    @Override
    public boolean accept(FileEntry srcFile, FileEntry dstFile,
                          CopyTask transferTask) {
        boolean ok = false;
        JSONObject newFile;
        if (srcFile.getProvider() instanceof GDriveFileProvider) {
            if (dstFile.getProvider() instanceof GDriveFileProvider) {
                ok = ((GDriveFile) srcFile).copyTo(((GDriveFile) dstFile).getId());
            }
        } else {
            newFile = GDriveApi.uploadFile(srcFile, ((GDriveFile) dstFile)
                            .getId(),
                    new UploadProgressListener(this, transferTask));
            if (newFile != null) {
                GDriveFile gf = parseFile(newFile);

                ok = true;
                filesById.put(gf.getId(), gf);
                files.add(gf);
            }
        }
        return ok;
    }

    /**
     * Reads the provider the proxy marks as current, not necessarily this one, and returns the
     * children of its shown folder, or null when it is no Drive provider or has no root entry.
     */
    @Override
    public FileEntry[] getEntries() {
        FileDataProvider currrent = FileDataProviderProxy.getCurrentProvider();
        if (currrent instanceof GDriveFileProvider) {
            GDriveFileProvider pro = (GDriveFileProvider) currrent;
            if (pro.getRoot() != null)
                return pro.getRoot().listChildren();
        }
        return null;
    }
}
