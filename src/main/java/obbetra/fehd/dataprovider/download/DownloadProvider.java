/*
 * Supplies the download screen's rows from the downloader service's running and finished task
 * maps. load refreshes both lists through loadTasks, starts the service if tasks are running, and
 * returns the row count; onDataChanged then sorts the finished list with a comparator picked from
 * the sort field. Every position-based method uses the layout described on the class, converting a
 * position into an index in runningTasks or pendingTasks. Clicks pause, resume or stop running
 * tasks and open finished files, and APK rows get a label and install status from PackageManager.
 */
package obbetra.fehd.dataprovider.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import com.valvolio.downloader.DownloadTask;
import com.valvolio.downloader.DownloaderService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.DownloadFileActions;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.helper.ShareServiceManager;

/**
 * List layout: position 0 is the running header, followed by the running
 * tasks; position runningTasks.size() + 1 is the finished header, followed by
 * the finished tasks.
 */
public class DownloadProvider extends BaseListProvider implements
        SelectableProvider, EntryResolver {

    /**
     * Tasks from DownloaderService.getRunningTasks, in that map's iteration order; never sorted
     * here.
     */
    private List<DownloadTask> runningTasks;
    /**
     * Holds the finished tasks from DownloaderService.getFinishedTasks; this is the list the
     * second section shows and onDataChanged sorts.
     */
    private List<DownloadTask> pendingTasks;
    /**
     * Ids of the finished tasks, appended in the same order as pendingTasks when loadTasks fills
     * them.
     */
    private List<String> pendingPaths;

    public DownloadProvider(FileListFragment<?> lister, ListItemSpec adapter) {
        super(lister, (BaseFileAdapter) adapter);
        // Installs DownloadFileActions as the action host once per provider.
        init();
    }

    @Override
    public int getMode() {
        // Mode 1 makes onItemLongClick look up the ctv_sel check view.
        return 1;
    }

    // True when any selected position lies in the running section.
    public boolean initDragListener() {
        boolean hasRunning = false;
        for (Integer index : getSelectedPositions()) {
            // Uses <= so position 0, the running header, also counts.
            if (index <= runningTasks.size()) {
                hasRunning = true;
            }
        }
        return hasRunning;
    }

    private void init() {
        setActionHost(new DownloadFileActions(this));
    }

    public List<DownloadTask> getRunningTasks() {
        return runningTasks;
    }

    public List<DownloadTask> getPendingTasks() {
        return pendingTasks;
    }

    @Override
    public int load(String filter, BrowserCallback callback) {
        loadTasks();
        // Running tasks need the downloader service, so it is started if ShareServiceManager
        // reports it is not running.
        if (runningTasks.size() > 0) {
            if (!ShareServiceManager.isDownloaderRunning(lister)) {
                ShareServiceManager.startDownloaderService(lister, null);
            }
        }
        // Two extra rows for the headers; for example, 3 running and 5 finished tasks give 10
        // rows.
        return runningTasks.size() + pendingTasks.size() + 2;
    }

    @Override
    public int getSelectableCount() {
        // Removes the two header rows from the base count.
        return super.getSelectableCount() - 2;
    }

    private void loadTasks() {
        // Both lists are created lazily, then cleared and refilled from the service maps on every
        // call, so they mirror the latest snapshot.
        if (runningTasks == null) {
            runningTasks = new ArrayList<DownloadTask>();
        }
        Map<String, DownloadTask> runningMap = DownloaderService.getRunningTasks();
        if (runningMap.size() == 0) {
            runningTasks.clear();
        }
        if (runningMap != null && runningMap.size() > 0) {
            runningTasks.clear();
            Collection<DownloadTask> values = runningMap.values();
            runningTasks.addAll(values);
        }
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<DownloadTask>();
        }
        if (pendingPaths == null) {
            pendingPaths = new ArrayList<String>();
        }
        // The finished map feeds pendingTasks; an empty map empties both pendingTasks and
        // pendingPaths.
        Map<String, DownloadTask> finishedMap = DownloaderService.getFinishedTasks();
        if (finishedMap.size() == 0) {
            pendingTasks.clear();
            pendingPaths.clear();
        }
        if (finishedMap != null && finishedMap.size() > 0) {
            pendingTasks.clear();
            pendingPaths.clear();
            Collection<DownloadTask> values = finishedMap.values();
            for (DownloadTask task : values) {
                pendingTasks.add(task);
                pendingPaths.add(task.getId());
            }
        }
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public int getProviderType() {
        return 77;
    }

    @Override
    public void onDataChanged() {
        // Only pendingTasks is sorted; running tasks keep service order. Direction 1 wraps the
        // comparator in ReverseComparator and returns early so the list is sorted once.
        Comparator<DownloadTask> comparator = getSortComparator();
        if (comparator != null) {
            if (getSortDirection() == 1) {
                comparator = new ReverseComparator(this, comparator);
                Collections.sort(pendingTasks, comparator);
                return;
            }
            Collections.sort(pendingTasks, comparator);
        }
    }

    public Comparator<DownloadTask> getSortComparator() {
        // Sort fields are compared against string resource ids; the last-modified field and any
        // unrecognised field both use DateComparator.
        Comparator comparator;
        if (getSortField() == R.string.sort_by_name) {
            comparator = new NameComparator(this);
        } else if (getSortField() == R.string.sort_by_size) {
            comparator = new SizeComparator(this);
        } else if (getSortField() == R.string.sort_by_type) {
            comparator = new TypeComparator(this);
        } else if (getSortField() == R.string.sort_by_last_modify) {
            comparator = new DateComparator(this);
        } else {
            comparator = new DateComparator(this);
        }
        return comparator;
    }

    @Override
    public Set<Object> getSelectedItems() {

        // Null, not an empty set, when load has not run yet.
        if (runningTasks == null || pendingTasks == null) {
            return null;
        }

        Set<Object> files = new HashSet<Object>();
        for (Integer index : this.getSelectedPositions()) {
            // Only finished rows map to tasks; selected running rows and headers are skipped. With
            // 2 running tasks, selected position 5 gives pendingTasks index 1.
            if (index != 0 && index != runningTasks.size() + 1
                    && index >= runningTasks.size() + 2) {
                int i = (index - runningTasks.size() - 2);
                DownloadTask t = pendingTasks.get(i);
                if (t != null) {
                    files.add(t);
                }
            }
        }
        return files;
    }

    @Override
    public Object getItem(int position) {
        // Accepts positions from the finished header through the last finished row; the header
        // itself yields null from getEntryAt, so only finished tasks produce entries.
        return (position > runningTasks.size() && position < pendingTasks
                .size()
                + runningTasks.size() + 2) ? getEntryAt(position) : null;
    }

    @Override
    public List<String> getItemNames() {
        List<String> names = new ArrayList<String>();
        // Mirrors the row layout: each header's text carries its section's task count, such as the
        // downloading label followed by (3).
        names.add(getLister().getString(R.string.downloading_file) + " ("
                + runningTasks.size() + ")");
        for (DownloadTask task : runningTasks) {
            names.add(task.getFileName());
        }
        names.add(getLister().getString(R.string.already_downloding) + " ("
                + pendingTasks.size() + ")");
        for (DownloadTask task : pendingTasks) {
            names.add(task.getFileName());
        }
        return names;
    }

    @Override
    public String getItemName(int position) {
        String name = null;
        if (position == 0) {
            name = getLister().getString(R.string.downloading_file) + " ("
                    + runningTasks.size() + ")";
        } else if (position == runningTasks.size() + 1) {
            name = getLister().getString(R.string.already_downloding) + " ("
                    + pendingTasks.size() + ")";
        } else if (position <= runningTasks.size()) {
            name = runningTasks.get(position - 1).getFileName();
        } else if (position >= runningTasks.size() + 2) {
            int i = (position - runningTasks.size() - 2);
            DownloadTask task = pendingTasks.get(i);
            // Finished APKs are shown by app label and version from the archive, with .apk
            // appended; an unreadable archive falls back to the file name.
            if (FileUtils.isApk(task.getFileName())) {
                String s = getApkLabel(task.getSavePath());
                if (s == null) {
                    name = task.getFileName();
                } else {
                    name = s + ".apk";
                }
            } else {
                name = task.getFileName();
            }
        }

        return name;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        boolean b;
        // Headers return false so the long click is not consumed.
        if (position == 0 || position == runningTasks.size() + 1) {
            b = false;
        } else {
            CheckedTextView ctv = null;
            if (getMode() == 1) {
                ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
            } else {
                ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
            }
            // Only selects: an already checked row stays checked, and any task row consumes the
            // event.
            boolean checked = ctv.isChecked();
            if (!checked) {
                setItemSelected(position, true);
                ctv.toggle();
            }
            b = true;
        }
        return b;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Running rows act on the task state: 0 pauses, 1, 4 and 7 resume, 3 stops; finished rows
        // open the saved file.
        if (position != 0 && position != runningTasks.size() + 1) {
            if (position <= runningTasks.size()) {
                DownloadTask task = runningTasks.get(position - 1);
                switch (task.getState()) {
                case 0:
                    DownloaderService.pauseDownload(false, task.getId(), task.getUrl());
                    break;
                case 1:
                    DownloaderService.resumeDownload(task.getId(), task.getUrl());
                    break;
                case 3:
                    DownloaderService.stopDownload(task.getId(), task.getUrl(), true);
                    break;
                case 4:
                case 7:
                    DownloaderService.resumeDownload(task.getId(), task.getUrl());
                    break;
                default:
                    break;
                }
            } else if (position >= runningTasks.size() + 2) {
                int i = (position - runningTasks.size() - 2);
                DownloadTask task = pendingTasks.get(i);
                if (task != null) {
                    FileEntry entry = EntryLookup.fromPath(task.getSavePath());
                    FileUtils.openFileSmart(entry, getLister());
                }
            }
        }
    }

    @Override
    public String getNameAt(int position) {

        String path = null;

        // Returns the saved path, not the display name, and only for finished rows; the inner
        // check is implied by the outer one.
        if (position > runningTasks.size() + 1) {
            if (position >= runningTasks.size() + 2) {
                int i = (position - runningTasks.size() - 2);
                DownloadTask task = pendingTasks.get(i);
                path = task.getSavePath();
            }
        }

        return path;
    }

    @Override
    public FileEntry getEntryByPath(String path) {
        return null;
    }

    @Override
    public FileEntry getEntryAt(int position) {
        FileEntry entry = null;
        // Running rows and headers give null; finished rows resolve the saved path through
        // EntryLookup.
        if (position != 0 && position != runningTasks.size() + 1) {
            if (position > runningTasks.size() + 1) {
                int i = (position - runningTasks.size() - 2);
                DownloadTask task = pendingTasks.get(i);
                if (task != null) {
                    entry = EntryLookup.fromPath(task.getSavePath());
                }
            }
        }
        return entry;
    }

    @Override
    public FileEntry resolveEntry(Object object) {
        FileEntry entry = null;
        // Anything but a DownloadTask resolves to null.
        if (object instanceof DownloadTask) {
            DownloadTask task = (DownloadTask) object;
            if (task != null) {
                entry = EntryLookup.fromPath(task.getSavePath());
            }
        }
        return entry;
    }

    @Override
    public FileEntry getRoot() {
        return null;
    }

    private String getApkLabel(String path) {
        String label = null;
        PackageManager packageManager = getLister().getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        if (packageInfo != null && packageManager != null) {
            // Pointing sourceDir and publicSourceDir at the archive lets getApplicationLabel load
            // the label from that file.
            packageInfo.applicationInfo.sourceDir = path;
            packageInfo.applicationInfo.publicSourceDir = path;
            // Label and versionName are joined by a space.
            label = packageManager.getApplicationLabel(
                    packageInfo.applicationInfo).toString()
                    + " " + packageInfo.versionName;
        }
        return label;
    }

    /**
     * Returns a status text for an APK by comparing its versionCode with the installed package:
     * installed higher gives newer_version_installed, equal gives already_installed, lower or not
     * installed gives newer_version_install. Null when the archive can't be read, the
     * installed-package lookup fails or anything throws; DownloadAdapter then shows size and date
     * instead.
     */
    public String getInstallStatus(String path) {
        String status = null;
        try {
            PackageManager pm = getLister().getPackageManager();
            PackageInfo pInfo = pm.getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES);
            if (pInfo != null) {
                if (PackageUtils.isInstalled(pInfo.packageName, pm)) {
                    PackageInfo installedPkg;
                    try {
                        installedPkg = pm.getPackageInfo(pInfo.packageName,
                                PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        return status;
                    }
                    // For example, installed versionCode 12 against archive versionCode 10 reports
                    // the newer-installed text.
                    if (installedPkg.versionCode > pInfo.versionCode) {
                        status = getLister().getString(
                                R.string.newer_version_installed);
                    } else if (installedPkg.versionCode == pInfo.versionCode) {
                        status = getLister().getString(
                                R.string.already_installed);
                    } else {
                        status = getLister().getString(
                                R.string.newer_version_install);
                    }
                } else {
                    status = getLister().getString(
                            R.string.newer_version_install);
                }
            }
        } catch (Exception e) {
        }
        return status;
    }

}
