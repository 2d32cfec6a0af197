/*
 * Contract for a browsing source. It covers navigating by path, loading and counting query
 * matches, reload and refresh, sort, scroll and selection state. It also takes on search and
 * toolbar roles through the three interfaces it extends.
 */
package obbetra.fehd.dataprovider;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileLister;
import obbetra.fehd.pagertab.search.SearchList;
import obbetra.fehd.pagertab.search.SearchTaskCallback;
import obbetra.fehd.toolbar.ToolbarActions;

public interface FileDataProvider extends SearchList,SearchTaskCallback,ToolbarActions {

	public void setPath(String path);

	public void reload();

	public void refresh();

	/**
	 * FileDragListener treats mode 1 as the list view and any other value as the grid view when it
	 * reads a drop target's tag.
	 */
	public int getMode();
	
	public int getProviderType();

	public boolean isRoot();

	public void clearSelection();
	
	public void setScrollPosition(int scrollPosition);

	public void setSortMode(int sortMode);

	public FileLister getLister();

	public int getScrollPosition();

	public int load(final String query, BrowserCallback callback);

	public int countMatches(final String query,BrowserCallback callback,boolean recurse);

	public boolean isLoading();

	public ListItemSpec getViewFactory();

	public void goUp();

	public String getCurrentPath();

}
