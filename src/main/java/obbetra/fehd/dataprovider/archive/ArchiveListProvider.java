/*
 * Lists one directory level of an archive whose full entry list was stored statically through
 * setEntryNames. load keeps the direct children of the requested path. getItemNames turns those
 * paths into display names, and it must run before getItemName, which reads its cache. A click on
 * a directory entry opens it as a folder. A click on a file entry, or any long click, shows the
 * unzip dialog for archivePath.
 */
package obbetra.fehd.dataprovider.archive;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.valvolio.file.FileUtils;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.actions.UnzipMenu;
import obbetra.fehd.compressor.PathUtils;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class ArchiveListProvider extends BaseListProvider{
	
	/**
	 * Full entry paths of the current level, or null until load succeeds; names uses the same
	 * indexes.
	 */
	private List<String> paths;
	
	/**
	 * Cache filled only by getItemNames; getItemName throws until that has run for the current
	 * paths.
	 */
	private List<String> names = new ArrayList<String>();
	
	/**
	 * Archive file handed to the unzip dialog; shared by all instances and read at click time.
	 */
	public static String archivePath;
	
	/**
	 * Shared by every instance. It must be set through setEntryNames before load runs.
	 */
	public static List<String> entryNames=null;
	
	public static void setEntryNames(List<String> list){
		entryNames = list;
	}

	public ArchiveListProvider(FileListFragment<?> lister, ListItemSpec spec) {
		super(lister, (BaseFileAdapter) spec);
	}

	@Override
	public int load(String path, BrowserCallback callback) {
		// Returns -1 without changing the path when filterDirectChildren gives null; otherwise it
		// returns the number of children.
		paths = PathUtils.filterDirectChildren(entryNames, path);
		if(paths==null){
			return -1;
		}
		setPath(path);
		return paths.size();
	}

	@Override
	public void onDataChanged() {}

	@Override
	public boolean isLoading() {
		return true;
	}
	@Override
	public int getProviderType() {
		return 23;
	}
	@Override
	public List<String> getItemNames() {
		// Cleared first so repeated calls rebuild the list instead of appending duplicates.
		names.clear();
		for(int xx=0;xx<paths.size();xx++){
			File f = FileUtils.toFile(paths.get(xx));
			// getName keeps only the last segment, e.g. "a/b/c.txt" becomes "c.txt".
			names.add(f.getName());
		}
		return names;
	}
	
	@Override
	public String getItemName(final int i){
		return names.get(i);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long itemId) {
		// drop the leading path segment to get the entry name inside the archive
		String path = paths.get(position);
		// Example: "arc/dir/x.txt" gives substring "arc" and entry "dir/x.txt". The path must
		// contain a '/', since indexOf returning -1 makes substring throw.
		String substring = path.substring(0,path.indexOf("/"));
		String entry = path.substring(substring.length()+1);
		UnzipMenu.showUnzipDialog(ArchiveListProvider.archivePath, entry, getLister());		
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores clicks when nothing is loaded.
		if (paths==null||paths.size()==0||position>paths.size()) {
			return;
		}
		
		String path = paths.get(position);
		if(path.endsWith(File.separator)){
			// Type 23 matches getProviderType, so the folder opens with this same kind of
			// provider.
			AppController.openFolder(path,23);
		}else{
			String substring = path.substring(0,path.indexOf("/"));
			String entry = path.substring(substring.length()+1);
			UnzipMenu.showUnzipDialog(ArchiveListProvider.archivePath, entry, getLister());
		}
		
	}

	public String getPathAt(int position) {
		// Returns null for an out-of-range position or before load.
		if (paths!=null&&paths.size()>0 && position<paths.size()) {
			return paths.get(position);
		}
		return null;
	}

	public String currentPath() {
		return getCurrentPath();
	}
}
