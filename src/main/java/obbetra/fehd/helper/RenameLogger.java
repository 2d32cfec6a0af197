/*
 * Forwards each rename to a CopyTask as the status message "oldName -> newFullPath". The result
 * flag is ignored, and a null task makes it a no-op.
 */
package obbetra.fehd.helper;

import obbetra.fehd.dataprovider.local.ShellFile;
import obbetra.fehd.download.CopyTask;

public class RenameLogger implements RenameCallback {

  private CopyTask logger = null;

  public RenameLogger(CopyTask logger) {
    this.logger = logger;
  }

  @Override
  public void onRename(ShellFile oldFile, ShellFile newFile, boolean result) {
    if (this.logger != null) {
      logger.setMessage(oldFile.getName() + " -> " + newFile.getFullPath());
    }
  }
}
