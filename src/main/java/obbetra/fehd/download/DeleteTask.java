/*
 * Deletes a set of selected items on a background thread, choosing the method by the current
 * provider. The two QuickSend providers hand the whole set to QuickSendApi and remove the items
 * from their lists when that succeeds. Any other EntryResolver deletes item by item: each entry's
 * tree is counted for progress, then removed depth first, and a failure is shown through the batch
 * dialog unless suppressed. onPostExecute refreshes the QuickSend adapters and toasts, and
 * dismissDialog clears the selection and refreshes the caches and lists.
 */
package obbetra.fehd.download;

import java.util.Iterator;
import java.util.Set;

import com.valvolio.file.FileFactory;
import com.valvolio.java.crypto.PasswordCipher;
import com.valvolio.quicksend.QuickSendApi;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileCatalog;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.bookmark.BookmarkManager;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinProvider;
import obbetra.fehd.dataprovider.safebox.SafeBoxListProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.IoUtils;

/****************************************************************
 * delete files.
 * *****************************************************************/
public class DeleteTask extends BatchTask {

  /** for multi select delete. */
  private Set<?> items;

  /**
   * Number of entries in the current item's tree. countEntries fills it, and it is reset to 0
   * after each item so totals do not build up across items.
   */
  private int count = 0;

  public DeleteTask(FileLister fileLister, Set<?> items) {
    super(fileLister);
    this.items = items;
  }

  @Override
  protected Boolean doInBackground(Void... item) {
    if ((items == null) || (items.size() == 0)) {
      return false;
    }

    setProgress(100);
    setMax(items.size());

    final FileDataProvider provider = fileLister.getCurrentProvider();
    // A provider that passes neither check falls through to the final return false.
    if (provider instanceof EntryResolver || provider instanceof RecycleBinProvider) {
      EntryResolver resolver = (EntryResolver) provider;
      if(resolver instanceof obbetra.fehd.dataprovider.quicksend2.QuickSendProvider) {
        setTitleId(R.string.deleting);
        // If the QuickSend call fails, control reaches the final return false and the list is left
        // as it was.
        if(QuickSendApi.deleteSent(items, fileLister)) {
          ((obbetra.fehd.dataprovider.quicksend2.QuickSendProvider) resolver).removeFiles(items);
          IoUtils.scanStorage(fileLister);
          return true;
        }
      } else if(resolver instanceof obbetra.fehd.dataprovider.quicksend.QuickSendProvider) {
        setTitleId(R.string.deleting);
        if(QuickSendApi.deleteReceived(items, fileLister)) {
          ((obbetra.fehd.dataprovider.quicksend.QuickSendProvider) resolver).removeFiles(items);
          IoUtils.scanStorage(fileLister);
          return true;
        }
      } else {

        Iterator<?> iterator = items.iterator();
        while (iterator.hasNext()) {
          Object i = iterator.next();
          if (isCancelled()) {
            return false;
          }

          FileEntry entry = resolver.resolveEntry(i);
          if(resolver instanceof SafeBoxListProvider) {
            // Safebox names are stored encrypted, so the progress message decrypts them before
            // showing them.
            setMessage(PasswordCipher.decryptName("CIPHER_KEY_PLACEHOLDER",
                    (entry.getName())));
          } else {
            setMessage(entry.getName());
          }
          setIndeterminate(1);

          // For a non-local folder holding two files the count is 3 (the folder plus each file),
          // and it is shown as secondary progress.
          countEntries(entry);
          setSecondaryProgress(count);

          deleteEntry(entry);

          count = 0;

          // Only entries that are really gone are announced; after a failed delete the entry
          // remains and no notice is sent.
          if (!entry.exists()) {
            AppUtils.notifyDeleted(fileLister, entry);
          }

          // The bookmark check runs after the delete attempt and does not depend on its result.
          if(BookmarkManager.contains(entry.getFullPath())) {
            int bookmarks = FeApp.getSettings().getFavCount();
            FeApp.getSettings().setFavCount(bookmarks - 1);
          }
        }

        // Sets sort mode 2 on this provider, a value apart from the 0 and 1 that
        // CopyTask.applyResult uses.
        provider.setSortMode(2);
        IoUtils.scanStorage(fileLister);

        return true;
      }
    }

    return false;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);

    if (result) {
      // A true result comes only from a provider that has been used as an EntryResolver in
      // doInBackground, so this cast matches that provider.
      EntryResolver resolver = (EntryResolver)(fileLister.getCurrentProvider());
      if(resolver instanceof obbetra.fehd.dataprovider.quicksend2.QuickSendProvider) {
        ((obbetra.fehd.dataprovider.quicksend2.QuickSendProvider) resolver).pageData.listAdapter.notifyDataSetChanged();
      } else if(resolver instanceof obbetra.fehd.dataprovider.quicksend.QuickSendProvider) {
        ((obbetra.fehd.dataprovider.quicksend.QuickSendProvider) resolver).pageData.listAdapter.notifyDataSetChanged();
      }

      AppUtils.showToast(fileLister, R.string.operate_ok);
    } else {
      AppUtils.showToast(fileLister, R.string.operate_failed);
    }
  }

  @Override
  protected void dismissDialog() {
    super.dismissDialog();
    fileLister.getCurrentProvider().clearSelection();
    // refresh all file list
    FileCatalog.refreshCache();
    FileUtils.refreshAllLists();
    refreshFileLister();

    FileLister.getInstance().getCurrentPage().getDataProvider().refresh();
  }

  /**
   * Recursive delete: the children of a non-local folder (type 1) go first, so the folder is empty
   * when its own delete runs. Cancelling stops the child loop and skips the parent's delete.
   */
  private void deleteEntry(FileEntry root) {
    setCancelable(1);
    setMessage(root.getName());

    // delete children first
    if (root.getType() == 1 && !root.isLocal()) {
      FileEntry[] children = root.listChildren();
      if ((children != null) && (children.length > 0)) {
        for (FileEntry child : children) {
          if (isCancelled()) {
            break;
          }

          deleteEntry(child);
        }
      }
    }

    if (!isCancelled()) {
      // A failed delete makes this background thread wait on the batch dialog until the user
      // answers, unless the box was ticked earlier.
      if (!root.delete()) {
        if (!isSuppressed()) {
          showMessage(root.getName());
        }
      } else if (root.getFullPath() != null) {
        // After a successful delete the path is removed from the FileFactory instance.
        FileFactory.getInstance().remove(root.getFullPath());
      }
    }
  }

  /**
   * Counts the root and, for non-local folders, every descendant, using the same recursion rule as
   * deleteEntry.
   */
  private void countEntries(FileEntry root) {
    count += 1;
    if (root.getType() == 1 && !root.isLocal()) {
      FileEntry[] children = root.listChildren();
      if ((children != null) && (children.length > 0)) {
        for (FileEntry child : children) {
          countEntries(child);
        }
      }
    }
  }

}
