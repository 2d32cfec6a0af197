/*
 * Lists one safe box folder and shows its entries with decrypted names. load keeps the path inside
 * the root or a category folder and lists that directory. When the path is a category key, it
 * appends that category folder's contents. It stores the result in the files array and records the
 * count in settings. Every index-based accessor reads that same array, so all of them reflect the
 * last load. Clicks return a file in pick mode, descend into a folder, or open the file.
 */
package obbetra.fehd.dataprovider.safebox;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import com.valvolio.file.FileFactory;
import com.valvolio.java.crypto.PasswordCipher;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.Marker;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.toolbar.SafeBoxToolbar;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

public class FileListProvider extends BaseListProvider implements SelectableProvider, EntryResolver, Marker {
    /**
     * Snapshot of the last load. It is null before load runs and after a failed listing, and every
     * index-based method shares it.
     */
    private File[] files = null;
    /**
     * Set through setRootPath. load and getDisplayPath dereference it, so it must be set before
     * either runs.
     */
    private String rootPath;
    /**
     * The path the last load actually listed, after it was held to the root or a category folder.
     */
    private String currentPath;

    public FileListProvider(FileListFragment<?> fragment, ListItemSpec spec) {
        super(fragment, (BaseFileAdapter) spec);
        initActionHost();
    }

    public void setRootPath(String path) {
        rootPath = path;
    }

    private void initActionHost() {
        setActionHost(new SafeBoxToolbar(this));
    }

    @Override
    public int load(String path, BrowserCallback cb) {
        // A path outside the root and the four category folders falls back to rootPath. For
        // example, a path elsewhere on external storage lists the root instead.
        if (path.startsWith(rootPath) || path.startsWith(AppUtils.getAllFolder())
                || path.startsWith(AppUtils.getImagesFolder()) || path.startsWith(AppUtils.getMusicFolder())
                || path.startsWith(AppUtils.getVideoFolder())) {
            currentPath = path;
        } else {
            currentPath = rootPath;
        }
        File root = FileFactory.toFile(currentPath);
        List<File> fl = new ArrayList<File>();
        // listFiles yields null when the path is not a readable directory. In that case load
        // returns -1 and files stays null.
        files = root.listFiles();
        if (files != null) {
            for (File e : files) {
                fl.add(e);
            }
            // 类别管理中的"全部"
            if (currentPath.equals(AppUtils.getAllCategory())) {
                File folder = FileFactory.toFile(AppUtils.getAllFolder());
                files = folder.listFiles();
                // A null category listing adds nothing. Because files is rebuilt from fl below,
                // the entries already collected are kept.
                if (files != null) {
                    for (File e : files) {
                        fl.add(e);
                    }
                }
            } else if (currentPath.equals(AppUtils.getMusicCategory())) {
                File folder = FileFactory.toFile(AppUtils.getMusicFolder());
                files = folder.listFiles();
                if (files != null) {
                    for (File e : files) {
                        fl.add(e);
                    }
                }
            } else if (currentPath.equals(AppUtils.getImagesCategory())) {
                File folder = FileFactory.toFile(AppUtils.getImagesFolder());
                files = folder.listFiles();
                if (files != null) {
                    for (File e : files) {
                        fl.add(e);
                    }
                }
            } else if (currentPath.equals(AppUtils.getVideoCategory())) {
                File folder = FileFactory.toFile(AppUtils.getVideoFolder());
                files = folder.listFiles();
                if (files != null) {
                    for (File e : files) {
                        fl.add(e);
                    }
                }
            }

            // Rebuilds files from the combined list, so the indexes follow that order: entries of
            // currentPath first, then the category folder's entries.
            files = new File[fl.size()];
            fl.toArray(files);

            SettingsStore settings = FeApp.getSettings();
            // The counter is chosen by rootPath, so any load under that root writes its length to
            // the same counter. A root that is not the images, music or video category uses the
            // other counter. SafeBoxItemAdapter shows these stored values.
            if (rootPath.equals(AppUtils.getImagesCategory())) {
                settings.setSafeboxImagesCount(files.length);
            } else if (rootPath.equals(AppUtils.getMusicCategory())) {
                settings.setSafeboxMusicCount(files.length);
            } else if (rootPath.equals(AppUtils.getVideoCategory())) {
                settings.setSafeboxVideoCount(files.length);
            } else {
                settings.setSafeboxOtherCount(files.length);
            }

            return files.length;
        }
        return -1;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public List<String> getItemNames() {
        // Returns null, not an empty list, when nothing is loaded or the folder is empty.
        if (files == null || files.length <= 0) {
            return null;
        }

        List<String> nl = new ArrayList<String>(files.length);
        for (File e : files) {
            nl.add(e.getName());
        }
        return nl;
    }

    @Override
    public String getItemName(int index) {
        if (files == null || files.length <= 0) {
            return null;
        }
        // Only the upper bound is checked, so the index must not be negative.
        if (index < files.length) {
            String path = files[index].getName();
            String name = "";
            // The encrypted part is everything before the last dot, optionally followed by '#' and
            // a suffix. For example, "abc#2.jpg" decrypts "abc" and keeps ".jpg", and "abc#2"
            // decrypts "abc" with no extension.
            if (path.contains(".")) {
                String extension = path.substring(path.lastIndexOf("."));
                String baseName = path.substring(0, path.lastIndexOf("."));
                String encryPass = baseName;
                if (baseName.contains("#")) {
                    // lastIndexOf cuts only at the final '#', so any earlier '#' characters stay
                    // in the part passed to decryptName.
                    encryPass = baseName.substring(0, baseName.lastIndexOf("#"));
                }
                String namedPass = encryPass;
                name = PasswordCipher.decryptName("CIPHER_KEY_PLACEHOLDER", namedPass);
                return name + extension;
            } else {
                String encryPass = path;
                if (path.contains("#")) {
                    encryPass = path.substring(0, path.lastIndexOf("#"));
                }
                String namedPass = encryPass;
                name = PasswordCipher.decryptName("CIPHER_KEY_PLACEHOLDER", namedPass);
            }
            return name;
        }
        return null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        CheckedTextView bx = null;
        // Layouts in mode 1 use a different checkbox view id.
        if (getMode() == 1) {
            bx = (CheckedTextView) view.findViewById(R.id.ctv_sel);
        } else {
            bx = (CheckedTextView) view.findViewById(R.id.ctv_select);
        }
        // An unchecked box is selected and toggled. A checked one is left as it is, so a repeated
        // long press never deselects.
        if (!bx.isChecked()) {
            setItemSelected(position, true);
            bx.toggle();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        if (files == null || files.length == 0 || position > files.length) {
            return;
        }
        File targetFile = files[position];
        // In pick mode a file is returned to the caller and the lister closes. A folder still
        // opens in place, even in pick mode.
        if (getLister().isPickMode() && targetFile.isFile()) {
            getLister().returnFileResult(targetFile);
            getLister().finish();
        } else {
            if (targetFile.isDirectory()) {
                // Descends by opening a new provider of the same type, 0, on the subfolder path.
                pageData.openProvider(targetFile.getPath(), getProviderType());
            } else {
                // Any other file is opened through getEntryAt, which wraps the same path as a
                // FileEntry.
                FileUtils.openFileInLister(getEntryAt(position), getLister());
            }
        }
    }

    @Override
    public int getProviderType() {
        return 0;
    }

    public File getFile(int index) {
        if (files != null && files.length > 0 && index < files.length) {
            return files[index];
        }
        return null;
    }

    @Override
    public String getNameAt(int index) {
        // Returns the full path, not the decrypted display name that getItemName gives.
        if (files != null && files.length > 0 && index < files.length) {
            return files[index].getPath();
        }
        return null;
    }

    /**
     * 返回解密后的显示路径
     **/
    public String getDisplayPath() {
        String path;
        // Requires currentPath to start with rootPath. The remainder holds the encrypted folder
        // segments below the root.
        String tempPath = currentPath.substring(rootPath.length());

        if (tempPath.length() == 0) {
            path = getLister().getString(R.string.safe_box);
        } else {
            // substring(1) drops the leading separator. Then each segment is decrypted and
            // appended. For example, root/x/y yields the safe box title + "/" + decrypt(x) + "/" +
            // decrypt(y).
            String[] segments = tempPath.substring(1).split(File.separator);
            path = getLister().getString(R.string.safe_box);

            for (String pathLetter : segments) {
                pathLetter = PasswordCipher.decryptName("CIPHER_KEY_PLACEHOLDER", pathLetter);
                path += File.separator + pathLetter;
            }
        }
        return path;
    }

    @Override
    public FileEntry getRoot() {
        // Null until the first load sets currentPath.
        return currentPath != null ? LocalFileDataProvider.fromPath(currentPath) : null;
    }

    @Override
    public FileEntry getEntryAt(int pos) {
        // Unlike getFile, this does no bounds check, so pos must be valid for the last load.
        return LocalFileDataProvider.fromPath(files[pos].getPath());
    }

    @Override
    public FileEntry getEntryByPath(String path) {
        return LocalFileDataProvider.fromPath(path);
    }

    @Override
    public FileEntry resolveEntry(Object obj) {
        return LocalFileDataProvider.fromPath(((File) obj).getPath());
    }

    @Override
    public Set<Object> getSelectedItems() {
        // Maps the selected positions to File objects from the last load. The local set shadows
        // the field, which is why the field is read through this.files.
        Set<Integer> poss = getSelectedPositions();
        Set<Object> files = new HashSet<Object>();
        for (Integer pos : poss) {
            files.add(this.files[pos]);
        }
        return files;
    }

    @Override
    public Object getItem(int i) {
        return files[i];
    }
}
