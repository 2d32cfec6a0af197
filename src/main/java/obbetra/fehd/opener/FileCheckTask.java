/*
 * Checks a list of paths in the background. Each path goes to a CheckRunnable, which
 * UiBlockingHelper runs on the UI through the lister while this thread waits. The first path whose
 * result stays false ends the loop with false, and an empty list gives true.
 */
package obbetra.fehd.opener;

import android.os.AsyncTask;

import com.valvolio.file.FileUtils;
import com.valvolio.java.task.UiBlockingHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.fehd.FileLister;

public class FileCheckTask extends AsyncTask<Void, Void, Boolean> {
  FileLister lister;
  private List<String> paths;
  private UiBlockingHelper worker;

  public FileCheckTask(FileLister lister, List<String> paths) {
    this.lister = lister;
    this.paths = paths;
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    return checkFiles(params);
  }

  protected Boolean checkFiles(Void... unused) {
    for (String path : paths) {
      File f = FileUtils.toFile(path);
      final AtomicBoolean result = new AtomicBoolean(false);
      final CheckRunnable checkRunnable = new CheckRunnable(this, result, f);
      // Runs the check through the worker and waits until it is done.
      worker = new UiBlockingHelper(lister, checkRunnable);
      worker.runOnUiAndWait();
      if (!result.get()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Only calls wakeUp on the helper of the latest path and does nothing before the first check. It
   * doesn't call AsyncTask's cancel(boolean).
   */
  public void cancel() {
    if (worker != null) {
      worker.wakeUp();
    }
  }
}
