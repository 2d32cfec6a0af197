/*
 * Backs the Quick Send sent-files list. load refreshes the quota and, on forward navigation,
 * replaces files with QuickSendApi's sent list, then records the count in countText. onDataChanged
 * sorts files in place with a comparator chosen from the sort field and direction. Clicking an
 * item plays audio or installs an APK, then marks that file received on a background
 * SendFilesThread. removeFiles drops items and lowers the stored quota total by their sizes.
 * removeFiles and onDataChanged synchronize on the provider, so on one instance they never run at
 * the same time.
 */
package obbetra.fehd.dataprovider.quicksend2;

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
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.QuickSendToolbarAction;

/**
 * Lists sent Quick Send files. countText and selectedCount are static, so every instance
 * shares them.
 */
public class QuickSendProvider extends BaseListProvider implements
		SelectableProvider, EntryResolver {
	/**
	 * Replaced by load on forward navigation; position lookups check only the upper bound.
	 */
	public List<QuickSendFileItem> files = new ArrayList<QuickSendFileItem>();

	public static List<QuickSendFileItem> sharedFiles = new ArrayList<QuickSendFileItem>();

	/**
	 * One player shared by all instances, created by the first instance built with a UI.
	 */
	private static AsyncPlayer player;
	
	public static int selectedCount = 0;

	public static String countText = "0";

	/**
	 * Returns null for a position at or past the end; a negative position is not checked, so get
	 * throws.
	 */
	public QuickSendFileItem getFile(int position) {
		return files != null && files.size() > position ? files.get(position)
				: null;
	}

	/**
	 * Builds an instance with no action host and no player setup.
	 */
	public QuickSendProvider() {

	}

	public QuickSendProvider(FileListFragment<?> ui, ListItemSpec adapter) {
		super(ui, (BaseFileAdapter) adapter);

		initHostAndPlayer();
	}

	private void initHostAndPlayer() {
		setActionHost(new QuickSendToolbarAction(this));

		if (player == null) {
			player = new AsyncPlayer("FileExpert Async Player");
		}

	}

	@Override
	public int load(String path, BrowserCallback actionCallback) {
		
		if (files == null) {
			files = new ArrayList<QuickSendFileItem>();
		}
		
		// The quota is refreshed on every load, whatever the callback.
		QuickSendApi.refreshQuota(getLister());
		
		// Only forward navigation fetches the list again; any other callback keeps the current
		// list and just recounts it.
		if (actionCallback == BrowserCallback.FORWARD) {
			files = QuickSendApi.listSent(this, getLister(), "0");

			if (files == null || files.size() < 0) {
				return -1;
			}
			
			updateCount();
			
			return files.size();

		}
		
		if (files == null || files.size() < 0) {
			return -1;
		}
		
		updateCount();
		
		return files.size();
	}
	
	private void updateCount() {
		if (files != null && files.size() > 0) {
			// Three files give "3"; an empty or null list gives "0".
			countText = new StringBuilder().append(files.size()).toString();
		} else {
			countText = "0";
		}
	}

	

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public int getProviderType() {
		return 54;
	}

	@Override
	public List<String> getItemNames() {
		if (files != null && files.size() > 0) {
			List<String> names = new LinkedList<String>();
			for (final FileEntry entry : files) {
				names.add(entry.getName());
			}

			return names;
		}
		return null;
	}

	@Override
	public String getItemName(int position) {
		return files != null && files.size() > position ? files.get(position)
				.getName() : null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (getEntryAt(position) != null) {
			CheckedTextView ctv;
			// Rows in mode 1 use a different checkbox id from rows in other modes.
			if (getMode() == 1) {
				ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
			} else {
				ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
			}

			// A long press only selects, so an already checked row stays checked; returning true
			// consumes the click.
			if (!ctv.isChecked()) {
				setItemSelected(position, true);

				ctv.toggle();
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QuickSendFileItem file = getFile(position);
		String mimeType = FileUtils.getMimeType(file);

		// The player is stopped first so the new track, streamed from the file's URL, replaces any
		// track playing.
		if (mimeType.startsWith("audio")) {
			if (player != null) {
				player.stop();
				player.play(getLister(), Uri.parse(file.getFullPath()), false,
						AudioManager.STREAM_MUSIC);
			}
		} else if (mimeType.equals("application/vnd.android.package-archive")) {
			FileUtils.installApk(file, (Activity) getLister());
		}

		List<String> ids = new ArrayList<String>();
		ids.add(file.getId());
		Set<Object> selectedFiles = new HashSet<Object>();
		selectedFiles.add(file);

		// Starts for every clicked file, whatever its type, and runs off the UI thread.
		new SendFilesThread(this, ids).start();
	}

	@Override
	public String getNameAt(int index) {
		return null;
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return null;
	}

	@Override
	public FileEntry getEntryAt(int index) {
		return files != null && files.size() > index ? files.get(index) : null;
	}

	@Override
	public FileEntry resolveEntry(Object obj) {
		// Objects that are not QuickSendFileItems throw ClassCastException.
		return obj == null ? null : (QuickSendFileItem) obj;
	}

	@Override
	public FileEntry getRoot() {
		return null;
	}

	@Override
	public Set<Object> getSelectedItems() {
		if (files != null && files.size() > 0) {
			Set<Object> items = new HashSet<Object>();

			// Selected positions index files directly, so each one must be within range.
			for (Integer index : getSelectedPositions()) {

				items.add(files.get(index));
			}

			return items;
		}

		return null;
	}
	
	@Override
	public Object getItem(int index) {
		return getEntryAt(index);
	}

	/**
	 * The parameter shadows the field, so this.files is the list being edited. Removal relies on
	 * equals, which QuickSendFileItem does not override, so items must be the list's own
	 * instances.
	 */
	public synchronized void removeFiles(Set<?> files) {
		long removedFileSizes =0;
		for (Object object : files) {
			
			QuickSendFileItem file = (QuickSendFileItem) resolveEntry(object);
			if (this.files != null && this.files.size() > 0) {
				// Each size comes from getLength, the parsed byte count.
				removedFileSizes+=file.getLength();
				this.files.remove(file);
			}
		}
		
		long qutoa = FeApp.getSettings().getQkTotalSize();
		// The stored total changes only when it is positive and the result stays above 0: 1000
		// minus 300 stores 700, while 1000 minus 1000 leaves 1000.
		if (qutoa > 0) {
			if (qutoa - removedFileSizes > 0) {
				FeApp.getSettings().setQkTotalSize(qutoa - removedFileSizes);
			}
		}
	}

	public QuickSendFileItem createFile(QuickSendFileData file) {
		return new QuickSendFileItem(this, file);
	}

	private Comparator<QuickSendFileItem> createComparator() {
		Comparator<QuickSendFileItem> comparator = null;

		// Unknown sort fields fall back to send time, the same as sort_by_send_time.
		if (getSortField() == R.string.sort_by_name) {
			comparator = new NameComparator(this);
		} else if (getSortField() == R.string.sort_by_type) {
			comparator = new TypeComparator(this);
		} else if (getSortField() == R.string.sort_by_send_time) {
			comparator = new DateComparator(this);
		} else if (getSortField() == R.string.sort_by_size) {
			comparator = new SizeComparator(this);
		} else {
			comparator = new DateComparator(this);
		}

		return comparator;
	}

	@Override
	public synchronized void onDataChanged() {
		if (files != null && files.size() > 0) {
			Comparator<QuickSendFileItem> comparator = createComparator();
			if (comparator != null) {
				// Direction 1 wraps the comparator in ReverseComparator; any other value keeps the
				// comparator's own order.
				if (getSortDirection() == 1) {
					Collections
							.sort(files, new ReverseComparator(this, comparator));
				} else {
					Collections.sort(files, comparator);
				}
			}
		}
	}
}
