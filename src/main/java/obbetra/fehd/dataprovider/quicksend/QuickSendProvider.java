/*
 * Lists files received through quick send and handles the list's interactions. load fetches the
 * received list from QuickSendApi on a forward navigation and otherwise reuses the current files,
 * updating the shared fileCountText each time; onDataChanged sorts files with a comparator chosen
 * from the sort field and direction. Clicking an item plays audio or installs an APK, then a
 * SendThread reports it as received and calls deleteFiles, which marks the item viewed and posts
 * NotifyAdapterRunnable to the UI thread. removeFiles, deleteFiles and onDataChanged synchronize
 * on this provider, and load swaps in the new list under the same lock.
 */
package obbetra.fehd.dataprovider.quicksend;

import android.app.Activity;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import com.valvolio.quicksend.QuickSendApi;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.QuickSendReceiveToolbarAction;

public class QuickSendProvider extends BaseListProvider implements
		SelectableProvider, EntryResolver {

	public static List<QuickSendFile> sharedFiles = new ArrayList<QuickSendFile>();

	/**
	 * One player for all providers, created by the first initPlayer call; because onItemClick
	 * stops it before playing, a new click replaces any track that is playing.
	 */
	private static AsyncPlayer player;

	public static int selectedCount = 0;

	/**
	 * Count of files as text, rewritten by updateFileCount on each load; it is static, so the last
	 * provider to load sets it.
	 */
	public static String fileCountText = "0";

	/**
	 * Replaced as a whole by load and may be null if listReceived returns null, which is why every
	 * accessor checks it.
	 */
	public List<QuickSendFile> files = new ArrayList<QuickSendFile>();

	/**
	 * Receive-path tip refreshed on each load; getTitle uses it when it is not empty.
	 */
	private String hint = null;

	public QuickSendProvider() {
		initPlayer();
	}

	public QuickSendProvider(FileListFragment<?> pageData, ListItemSpec spec) {
		super(pageData, (BaseFileAdapter)spec);
		initPlayer();
	}

	/**
	 * Installs the toolbar action on every instance, but creates the player only when none exists
	 * yet.
	 */
	private void initPlayer() {
		setActionHost(new QuickSendReceiveToolbarAction(this));
		if (player == null) {
			player = new AsyncPlayer("FileExpert Async Player");
		}
	}

	@Override
	public int load(String path, BrowserCallback caller) {
		// Returns the number of files, or -1 when files is null. Only BrowserCallback.FORWARD
		// fetches from QuickSendApi with "0"; any other caller gets the current list size, e.g. a
		// back navigation after 3 files were fetched returns 3 without a request.
		hint = QuickSendApi.buildReceivePathTip(getLister());

		if (caller.equals(BrowserCallback.FORWARD)) {
			List<QuickSendFile> received = QuickSendApi.listReceived(this, getLister(), "0");
			// The new list replaces the old one under the provider lock, so a sort or removal
			// already running finishes on the old list first.
			synchronized (this) {
				files = received;
			}
			if (files != null && files.size() >= 0) {
				updateFileCount();
				return files.size();
			}
		} else {
			if (files != null && files.size() >= 0) {
				updateFileCount();
				return files.size();
			}
		}

		return -1;
	}

	/**
	 * E.g. 3 files give "3"; a null or empty list gives "0".
	 */
	private void updateFileCount() {
		if (files != null && files.size() > 0) {
			fileCountText = files.size() + "";
		} else {
			fileCountText = "0";
		}
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	/**
	 * Fixed value, the same one QuickSendItemAdapter#getViewType returns.
	 */
	@Override
	public int getProviderType() {
		return 55;
	}

	@Override
	public List<String> getItemNames() {
		// Returns null rather than an empty list when there are no files.
		List<String> names;
		if (files != null && files.size() > 0) {
			names = new LinkedList<String>();
			for (QuickSendFile f : files) {
				names.add(f.getName());
			}
			return names;
		}

		return null;
	}

	/**
	 * Returns null for an index at or past the end of files.
	 */
	public QuickSendFile getFile(int index) {
		if (files != null && files.size() > index) {
			return files.get(index);
		}

		return null;
	}

	@Override
	public String getItemName(int idx) {
		if (files != null && files.size() > idx) {
			return files.get(idx).getName();
		}

		return null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press only selects: a row that is already checked stays selected. The check box
		// id depends on the mode, with 1 using ctv_sel and any other mode ctv_select.
		FileEntry entry = getEntryAt(position);
		if (entry == null)
			return true;

		CheckedTextView ctv;
		if (getMode() == 1) {
			ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
		} else {
			ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
		}

		if (!ctv.isChecked()) {
			setItemSelected(position, true);
			ctv.toggle();
		}

		return true;
	}

	/**
	 * Plays audio files or installs APKs, then marks the clicked file as
	 * received in the background.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mime comes from FileUtils for this entry; audio is streamed from the entry's URL,
		// package archives go to the installer, and other types are only marked.
		QuickSendFile entry = getFile(position);
		String mime = FileUtils.getMimeType(entry);
		if (mime.startsWith("audio")) {
			if (player != null) {
				player.stop();
				player.play(getLister(), Uri.parse(entry.getFullPath()), false,
						AudioManager.STREAM_MUSIC);
			}
		} else if (mime.equals("application/vnd.android.package-archive")) {
			FileUtils.installApk(entry, getLister());
		}

		// markReceived gets the entry's id, not its fid.
		List<String> fids = new ArrayList<String>();
		fids.add(entry.getId());

		// The same entry is passed so that SendThread can flag it as viewed in this list after the
		// server call.
		final Set<Object> selectedItems = new HashSet<Object>();
		selectedItems.add(entry);
		new SendThread(this, fids, selectedItems).start();
	}

	@Override
	public Set<Object> getSelectedItems() {
		// Maps each position the base provider reports as selected to its file; returns null when
		// there are no files.
		Set<Object> items;
		if (files != null && files.size() > 0) {
			items = new HashSet<Object>();

			Set<Integer> positions = getSelectedPositions();
			for (Integer pos : positions) {
				items.add(files.get(pos));
			}

			return items;
		}

		return null;
	}

	@Override
	public Object getItem(int position) {
		if (files != null && files.size() > position) {
			return files.get(position);
		}

		return null;
	}

	@Override
	public String getNameAt(int position) {
		return null;
	}

	public String getTitle() {
		// Prefers the receive-path tip from the last load and falls back to the fixed receive
		// title string.
		if (hint != null && !"".equals(hint)) {
			return hint;
		}

		return getLister().getString(R.string.quick_send_receive);
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return null;
	}

	@Override
	public FileEntry getEntryAt(int index) {
		if (files != null && files.size() > index) {
			return files.get(index);
		}

		return null;
	}

	@Override
	public FileEntry resolveEntry(Object obj) {
		// Casts without checking, so an object that is not a QuickSendFile throws
		// ClassCastException.
		return obj == null ? null : (QuickSendFile) obj;
	}

	/**
	 * remove the given QuickSendFile(s) from `files`
	 * 
	 * @param entries
	 */
	public synchronized void removeFiles(Set<?> entries) {
		// we need to remove checked item from `files`
		for (Object obj : entries) {
			// List.remove uses QuickSendFile equality, which here is object identity, so only the
			// instances held in files are removed.
			QuickSendFile fs = (QuickSendFile) resolveEntry(obj);
			if (files != null && files.size() > 0) {
				files.remove(fs);
			}
		}
	}

	/**
	 * mark the given entries as viewed and refresh the list.
	 * 
	 * @param entries
	 * @param activity
	 */
	public synchronized void deleteFiles(Set<?> entries, final Activity activity) {
		// contains and indexOf also match by identity, so only QuickSendFile instances held in
		// files are updated and others are skipped. The adapter refresh is posted to the UI thread
		// because SendThread calls this off it.
		for (Object obj : entries) {
			QuickSendFile fs = (QuickSendFile) resolveEntry(obj);
			if (files != null && files.size() > 0 && files.contains(fs)) {
				files.get(files.indexOf(fs)).setDownload(
						QuickSendFileInfo.ID_SELECTED);
			}
		}

		// update UI
		activity.runOnUiThread(new NotifyAdapterRunnable(this));
	}

	@Override
	public FileEntry getRoot() {
		return null;
	}

	public QuickSendFile createFile(QuickSendFileInfo info) {
		return new QuickSendFile(this, info);
	}

	/**
	 * Unknown sort fields fall back to StatusDateComparator, the same choice as
	 * put_not_read_file_first.
	 */
	private Comparator<QuickSendFile> createComparator() {
		Comparator<QuickSendFile> comparator;
		if (getSortField() == R.string.sort_by_name) {
			comparator = new NameComparator(this);
		} else if (getSortField() == R.string.sort_by_type) {
			comparator = new TypeComparator(this);
		} else if (getSortField() == R.string.sort_by_recv_time) {
			comparator = new DateComparator(this);
		} else if (getSortField() == R.string.sort_by_size) {
			comparator = new SizeComparator(this);
		} else if (getSortField() == R.string.sort_by_sender) {
			comparator = new SenderComparator(this);
		} else if (getSortField() == R.string.put_not_read_file_first) {
			comparator = new StatusDateComparator(this);
		} else {
			comparator = new StatusDateComparator(this);
		}

		return comparator;
	}

	@Override
	public synchronized void onDataChanged() {
		// Direction 1 reverses the chosen comparator, except for put_not_read_file_first, which
		// always keeps unread files first; any other direction sorts ascending.
		if (files != null && files.size() > 0) {
			Comparator<QuickSendFile> comparator = createComparator();
			if (comparator != null) {
				if (getSortDirection() == 1) {
					if (getSortField() == R.string.put_not_read_file_first) {
						Collections.sort(files, comparator);
					} else {
						Collections.sort(files, new ReverseComparator(this,
								comparator));
					}
				} else {
					Collections.sort(files, comparator);
				}
			}
		}
	}

}
