/*
 * On OK in the offline delete dialog, starts a new thread running OfflineDeleteRunnable, so the
 * network request in deleteDownloads stays off the UI thread that delivered the click.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;

class OfflineDeleteClickListener implements DialogInterface.OnClickListener {
  final OfflineToolbarAction owner;
  private final FileLister lister;
  OfflineDeleteClickListener(OfflineToolbarAction owner, FileLister lister) {
    this.owner = owner;
    this.lister = lister;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    Thread deleteThread = new Thread(new OfflineDeleteRunnable(this, lister));
    deleteThread.start();
  }
}
