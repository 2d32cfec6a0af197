/*
 * Presents the result list of the provider that was current when this one was built. A current
 * SearchResultProvider is unwrapped to its own source. load stores the search word as query and
 * takes the source's results, preferring this provider's own results when present, and
 * onDataChanged sorts that list in place. The query feeds the JmdnsManager stream URLs built on
 * click and the thumbnails in SearchResultAdapter. The entry methods expose the same list to
 * selection, path lookup and a virtual root.
 */
package obbetra.fehd.dataprovider.apps;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.valvolio.fejmdns.JmdnsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.AppController;
import obbetra.fehd.R;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ReverseComparator;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.adapter.VirtualFolder;
import obbetra.fehd.dataprovider.dns.MediaFileEntry;
import obbetra.fehd.dataprovider.dns.MediaFolderProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.toolbar.ServiceListToolbarAction;

public class SearchResultProvider extends BaseListProvider implements
    SelectableProvider, CloudEntryProvider, EntryResolver {

  public FileDataProvider source;
  public String rootPath;
  public FileEntry root;

  public SearchResultProvider(FileListFragment<?> pager, ListItemSpec spec) {
    super(pager, (BaseFileAdapter) spec);
    source = pager.getCurrentProvider();
    // Unwraps one level, so a search started from a search result reads the same source as the
    // first search.
    if (source instanceof SearchResultProvider) {
      source = ((SearchResultProvider) pager.getCurrentProvider()).source;
    }
    // The source must implement EntryResolver, or these casts throw ClassCastException.
    rootPath = ((EntryResolver) source).getRoot().getFullPath();
    root = ((EntryResolver) source).getRoot();
    initPagers();
  }

  private void initPagers() {
    setTabHost(new FileSearchList(getLister(), this));
    setActionHost(new ServiceListToolbarAction(this));
  }

  @Override
  public String getNameAt(int pos) {
    try {
      // Any exception, including an index past the end, returns null.
      if (items != null && pos <= items.size()) {
        FileEntry e = items.get(pos);
        // Categories 1, 2 and 0 show the media entry's own name; every other case gives the full
        // path.
        if ((MediaFolderProvider.getCategory() == 1 || MediaFolderProvider
            .getCategory() == 2 || MediaFolderProvider.getCategory() == 0)
            && e instanceof MediaFileEntry) {
          return ((MediaFileEntry) e).fileInfo.getName();
        } else {
          return e.getFullPath();
        }
      } else {
        return null;
      }
    } catch (Exception e) {
      return null;
    }
  }

  public String getQuery() {
    return query;
  }

  /**
   * The host of the DNS media folder this search runs in, which the service list toolbar and the
   * gallery build their requests from.
   */
  public String initDragListener() {
    // The source must be a MediaFolderProvider here, or the cast throws ClassCastException.
    return ((MediaFolderProvider) source).getHost();
  }

  /**
   * Empty until the first load replaces it with the search word.
   */
  private String query = "";

  @Override
  public int load(String searchWord, BrowserCallback browserCallback) {
    int listSize = -1;
    query = searchWord;
    if (source != null) {
      // Unlike AppListProvider, this re-reads the source's results on each call before this
      // provider's own results override them.
      items = source.getResults();
      if (getResults() != null)
        items = getResults();
      if (items != null) listSize = items.size();
    }

    return listSize;
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public void onDataChanged() {
    // Sorting uses the adapter package's ReverseComparator, not the one in this package. When a
    // comparator exists, items must already have been set by load.
    final Comparator comparator = getComparator();
    if (comparator != null) {
      // 1: descending order
      if (getSortDirection() == 1)
        Collections.sort(items, new ReverseComparator(this, comparator));
      else
        Collections.sort(items, comparator);
    }
  }

  @Override
  public int getProviderType() {
    return 99;
  }

  @Override
  public List<String> getItemNames() {
    if (items != null) {
      List<String> names = new ArrayList<String>();
      for (FileEntry item : items) {
        // Each name is copied into a new String; a null list gives null rather than an empty list.
        names.add(new String(item.getName()));
      }

      return names;
    } else
      return null;
  }

  @Override
  public String getItemName(int i) {
    // Returns null, not "", when the list is missing or the index is at or past its size.
    if (items == null || i >= items.size())
      return null;
    return items.get(i).getName();
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view,
                                 int position, long id) {
    CheckedTextView ch = null;
    // A long press only ever selects, and returning true consumes the event.
    if (getMode() == 1)
      ch = (CheckedTextView) view.findViewById(R.id.ctv_sel);
    else
      ch = (CheckedTextView) view.findViewById(R.id.ctv_select);
    if (!ch.isChecked()) {
      setItemSelected(position, true);
      ch.toggle();
    }
    return true;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {

    // Out-of-range positions and entries that are not a MediaFileEntry do nothing.
    if (items == null || items.size() == 0
        || position >= items.size())
      return;
    FileEntry e = items.get(position);
    MediaFileEntry mfe = null;
    if (e instanceof MediaFileEntry)
      mfe = (MediaFileEntry) e;
    if (mfe == null)
      return;
    // clicked is reset on every media click and set true only for category 0, where the file is
    // opened through FileUtils.openFileSmart.
    MediaFolderProvider.clicked = false;
    if (MediaFolderProvider.getCategory() == 0) {
      MediaFolderProvider.clicked = true;
      FileUtils.openFileSmart(e, getLister());
    } else if (MediaFolderProvider.getCategory() == 1) {
      String url = JmdnsManager.getMusicUrl(query, mfe.getPathName());
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.parse(url), "audio/*");
      getLister().startActivity(intent);
    } else if (MediaFolderProvider.getCategory() == 2) {
      String url = JmdnsManager.getVideoUrl(query, mfe.getPathName());
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.parse(url), "video/*");
      getLister().startActivity(intent);
    }

  }

  @Override
  public Set<Object> getSelectedItems() {
    Set<Integer> positions = getSelectedPositions();
    Set<Object> selected = new HashSet<Object>();
    for (int i : positions) {
      // Every selected position must index into items, or List.get throws
      // IndexOutOfBoundsException.
      selected.add(items.get(i));
    }
    return selected;
  }

  @Override
  public Object getItem(int i) {
    // There is no bounds check here or in getEntryAt, so an out-of-range index throws from
    // List.get.
    return items.get(i);
  }

  @Override
  public FileEntry getEntryByPath(String location) {

    // Path lookups go to the source, not to the result list.
    return EntryLookup.fromPathIn(location, source);
  }

  @Override
  public FileEntry getEntryAt(int position) {
    return items.get(position);
  }

  @Override
  public FileEntry resolveEntry(Object spec) {
    return spec instanceof FileEntry ? (FileEntry) spec : null;
  }

  private List<FileEntry> items;


  @Override
  public FileEntry getRoot() {
    // Each call wraps the current list in a new VirtualFolder named "SEARCH".
    return new VirtualFolder(items, "SEARCH");
  }

  @Override
  public FileEntry[] getEntries() {
    // An empty or missing list gives null, not an empty array.
    if (items != null && items.size() > 0)
      return items.toArray(new FileEntry[items.size()]);
    else
      return null;
  }

  @Override
  public void onSearchFinished() {
    AppController.finishSearch();

  }
}
