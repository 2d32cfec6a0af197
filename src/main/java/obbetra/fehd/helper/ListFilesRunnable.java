/*
 * Runnable that captures a file set, an executable list, a FileLister and a FileListFragment at
 * construction and, on each run(), passes all four unchanged to AppListTasks.runTaskOne.
 */
package obbetra.fehd.helper;

import java.util.List;
import java.util.Set;

import obbetra.fehd.FileLister;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

class ListFilesRunnable implements Runnable {
  final SelectionUpdateRunnable owner;

  private final Set files;
  private final List executables;
  private final FileLister delegate;
  private final FileListFragment fileInfoTask;

  ListFilesRunnable(
      SelectionUpdateRunnable owner,
      Set files,
      List executables,
      FileLister lister,
      FileListFragment f) {
    this.owner = owner;
    this.files = files;
    this.executables = executables;
    this.delegate = lister;
    this.fileInfoTask = f;
  }

  @Override
  public void run() {
    AppListTasks.runTaskOne(files, executables, delegate, fileInfoTask);
  }
}
