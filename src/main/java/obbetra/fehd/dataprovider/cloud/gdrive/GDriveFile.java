/*
 * Represents one Google Drive file or folder for the app's generic FileEntry interface, either
 * parsed from a server listing or created locally as a placeholder not yet on the server. Network
 * operations go through GDriveApi's static calls, and changes are mirrored into the owning
 * GDriveFileProvider's files list and filesById map, which listChildren and getParent read from.
 * Folders are type 1 and files type 0; paths are Drive ids, so getFullPath hands out the id rather
 * than a name.
 */
package obbetra.fehd.dataprovider.cloud.gdrive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;

/**
 * @Description: GDrive文件类
 */

class GDriveFile implements FileEntry {
    /**
     * Owner of the shared caches that delete, checkAccess, listChildren and getParent read or
     * change.
     */
    final GDriveFileProvider provider;

    /**
     * Drive id; package-visible so loadFolder can set it on the synthetic root entry.
     */
    String id;

    /**
     * True for entries known to exist on the server; false marks a local placeholder whose id is
     * unset.
     */
    boolean fromServer;

    private String name;

    private int type;

    private long size;

    private String downloadUrl;

    /**
     * Drive ids of the parent folders; a folder's children are found by scanning for entries whose
     * list holds its id.
     */
    private List<String> parents;

    private String md5;

    private String mimeType;

    private Date modifiedDate;

    public GDriveFile(GDriveFileProvider provider, String title, int type,
                      long fsize, String downloadUrl, String id, List<String> parents,
                      String md5, String mimeType, Date modifiedDate) {
        this.provider = provider;
        name = title;
        this.type = type;
        this.downloadUrl = downloadUrl;
        this.id = id;
        size = fsize;
        this.parents = parents;
        this.md5 = md5;
        this.mimeType = mimeType;
        this.modifiedDate = modifiedDate;
        fromServer = true;
    }

    /**
     * Builds a placeholder child of parentId with no id, size or download URL until the server
     * creates it.
     */
    public GDriveFile(GDriveFileProvider gDriveFileProvider, String name,
                      int type, String parentId) {
        this.provider = gDriveFileProvider;
        fromServer = false;
        this.name = name;
        this.type = type;
        parents = new ArrayList<String>();
        parents.add(parentId);
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Streams the body from the download URL with the auth header; folders, placeholders, entries
     * without a URL and failed requests all give null, and the caller must close a returned
     * stream.
     */
    @Override
    public InputStream openInputStream() {
        InputStream is = null;
        if (fromServer && type == 0) {
            if (type == 0) {
                if (downloadUrl != null) {
                    HttpClient client = NetworkUtil.createHttpsClient();
                    HttpGet get = new HttpGet(downloadUrl);
                    GDriveApi.addAuthHeader(get);
                    try {
                        HttpResponse httpResponse = client.execute(get);
                        HttpEntity entity = httpResponse.getEntity();
                        is = entity.getContent();
                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                }
            }
        }
        return is;
    }

    @Override
    public OutputStream openOutputStream() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParentPath() {
        return getName();
    }

    /**
     * Only server entries are deleted; after the server call succeeds the entry leaves both
     * provider caches, so neither the shown list nor child lookups return it.
     */
    @Override
    public boolean delete() {
        boolean ok = false;
        if (fromServer) {

            if (GDriveApi.deleteFile(id)) {


                if (provider.filesById.containsKey(id)) {

                    provider.filesById.remove(id);
                }

                if (provider.files.contains(this)) {

                    provider.files.remove(this);
                }


                ok = true;
            }

        }
        return ok;
    }

    /** Renames; the rename dialog puts its parent's full path and "/" before the new name. */
    @Override
    public boolean renameTo(String newName) {
        // Keeps only the final name for the server call; the local name changes only when the
        // rename succeeds.
        newName = AppUtils.getFileName(newName);
        boolean ok = false;
        if (GDriveApi.renameFile(id, newName)) {
            this.name = newName;
            ok = true;
        }
        return ok;
    }

    /**
     * Creates a child named file inside this folder, a folder when type is 1 and an item
     * otherwise, then relists the whole drive into filesById; the shown files list is not rebuilt
     * here. A null listing still returns true, a listing of the wrong kind returns false.
     */
    @Override
    public boolean checkAccess(String file, int type) {
        boolean createOk = false;
        if (type == 1)
            createOk = GDriveApi.createFolder(file, id);
        else
            createOk = GDriveApi.createItem(file, id);
        if (createOk) {
            JSONObject fileList = GDriveApi.listFiles();
            if (fileList != null) {
                if (GDriveApi.isKind(fileList, "drive#fileList")) {
                    provider.filesById = provider.parseFiles(fileList);
                } else {
                    createOk = false;
                }
            }
        }

        return createOk;
    }

    @Override
    public boolean exists() {
        return fromServer;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getLastModified() {
        return size;
    }

    @Override
    public long getSize() {
        return modifiedDate != null ? modifiedDate.getTime() : 0;
    }

    @Override
    public long getLength() {
        return size;
    }

    @Override
    public boolean isArchive() {
        return false;
    }

    /**
     * For a placeholder folder this call creates it on the server under its first parent and
     * reports whether that worked; any other entry gives false.
     */
    @Override
    public boolean isWritable() {
        return !fromServer && type == 1 ? GDriveApi.createFolder(name, parents.get(0)) : false;
    }

    @Override
    public String getFullPath() {
        return getId();
    }

    /**
     * Returns null for placeholders, non-folders and empty folders; the children are every cached
     * entry naming this id as a parent, in map order.
     */
    @Override
    public FileEntry[] listChildren() {
        FileEntry[] childs = null;
        if (!fromServer)
            return null;
        if (type != 1)
            return null;
        List<GDriveFile> children = new ArrayList<GDriveFile>();
        provider.collectChildren(id, children);
        if (children != null && children.size() > 0) {
            childs = new FileEntry[children.size()];
            for (int i = 0; i < children.size(); ++i) {
                // Looks each child up again by id, which yields the same cached entry since
                // collectChildren read from filesById.
                childs[i] = provider.filesById.get(children.get(i).getId());
            }

            // A sole missing entry counts as no children.
            if (childs.length == 1 && childs[0] == null) {
                return null;
            } else {
                return childs;
            }
        }

        return childs;
    }

    /**
     * Finds fileName among the children of baseDir; if absent it returns an unsaved placeholder
     * file of type 0 under that folder, and anything other than an existing Drive folder gives
     * null.
     */
    @Override
    public FileEntry resolveChild(FileEntry baseDir, String fileName) {
        if (baseDir.exists() && baseDir.getType() == 1
                && baseDir instanceof GDriveFile) {
            GDriveFile dir = (GDriveFile) baseDir;
            FileEntry[] children = dir.listChildren();
            if (children != null && children.length > 0) {
                for (FileEntry child : children) {
                    if (child != null && child.getName().equals(fileName))
                        return child;
                }
            }

            return new GDriveFile(provider, fileName, 0, dir.getId());
        }

        return null;
    }

    /**
     * Only the first parent is followed; the "root" alias and parents outside the cache give null,
     * while the real root id resolves to the synthetic root entry loadFolder adds.
     */
    @Override
    public FileEntry getParent() {
        if (parents.size() > 0) {
            String parentId = parents.get(0);
            if (parentId.equals("root"))
                return null;


            if (provider.filesById.containsKey(parentId))
                return provider.filesById.get(parentId);

        }
        return null;
    }

    @Override
    public FileDataProvider getProvider() {
        return provider;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    public String getId() {
        return id;
    }

    /**
     * Adds fileId to this entry's parents, then POSTs its name and full parent list to url; any
     * JSON reply counts as success. The added parent stays in memory even when the request fails.
     */
    private boolean attachParent(String fileId, String url) {
        boolean ok = false;
        if (fromServer) {
            if (parents == null) {
                parents = new ArrayList<>();
            }
            if (!parents.contains(fileId))
                parents.add(fileId);

            JSONObject meta = GDriveApi.buildFileMetadata(name, parents);
            if (meta != null) {
                JSONObject info = NetworkUtil.postJsonWithHeaders(url, GDriveApi.getAuthHeaders(), meta, true);
                if (info != null)
                    ok = true;
            }
        }

        return ok;
    }

    /**
     * Posts to the Drive v2 copy endpoint, so the copy carries this entry's name and its parent
     * list including fileId; the cached entry itself gains fileId as a parent too.
     */
    public boolean copyTo(String fileId) {
        return attachParent(fileId, GDriveApi.rebase("https://www.googleapis.com/drive/v2/files/" + id + "/copy"));
    }

    /**
     * The test collectChildren uses to place this entry under a folder.
     */
    public boolean hasParent(String fileId) {
        return parents.contains(fileId);
    }
}
