package obbetra.fehd.dataprovider.cloud.kdrive;

import android.view.View;
import android.widget.AdapterView;

import com.sybedor.openapi.exception.SybedorException;
import com.sybedor.openapi.model.SybedorFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.cloud.CloudMenuProvider;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/**
 * Lists a folder of the Sybedor drive. The folder shown is currentPath, with its listing in
 * currentFolder.
 */
public class KDriveDataProvider extends BaseListProvider implements ItemFilter, SelectableProvider,
		CloudEntryProvider, EntryResolver {

	String currentPath = "/";
	private SybedorFile currentFolder;
	private boolean stale = false;

	public KDriveDataProvider(FileListFragment<?> pageData, ListItemSpec itemSpec) {
		super(pageData, (BaseFileAdapter) itemSpec);
		setActionHost(new CloudMenuProvider(this));
	}

	String withTrailingSlash(String path) {
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * The listing already held is used again unless the path changed, the page went back, or
	 * initDragListener marked it stale.
	 */
	@Override
	public int countMatches(String path, BrowserCallback browserCallback, boolean browsByBack) {
		if (!stale && !browsByBack && currentFolder != null && path.equals(currentPath)) {
			return currentFolder.files.size();
		}
		return load(path, browserCallback);
	}

	/** Returns -1 when the folder cannot be fetched; the shown folder stays as it was. */
	@Override
	public int load(String path, BrowserCallback browserCallback) {
		SybedorFile folder;
		try {
			folder = SybedorApiHolder.getApi().metadata(path, true);
		} catch (SybedorException e) {
			return -1;
		}
		if (folder.files == null) {
			folder.files = new ArrayList<SybedorFile>();
		}
		currentFolder = folder;
		currentPath = path;
		stale = false;
		return folder.files.size();
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public int getProviderType() {
		return 28;
	}

	@Override
	public List<String> getItemNames() {
		if (currentFolder == null) {
			return null;
		}
		List<String> names = new ArrayList<String>(currentFolder.files.size());
		for (SybedorFile file : currentFolder.files) {
			names.add(file.name);
		}
		return names;
	}

	@Override
	public String getItemName(int index) {
		return currentFolder != null ? currentFolder.files.get(index).name : null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		CheckedTextView t;
		if (this.getMode() == 1)
			t = (CheckedTextView) v.findViewById(R.id.ctv_sel);
		else
			t = (CheckedTextView) v.findViewById(R.id.ctv_select);
		if (!t.isChecked()) {
			this.setItemSelected(position, true);
			t.toggle();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (currentFolder != null) {
			SybedorFile child = currentFolder.files.get(position);
			if ("folder".equals(child.type)) {
				getLister().navigateTo(withTrailingSlash(currentPath) + child.name, BrowserCallback.FORWARD, getProviderType());
			} else {
				FileUtils.openFileSmart(getEntryAt(position), getLister());
			}
		}
	}

	@Override
	public String getNameAt(int position) {
		return currentFolder != null ? withTrailingSlash(currentPath) + currentFolder.files.get(position).name : null;
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return null;
	}

	@Override
	public FileEntry getEntryAt(int position) {
		if (currentFolder != null && currentFolder.files.size() > position) {
			return new SybedorEntry(this, currentFolder.files.get(position), currentFolder);
		}
		return null;
	}

	@Override
	public FileEntry resolveEntry(Object o) {
		return (FileEntry) o;
	}

	@Override
	public FileEntry getRoot() {
		return currentFolder != null ? new SybedorEntry(this, currentFolder) : null;
	}

	/** Marks the listing stale, so the next countMatches fetches it again. */
	public void initDragListener() {
		stale = true;
	}

	/** Drops the first child with that name from the listing held. */
	public void removeEntry(String name) {
		if (currentFolder == null) {
			return;
		}
		for (SybedorFile file : currentFolder.files) {
			if (name.equals(file.name)) {
				currentFolder.files.remove(file);
				break;
			}
		}
	}

	@Override
	public Set<Object> getSelectedItems() {
		if (currentFolder == null) {
			return null;
		}
		Set<Object> selected = new HashSet<Object>();
		for (Integer index : getSelectedPositions()) {
			selected.add(getEntryAt(index));
		}
		return selected;
	}

	@Override
	public Object getItem(int position) {
		return getEntryAt(position);
	}

	/** Uploads the source file into the shown folder under its own name. */
	@Override
	public boolean accept(FileEntry sourceFile, FileEntry parent, CopyTask copyTracker) {
		if (!(parent instanceof SybedorEntry)) {
			return false;
		}
		FileEntry target = parent.resolveChild(parent, sourceFile.getName());
		OutputStream out = target != null ? target.openOutputStream() : null;
		InputStream in = sourceFile.openInputStream();
		if (out == null || in == null) {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			return false;
		}
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			out.flush();
			initDragListener();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				in.close();
				out.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public FileEntry[] getEntries() {
		return getRoot() != null ? getRoot().listChildren() : null;
	}
}
