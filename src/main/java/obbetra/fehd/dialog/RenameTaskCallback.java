/*
 * Carries out a rename as a ProgressTask listener. onPreExecute shows a progress dialog whose
 * cancel cancels the task. onBackground validates the edited text, builds the target path, checks
 * for a conflict, renames the entry and updates whichever data provider is current. onPostExecute
 * closes the progress dialog and, unless the task was cancelled, shows an error or signals
 * RefreshHandler. The phases communicate only through the task's tag: 0 for success, 1 for invalid
 * or failed, 2 for a conflict.
 */
package obbetra.fehd.dialog;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryPredicate;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.apps.SearchDataProvider;
import obbetra.fehd.dataprovider.music.MusicProvider;
import obbetra.fehd.dataprovider.gallery.GalleryProvider;
import obbetra.fehd.dataprovider.gallery.PictureProvider;
import obbetra.fehd.dataprovider.gallery.MediaStoreHelper;
import obbetra.fehd.dataprovider.video.VideoListProvider;
import obbetra.fehd.dataprovider.video.VideoBucketProvider;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.helper.AppUtils;
import com.valvolio.file.FileUtils;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

class RenameTaskCallback implements TaskListener {
	final RenameDialog dialog;
	private final FileLister lister;

	/**
	 * Stays null until onPreExecute runs; onPostExecute checks it for null and for showing before
	 * dismissing it.
	 */
	AlertDialog progressDialog = null;

	RenameTaskCallback(RenameDialog mDialog, FileLister lis) {
		dialog = mDialog;
		lister = lis;
	}

	@Override
	public void onBackground(ProgressTask task) {
		// Starting at 0 means every return path leaves a defined tag, which onPostExecute casts to
		// Integer.
		task.setTag(0); // no result

		// Trimming turns "  a.txt " into "a.txt", and an all-space entry becomes empty and fails
		// the next check.
		String name = dialog.nameEdit.getText().toString().trim();
		// An empty name or any of these characters sets tag 1; for example "a:b.txt" is rejected.
		if (TextUtils.isEmpty(name) || name.contains("?") || name.contains("*")
				|| name.contains(":") || name.contains("\"")
				|| name.contains("<") || name.contains(">")
				|| name.contains("/") || name.contains("\\")
				|| name.contains("|")) {
			task.setTag(1);
			return;
		}

		// For an entry of type 0, a name that is only "." is rejected because its last dot is at
		// index 0 and nothing follows it. ".hidden" passes because substring(1) is not empty.
		if (dialog.file.getType() == 0
				&& name.contains(".") && name.lastIndexOf(".") == 0
				&& TextUtils.isEmpty(name.substring(1))) {

			task.setTag(1); // invalid name, only a dot
			return;
		}

		// Only when the provider is an EntryResolver or a CachedFileProvider, and not an
		// EntryPredicate, does the name become a path under the entry's parent. The separator is
		// added only if the parent lacks it. For other providers the bare name is kept.
		if (!(FileLister.getInstance().getCurrentProvider() instanceof EntryPredicate)
				&& (FileLister.getInstance().getCurrentProvider() instanceof EntryResolver || FileLister
						.getInstance().getCurrentProvider() instanceof CachedFileProvider)) {
			// prefix the parent path
			String parent = dialog.file.getParent().getFullPath();
			if (!parent.endsWith(FileUtils.separator)) {
				parent += FileUtils.separator;
			}
			name = parent + name;
		}
		File dst = FileUtils.toFile(name);
		// check conflict
		if (dst.exists() && !dialog.file.getName().equals(dst.getName())
				|| dialog.file.getName().equals(dst.getName())) {
			// Tag 2 is set when the target exists under a different name, or when the new name
			// equals the old one. Because of that second case, submitting the unchanged name
			// reports a duplicate.
			task.setTag(2); // duplicate name error
			return;
		}
		// renameTo receives the possibly prefixed path, while resolveChild below receives the
		// bare trimmed text.
		if (dialog.file.renameTo(name)) {
			// Anything thrown after a successful rename, including by the provider updates, is
			// printed and the tag stays 0, so the list still refreshes.
			try {
				FileEntry resolved = dialog.file
						.resolveChild(dialog.file.getParent(),
								dialog.nameEdit.getText().toString().trim());

				// A null result skips every provider update, but onEntryRenamed below still runs.
				if (resolved != null) {
					final FileDataProvider provider = FileLister.getInstance()
							.getCurrentProvider();

					// At most one branch runs, and the first matching type wins. A provider
					// matching none of these types gets no update here.
					if (provider instanceof SearchDataProvider) {
						// This branch is skipped when the list has no data source.
						if (dialog.lister.dataSource != null) {
							dialog.lister.dataSource
									.replaceAtSelected(resolved, dialog.file);
						}
					} else if (provider instanceof MusicProvider) {
						dialog.updateMediaStore(dialog.lister, dialog.file,
								resolved);

					} else if (provider instanceof PictureProvider) {
						PictureProvider pictureProvider = (PictureProvider) provider;
						// The picture bucket at the provider's bucketIndex swaps the old entry for
						// the resolved one, then a media scan of the new path is requested.
						GalleryProvider.buckets
								.get(pictureProvider.bucketIndex).getValue()
								.replaceFile(dialog.file, resolved);
						MediaStoreHelper.broadcastScanFile(dialog.lister,
								resolved.getFullPath());
					} else if (provider instanceof VideoBucketProvider) {
						VideoBucketProvider videoProvider = (VideoBucketProvider) provider;
						// This does the same for the video bucket at selectedIndex, followed by a
						// scan of the new path.
						VideoListProvider.bucketEntries
								.get(videoProvider.selectedIndex).getValue()
								.replaceEntry(dialog.file, resolved);
						MediaStoreHelper.broadcastScanFile(dialog.lister,
								resolved.getFullPath());

					} else if (provider instanceof EbookSearchList) {
						// The ebook and document lists receive a File built from the new full
						// path, not the resolved entry.
						EbookSearchList searchDataProvider = (EbookSearchList) provider;
						searchDataProvider.replaceEntry(dialog.file,
								FileUtils.toFile(resolved.getFullPath()));
					} else if (provider instanceof DocumentSearchData) {
						DocumentSearchData searchDataProvider = (DocumentSearchData) provider;
						searchDataProvider.replaceItem(dialog.file,
								FileUtils.toFile(resolved.getFullPath()));

					}

				}
				AppUtils.onEntryRenamed(FileLister.getInstance(),
						dialog.file);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A false return from renameTo gets tag 1 and shows the same message as an invalid
			// name.
			task.setTag(1);
		}
	}

	@Override
	public void onCancelled(ProgressTask task) {
	}

	@Override
	public void onPostExecute(ProgressTask task) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// A cancelled task shows neither an error nor a refresh. Otherwise tag 1 or 2 picks an
		// error message, and any other tag posts to RefreshHandler.
		if (task.isCancelled() == false) {
			// onBackground sets this Integer on its first line.
			int statusCode = (Integer) task.getTag();
			if (statusCode == 1) {
				new AlertDialog.Builder(dialog.lister)
						.setTitle(R.string.error)
						.setMessage(R.string.cannot_rename).show();

			} else if (statusCode == 2) {
				new AlertDialog.Builder(dialog.lister)
						.setTitle(R.string.error)
						.setMessage(R.string.cannot_rename_duplicate)
						.show();

			} else {
				// The message carries no data. Posting it runs the refresh on the looper of the
				// thread that created RenameDialog.
				Message msg = new Message();
				dialog.refreshHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onPreExecute(ProgressTask task) {
		// Builds a progress dialog from the progressbar layout with a processing message. It is
		// kept in progressDialog so onPostExecute can dismiss it.
		LayoutInflater factory = (LayoutInflater) lister
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = factory.inflate(R.layout.progressbar_dialog_view,
				null);
		((TextView) content.findViewById(R.id.progress_text))
				.setText(R.string.processing);

		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setView(content);
		progressDialog = builder.create();
		progressDialog
				.setOnCancelListener(new CancelListener(this, task));
		progressDialog.show();
	}
}
