/*
 * Static helpers that work on a FileLister's current page search bar and restart a fragment's task
 * with a title.
 */
package obbetra.fehd.dataprovider.apps;

import obbetra.fehd.FileLister;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class FileListerUtils {

  public static void refresh(FileLister filelister) {

    filelister.getCurrentPage().toggleSearchBar();

  }

  public static boolean isReady(FileLister filelister) {
    return filelister.getCurrentPage().hideSearchBar();
  }

  public static void setTitle(FileListFragment<?> pager, String title) {
    // A null pager is ignored.
    if (pager != null)
      pager.restartTask(title);
  }

}
