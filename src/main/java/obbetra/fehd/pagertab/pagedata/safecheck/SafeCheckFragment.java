/*
 * Runs a timed safe-check scan page. startScan resets the shared state and launches two
 * ProgressTasks, whose listeners set fileListReady and appListReady after a delay, plus a
 * ScanRunnable thread that polls those flags and replaces this page with a result page.
 * Cancelling, or isLazy setting stopped, ends the poller without a result page. The
 * package-private flags are the only channel between the UI thread and the workers.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvolio.java.task2.ProgressTask;
import com.trustlook.antivirus.utils.AppInfo;
import com.trustlook.cloudscan.Scanner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FileCatalog;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;

public class SafeCheckFragment extends AbstractPageFragment {
    /**
     * Static, so all instances share one map. startScan empties it, or recreates it if null, at
     * each scan start. ScanRunnable picks the result page by whether it holds entries.
     */
    public static Map<String, List<AppScanItem>> scanResults = new HashMap<String, List<AppScanItem>>();

    private Button cancelButton;

    ImageView phoneBg;
    ImageView scanLine;

    private TextView progressText;
    private Scanner scanner = null;

    boolean cancelled = false;
    boolean fileListReady = false;
    boolean appListReady = false;
    boolean scanning = false;
    boolean stopped = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scan can start before inflation because the workers only touch flags, never these
        // views. The scanning guard keeps a recreated view from launching a second scan while one
        // runs.
        startScan();

        View root = inflater.inflate(R.layout.safecheck_ing_layout, null);
        phoneBg = (ImageView) root.findViewById(R.id.img_phone_content_bg);
        scanLine = (ImageView) root.findViewById(R.id.iv_scroll);
        cancelButton = (Button) root.findViewById(R.id.btn_canl);
        progressText = (TextView) root.findViewById(R.id.tv_progress);

        // Posted instead of run here because phoneBg's top and bottom are still 0 before the view
        // is laid out.
        root.post(new ScanLineAnimator(this));

        cancelButton.setOnClickListener(new CancelClickListener(this));

        return root;
    }

    @Override
    public boolean isLazy(){
        // Every call marks the page stopped, which makes a running ScanRunnable exit without
        // pushing a result page.
        stopped = true;
        return super.isLazy();
    }

    /**
     * The ready flags are cleared before the tasks start so the poller cannot see true values left
     * from an earlier scan. scanning stays set until ScanRunnable finishes.
     */
    private void startScan() {
        if (!scanning) {
            scanning = true;
            fileListReady = false;
            appListReady = false;
            scanner = new Scanner("TRUSTLOOK_API_KEY");
            if (scanResults == null) {
                scanResults = new HashMap<String, List<AppScanItem>>();
            } else {
                scanResults.clear();
            }
            loadFileList();
            loadAppList();
            new Thread(new ScanRunnable(this)).start();
        }
    }

    private void loadFileList() {
        if (scanner == null) {
            scanner = new Scanner("TRUSTLOOK_API_KEY");
        }
        // ProgressTask runs FileListListener.onBackground, and completion reaches the poller only
        // through fileListReady.
        new ProgressTask(new FileListListener(this), false).start(fileLister);
    }

    private void loadAppList() {
        if (scanner == null) {
            scanner = new Scanner("TRUSTLOOK_API_KEY");
        }
        new ProgressTask(new AppListListener(this), false).start(fileLister);
    }

    /**
     * Never returns null: if reading the cached list throws, the map is just empty. Entries are
     * keyed by file MD5, so two identical APK files collapse into one entry and the later one
     * wins.
     */
    final Map<String, AppInfo> collectApkInfos() {
        Map<String, AppInfo> scanningApps = new HashMap<String, AppInfo>();

        List<FileEntry> apklist = null;
        try {
            apklist = FileCatalog.takeCachedListById(6);
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (apklist != null && apklist.size() > 0) {
            PackageManager pm = getFileLister().getPackageManager();

            for (FileEntry newFile : apklist) {
                if (newFile != null && newFile.isLocal()) {
                    PackageInfo info = pm.getPackageArchiveInfo(
                            newFile.getFullPath(),
                            PackageManager.GET_ACTIVITIES);
                    String pkgname = "";
                    String name;
                    if (info != null && pm != null) {
                        // getPackageArchiveInfo leaves these source paths unset, and
                        // getApplicationLabel needs them to load the label from the archive's
                        // resources.
                        info.applicationInfo.sourceDir = newFile.getFullPath();
                        info.applicationInfo.publicSourceDir = newFile
                                .getFullPath();
                        name = pm.getApplicationLabel(info.applicationInfo)
                                .toString();
                        pkgname = info.packageName;
                        if (TextUtils.isEmpty(name)) {
                            name = newFile.getName();
                        }
                    } else {
                        // An archive that cannot be parsed still gets an entry, named after the
                        // file and with an empty package name.
                        name = newFile.getName();
                    }

                    AppInfo appInfo = new AppInfo(name, pkgname);
                    appInfo.setApkPath(newFile.getFullPath());
                    String md5 = AppUtils.getFileMd5(new File(newFile.getFullPath()));
                    appInfo.setMd5(md5);
                    appInfo.setSizeInBytes(newFile.getLastModified());
                    scanningApps.put(md5, appInfo);
                }
            }

        }

        return scanningApps;
    }
}
