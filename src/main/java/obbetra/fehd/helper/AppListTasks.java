/*
 * Turns a set of checked list positions into the index list that an AppBackupTask works on, with
 * one entry method for each task code from 0 to 3. Each entry method first records in the shared
 * static listType whether the fragment's current provider is an AppListProvider ("searchapp") or
 * not ("app"). It then passes the set through filterAppIds and starts the task. Only runTaskZero
 * adds a SelectionUpdateRunnable built over a copy of the selection, and only runTaskOne keeps its
 * task in fileLister.transferHelper.
 */
package obbetra.fehd.helper;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.app.InstalledAppProvider;
import obbetra.fehd.dataprovider.apps.AppListProvider;
import obbetra.fehd.download.AppBackupTask;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class AppListTasks {

    /**
     * Each runTask method overwrites this just before reading it, so none of them ever sees the
     * starting value.
     */
    private static String listType = "";

    // Shifts the selected positions in the "app" list by the offset of the leading rows
    // and drops every position that ends up negative.
    public static ArrayList<Integer> filterAppIds(Set<Integer> ids, String listType) {
        ArrayList<Integer> idList = new ArrayList<Integer>(ids);
        int invalidPositin = -1;
        // InstalledAppProvider is asked for the offset again on every element. Example: with an
        // offset of 2, positions 0, 1 and 4 become -2, -1 and 2.
        for (int i = 0; i < idList.size(); i++) {
            // Search results, market builds and ad-free settings keep positions unchanged; only
            // the plain app list is shifted.
            if (!listType.equals("app")) {
                idList.set(i, idList.get(i));
            } else if (UpdateChecker.isMarketChannel() || FeApp.getSettings().isRemoveAd()) {
                idList.set(i, idList.get(i));
            } else {
                idList.set(i, idList.get(i) - InstalledAppProvider.initDragListener());
            }
            if (idList.get(i) < 0) {
                // Remembers the last index that holds a negative value, so the cleanup below only
                // needs to scan from there down to 0.
                invalidPositin = i;
            }
        }
        if (invalidPositin != -1) {
            // Walking backwards keeps lower indices stable while items are removed. If the list
            // reads -2, -1, 2, index 1 and then index 0 are dropped, leaving [2].
            for (int j = invalidPositin; j >= 0; j--) {
                if (idList.get(j) < 0) {
                    idList.remove(j);
                }
            }
        }
        return idList;
    }

    public static void runTaskZero(Set<Integer> checkedIds, final List<ApplicationInfo> appLists, final FileLister fileLister, final FileListFragment<?> fileListFragment) {
        Set<Integer> checkedIdsCopy = new HashSet<Integer>();
        // The runnable gets its own set, so later changes to the caller's set do not reach it.
        checkedIdsCopy.addAll(checkedIds);
        SelectionUpdateRunnable updateRunnable = new SelectionUpdateRunnable(fileLister, checkedIdsCopy, appLists, fileListFragment);
        if (fileListFragment.getCurrentProvider() instanceof AppListProvider) {
            listType = "searchapp";
        } else {
            listType = "app";
        }
        // filterAppIds reads the caller's set, not the copy.
        ArrayList<Integer> ids = filterAppIds(checkedIds, listType);
        new AppBackupTask(fileLister, 0, appLists, ids, updateRunnable).execute();
    }

    public static void runTaskOne(Set<Integer> checkedIds, final List<ApplicationInfo> appLists, final FileLister fileLister, final FileListFragment<?> fileListFragment) {
        if (fileListFragment.getCurrentProvider() instanceof AppListProvider) {
            listType = "searchapp";
        } else {
            listType = "app";
        }
        ArrayList<Integer> ids = filterAppIds(checkedIds, listType);
        // The task is stored on fileLister before execute, so it can be reached through
        // transferHelper while it runs.
        fileLister.transferHelper = new AppBackupTask(fileLister, 1, appLists, ids);
        fileLister.transferHelper.execute();
    }

    public static void runTaskTwo(Set<Integer> checkedIds, final List<ApplicationInfo> appLists, final FileLister fileLister, final FileListFragment<?> fileListFragment) {
        if (fileListFragment.getCurrentProvider() instanceof AppListProvider) {
            listType = "searchapp";
        } else {
            listType = "app";
        }
        ArrayList<Integer> ids = filterAppIds(checkedIds, listType);
        new AppBackupTask(fileLister, 2, appLists, ids).execute();
    }

    public static void runTaskThree(Set<Integer> checkedIds, final List<ApplicationInfo> appLists, final FileLister fileLister, final FileListFragment<?> fileListFragment) {
        if (fileListFragment.getCurrentProvider() instanceof AppListProvider) {
            listType = "searchapp";
        } else {
            listType = "app";
        }
        ArrayList<Integer> ids = filterAppIds(checkedIds, listType);
        new AppBackupTask(fileLister, 3, appLists, ids).execute();
    }

}
