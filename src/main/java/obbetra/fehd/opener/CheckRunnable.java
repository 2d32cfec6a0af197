/*
 * Opens one file through FileUtils.openFileSmart, using the entry EntryLookup finds for it and the
 * task's lister. The returned flag is stored in the AtomicBoolean shared with FileCheckTask.
 */
package obbetra.fehd.opener;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.helper.FileUtils;

class CheckRunnable implements Runnable {
  private final AtomicBoolean result;
  private final File file;
  final FileCheckTask task;

  CheckRunnable(FileCheckTask task,
                AtomicBoolean atomicBoolean,
                File file) {
    this.task = task;
    this.result = atomicBoolean;
    this.file = file;
  }

  public void run() {
    result.set(FileUtils.openFileSmart(EntryLookup.fromFile(file, task.lister), task.lister));
  }
}
