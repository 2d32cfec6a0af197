/*
 * Copies or moves a set of selected items into a destination folder on a background thread, then
 * toasts the outcome and refreshes the lists. When both providers share a type, copyAll first
 * offers the whole set to the source as an EntryPredicate, and if it accepts, no per-item work is
 * done. Otherwise each item is resolved to a FileEntry and pasted with FileUtils.pasteEntry,
 * followed by provider-specific updates to media rows, search lists, safebox names and bookmark
 * counts. The static moveMode is shared by all instances and is read by applyResult.
 */
package obbetra.fehd.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import com.valvolio.file.FileFactory;
import com.valvolio.java.Logger;
import com.valvolio.java.crypto.PasswordCipher;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.bookmark.BookmarkManager;
import obbetra.fehd.dataprovider.Callback;
import obbetra.fehd.dataprovider.EntryPredicate;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.dataprovider.gallery.MediaStoreHelper;
import obbetra.fehd.dataprovider.music.MusicFile;
import obbetra.fehd.dataprovider.music.MusicProvider;
import obbetra.fehd.dataprovider.safebox.FileListProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

/****************************************************************
 * Copy file.
 * *****************************************************************/
public class CopyTask extends OverwritePromptTask {
  /** move the file if true */
  private static boolean moveMode;

  /**
   * Set when a pasted entry's path is an image; onPostExecute then asks the media scanner to
   * rescan the destination folder.
   */
  private boolean mediaChanged = false;

  private final boolean isMove;

  private FileEntry destFolder;

  /**
   * Raw selection keys; only the source provider can turn each one into a FileEntry, through
   * resolveEntry.
   */
  private Set<?> items;

  /**
   * Toast text for a failure; it defaults to operate_failed and setErrorResource can replace it.
   */
  private String errorMessage;

  private FileDataProvider source;

  private FileDataProvider target;

  /**
   * Runs from onPostExecute, and only after a successful result; null means nothing extra happens.
   */
  private Runnable onDone;

  /**
   * The copyMode parameter acts as move mode: true moves and false copies. Here source and target
   * are passed in rather than derived.
   */
  public CopyTask(FileLister fileLister,
                  boolean copyMode,
                  FileEntry destFolder,
                  Set<?> items,
                  Runnable onDone,
                  FileDataProvider source,
                  FileDataProvider target) {
    super(fileLister);
    CopyTask.moveMode = copyMode;
    this.isMove = copyMode;
    this.source = source;
    this.target = target;

    this.destFolder = destFolder;
    this.items = items;
    this.errorMessage = fileLister.getString(R.string.operate_failed);
    this.onDone = onDone;
  }

  public CopyTask(FileLister fileLister,
                  boolean moveMode,
                  FileEntry destFolder,
                  Set<?> items,
                  Runnable onDone) {
    // Delegates to the four-argument form, so the source becomes the current provider and the
    // target becomes the destination folder's provider.
    this(fileLister, moveMode, destFolder, items);
    this.onDone = onDone;
  }

  public CopyTask(FileLister fileLister,
                  boolean moveMode,
                  FileEntry destFolder,
                  Set<?> items) {
    // The source is taken from the page on screen, so this form expects the items to have been
    // selected there.
    super(fileLister);
    CopyTask.moveMode = moveMode;
    this.isMove = moveMode;
    this.source = FileUtils.getCurrentProvider();
    this.target = destFolder.getProvider();

    this.destFolder = destFolder;
    this.items = items;
    this.errorMessage = fileLister.getString(R.string.operate_failed);
  }

  public void setErrorResource(int resId) {
    this.errorMessage = fileLister.getString(resId);
  }

  @Override
  protected Boolean doInBackground(Void... item) {
    // A null or empty selection, a missing destination or a missing source fails before any file
    // is touched.
    if ((items == null) || (items.size() == 0)) {
      return false;
    }

    if (destFolder == null) {
      return false;
    }

    if (source == null) {
      return false;
    }

    // do copy or move
    boolean result = false;
    try {
      // The assignment both keeps the outcome and gates refreshTarget, which runs only after a
      // successful copy.
      if (result = copyAll()) {
        refreshTarget();
      }
    } catch (Exception e) {
      Logger.warn(e);
      return false;
    }

    return result;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);

    if (result) {
      AppUtils.showToast(fileLister, R.string.operate_ok);
      // Only image transfers trigger a rescan, and it covers the destination folder, not each
      // file.
      if (mediaChanged) {
        MediaStoreHelper.scanFile(fileLister, destFolder.getFullPath());
      }
    } else {
      AppUtils.showToast(fileLister, errorMessage);
    }
    if (result && onDone != null) {
      onDone.run();
    }
  }

  @Override
  protected void dismissDialog() {
    super.dismissDialog();
    // refresh all file list
    FileUtils.refreshAllLists();

    FileLister f = FileLister.getInstance();

    // The current provider reloads before the page refresh, so moved-away items drop out of the
    // source listing.
    f.getCurrentProvider().reload();
    refreshFileLister();
    f.getCurrentPage().getDataProvider().refresh();
  }


  private boolean copyAll() {
    final boolean moveMode = this.isMove;
    CopyTask.moveMode = moveMode;
    setMessage("Preparing to copy...");
    setProgress(100);
    setMax(items.size());

    // The bulk path needs matching provider types. If canMove or canCopy returns true, the task
    // ends at once with the sort mode applied and no item is pasted one by one.
    if (source instanceof EntryPredicate && source.getProviderType() == target.getProviderType()) {
      EntryPredicate predicate = (EntryPredicate) source;

      if (moveMode ? predicate.canMove(items, destFolder, this)
              : predicate.canCopy(items, destFolder, this)) {
        applyResult(source, target);
        showDialogNow();
        return true;
      }
    }

    final Iterator<?> iterator = items.iterator();
    while (iterator.hasNext()) {
      Object i = iterator.next();
      // Cancellation is checked before each item, so items already pasted stay where they are and
      // the task reports false.
      if (isCancelled()) {
        return false;
      }

      // Items from a source that is not an EntryResolver get no paste; only hideDialogNow runs for
      // them.
      if (source instanceof EntryResolver) {
        EntryResolver resolver = (EntryResolver) source;
        FileEntry entry = resolver.resolveEntry(i);
        if (FileUtils.isImage(entry.getFullPath())) {
          mediaChanged = true;
        }
        // A failed paste ends the loop at once; earlier items stay copied or moved, and the sort
        // mode is still applied before false is returned.
        if (!FileUtils.pasteEntry(this, fileLister, entry, destFolder, moveMode, isSkip(), source, target)) {
          applyResult(source, target);
          return false;
        }
        // The expected new path is the destination folder, a separator and the entry name, e.g.
        // /sdcard/Music + / + song.mp3.
        File targetItem = FileFactory.create(destFolder.getFullPath() +
            File.separator +
            entry.getName());

        // The music, APK, ebook and document updates run only on a move, so that the source's own
        // records point to the new location.
        if (source instanceof MusicProvider && moveMode) {
          updateAudioMedia(fileLister, (MusicFile) entry, targetItem);
        } else if (source instanceof ApkFileListProvider && moveMode) {
          ((ApkFileListProvider) source).updateItemFile(entry, targetItem);
        } else if (source instanceof EbookSearchList && moveMode) {
          ((EbookSearchList) source).replaceEntry(entry, targetItem);
        } else if (source instanceof DocumentSearchData && moveMode) {
          ((DocumentSearchData) source).replaceItem(entry, targetItem);
        } else if (source instanceof FileListProvider && !(target instanceof FileListProvider)) {
          // Leaving the safebox: the stored name is encrypted, so the extension is split off, the
          // base name is decrypted and the extension is added back before the real file is
          // broadcast to the media scanner. For "abc.jpg" the extension is ".jpg" and only "abc"
          // is decrypted; a name without a dot is decrypted whole.
          String fileFullName = entry.getName();
          String displayNameEntension;
          if (!fileFullName.contains(".")) {
            displayNameEntension = "";
          } else {
            displayNameEntension = "." + FileUtils.getExtension(fileFullName);
            fileFullName = fileFullName.substring(0, fileFullName.lastIndexOf("."));
          }
          fileFullName = PasswordCipher.decryptName("CIPHER_KEY_PLACEHOLDER",
                  fileFullName) +
                  displayNameEntension;
          File targetFile = FileFactory.create(destFolder.getFullPath() + File.separator + fileFullName);
          MediaStoreHelper.broadcastScanFile(fileLister, targetFile.getPath());
        }

        // Moving a bookmarked path lowers the stored favourite count by one; the item is resolved
        // again here instead of reusing entry.
        if(moveMode && BookmarkManager.contains(resolver.resolveEntry(i).getFullPath())) {
          int bookmarks = FeApp.getSettings().getFavCount();
          FeApp.getSettings().setFavCount(bookmarks - 1);
        }
      }

      hideDialogNow();
    }

    showDialogNow();

    applyResult(source, target);

    return true;
  }

  /**
   * Repoints the MediaStore audio row of a moved file. Any row already holding the target path is
   * deleted first, then the row with the file's id gets the new DATA path and display name. Every
   * exception is printed and swallowed, so a media update never makes the move fail.
   */
  public static void updateAudioMedia(Context context, MusicFile musicFile, File targetFile) {
    try {
      long audioId = musicFile.getId();
      ContentValues values = new ContentValues();
      values.put(android.provider.MediaStore.Audio.AudioColumns.DATA, targetFile.getPath());
      values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, targetFile.getName());

      Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
      ContentResolver contentResolver = context.getContentResolver();
      // Deleting by path first stops two rows from sharing the target path once the update has
      // run.
      int count = context.getContentResolver().delete(
              MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
              MediaStore.Audio.AudioColumns.DATA + "=?",
              new String[]{targetFile.getPath()});
      if (count >= 0) {
        contentResolver.update(uri, values, null, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void refreshTarget() {
    // Only targets that implement Callback get their drag listener set up again.
    if (target instanceof Callback) {
      ((Callback) target).initDragListener();
    }
  }

  /**
   * Sets sort mode 1 after a move and 0 after a copy, on both providers. It reads the static flag
   * rather than an instance's isMove, so the value written by the most recently started CopyTask
   * decides.
   */
  public static void applyResult(FileDataProvider source, FileDataProvider target) {
    if (moveMode) {
      source.setSortMode(1);
      target.setSortMode(1);
    } else {
      source.setSortMode(0);
      target.setSortMode(0);
    }
  }

}
