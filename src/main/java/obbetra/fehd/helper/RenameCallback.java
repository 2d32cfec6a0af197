package obbetra.fehd.helper;

import obbetra.fehd.dataprovider.local.ShellFile;

/**
 * A callback interface from application to logger impl on rename operation
 */
public interface RenameCallback {
  /**
   * call after old file is renamed to new file
   * 
   * @param oldFile ShellFile pointed to old file location
   * @param newFile ShellFile pointed to new file location
   * @param r result of rename
   */
  public void onRename(ShellFile oldFile, ShellFile newFile, boolean r);
}
