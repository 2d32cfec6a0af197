/*
 * Shared base for the list data providers. It keeps the selected row positions, the current sort
 * field and direction, the scroll position and path, and a set of excluded directories under
 * external storage, and it forwards search and toolbar calls to an optional SearchList and
 * ToolbarActions. The two-argument constructor links the provider, its adapter and the
 * FileListFragment to one another. Only after that link is made can the drag listener be chosen,
 * because that choice inspects the adapter. Selection changes flow back to the fragment through
 * onSelectionChanged, and getComparator maps the stored sort field to one of the comparator
 * classes in this package.
 */
package obbetra.fehd.dataprovider.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task.OverlayAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.ArrayAdapter;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.DragListenerProvider;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileDragListener;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.app.InstalledAppProvider;
import obbetra.fehd.dataprovider.apps.AppListProvider;
import obbetra.fehd.dataprovider.download.DownloadProvider;
import obbetra.fehd.dataprovider.tag.TagDataProvider;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.SearchList;
import obbetra.fehd.toolbar.ToolbarActions;

// 所有dataprovider的基类
public abstract class BaseListProvider implements FileDataProvider
{
	public FileLister lister;
	protected final AppController appController = AppController.getInstance();
	private SearchList<?> resultView;
	public FileListFragment<?> pageData;
	private BaseFileAdapter adapter;
	private ToolbarActions tfFile;
	private int scrollPosition;
	private String path;
	private int sortField;
	private int sortDirection;
	private View.OnDragListener onDragListener;

	/**
	 * Holds list positions, not names; selectAll may shift them by a provider-specific offset so
	 * they line up with rows placed before the data.
	 */
	private Set<Integer> selectedNames = new HashSet<Integer>();

	/**
	 * Filled by initExcludedPaths; being a HashSet, repeated fills add no duplicates.
	 */
	private HashSet<String> excludedDirs = new HashSet<String>();

	public BaseListProvider()
	{
		// getProviderType() is called while this constructor runs, so a subclass override executes
		// before that subclass's own field initializers. Sort mode and order are stored per
		// provider type.
		int providerType = getProviderType();
		sortField = FeApp.getSettings().getSortMode(providerType);
		sortDirection = FeApp.getSettings().getSortOrder(providerType);

		initExcludedPaths();
	}

	public BaseListProvider(FileListFragment<?> pageData, BaseFileAdapter adapter)
	{
		this();
		this.lister = pageData.getFileLister();
		this.adapter = adapter;
		// Links both ways: the adapter can reach this provider and the fragment, and this provider
		// reaches them through its own fields.
		adapter.setDataProvider(this);

		this.adapter.pageData = pageData;
		this.pageData = pageData;

		// View.OnDragListener exists only from API level 11, so on older devices onDragListener
		// stays null and setDragMode does nothing.
		if (DeviceUtils.getSdkVersion() >= 11)
		{
			initDragListener();
		}
	}

	private void initDragListener()
	{
		// getViewFactory() returns the adapter, so this must run after the adapter field is set; a
		// factory that doesn't implement DragListenerProvider leaves the listener null.
		ListItemSpec factory = getViewFactory();
		if (factory instanceof DragListenerProvider)
		{
			this.onDragListener = new FileDragListener(this);
		}
	}

	public View.OnDragListener getDragListener()
	{
		return onDragListener;
	}

	public void setTabHost(SearchList<?> resultView)
	{
		this.resultView = resultView;
	}

	public void setActionHost(ToolbarActions tfFile)
	{
		this.tfFile = tfFile;
	}

	@Override
	public void goUp()
	{

	}

	@Override
	public FileLister getLister()
	{
		return lister;
	}

	public void onDataChanged()
	{

	}

	@Override
	public ListItemSpec getViewFactory()
	{
		return adapter;
	}

	public void setItemSelected(int index, boolean selected)
	{
		if (selected)
		{
			selectedNames.add(index);
			// Only selecting stores the first visible index as the fragment's scroll position;
			// deselecting leaves it unchanged.
			pageData.setScrollPosition(pageData.getFirstVisibleIndex());
		}
		else
		{
			selectedNames.remove(index);
		}
		// The fragment is notified on both branches, even when the set did not actually change.
		pageData.onSelectionChanged();
	}

	public Set<Integer> getSelectedPositions()
	{
		// Returns the live set, so a caller that changes it changes this provider's selection.
		return selectedNames;
	}

	public boolean isSelected(int pos)
	{
		return selectedNames.contains(pos);
	}

	public void selectAll()
	{
		// Starts from an empty set; if getSelectableCount() is zero or less, the selection simply
		// stays empty.
		selectedNames.clear();
		int count = this.getSelectableCount();

		if (count > 0)
		{
			int offset = 0;

			// For installed-app lists other than the AppListProvider type, the offset comes from
			// InstalledAppProvider.initDragListener() only when neither the market channel nor ad
			// removal applies; otherwise it stays 0.
			if (pageData.getCurrentProvider() instanceof InstalledAppProvider && !(pageData.getCurrentProvider() instanceof AppListProvider))
			{
				if (!UpdateChecker.isMarketChannel() && !FeApp.getSettings().isRemoveAd())
				{
					offset = InstalledAppProvider.initDragListener();
				}
			}
			else if (pageData.getCurrentProvider() instanceof DownloadProvider)
			{
				int fixedSel = 0;
				DownloadProvider downloadManager = (DownloadProvider) pageData.getCurrentProvider();

				// There are 2 separators in files list
				for (int index = 1; index < count + 2; index++)
				{
					// Position runningTasks.size() + 1 is skipped. For example, count 5 with 2
					// running tasks gives fixedSel 3 and selects {1, 2, 4, 5, 6}.
					fixedSel = downloadManager.getRunningTasks().size() + 1;
					if (index != fixedSel)
					{
						selectedNames.add(index);
					}
				}

				// Returns here so the generic offset loop below never runs for download lists.
				return;
			}

			// Checked independently of the branch above; when it matches, it overrides any offset
			// set there.
			if (pageData.getCurrentProvider() instanceof TagDataProvider)
			{
				offset = TagDataProvider.offset;
			}

			// Selects count consecutive positions starting at offset; for example, offset 1 and
			// count 3 select {1, 2, 3}.
			for (int i = offset; i < offset + count; i++)
			{
				selectedNames.add(i);
			}
		}
	}

	@Override
	public void reload()
	{
		selectedNames.clear();
		// Any exception from the redraw, such as a null listAdapter, is printed and swallowed, and
		// the selection stays cleared either way.
		try
		{
			pageData.listAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public int getSelectableCount()
	{
		return adapter.getItemCount();
	}

	public HashSet<String> initExcludedPaths()
	{
		// Every path is built from the external storage root; the set is both kept in excludedDirs
		// and returned.
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		excludedDirs.add(sdcardPath + "/lost.dir");
		excludedDirs.add(sdcardPath + "/android");
		excludedDirs.add(sdcardPath + "/brut.googlemaps");
		excludedDirs.add(sdcardPath + "/navione");
		excludedDirs.add(sdcardPath + "/picstore");
		return excludedDirs;
	}

	@Override
	public void refresh()
	{
		// Lets the adapter reload its own settings, then re-reads the per-provider sort settings
		// the constructor first loaded.
		int providerType = getProviderType();
		adapter.reloadSettings();
		sortField = FeApp.getSettings().getSortMode(providerType);
		sortDirection = FeApp.getSettings().getSortOrder(providerType);
	}

	@Override
	public void setSortMode(int mode)
	{
	}

	public int getSortField()
	{
		return sortField;
	}

	public int getSortDirection()
	{
		return sortDirection;
	}

	public Comparator<FileEntry> getComparator()
	{

		// Sort fields are string resource ids, and any value not matched falls back to name order.
		// The sort direction is not applied here.
		if (getSortField() == R.string.sort_by_name)
		{
			return new NameComparator(this);
		}
		else if (getSortField() == R.string.sort_by_type)
		{
			return new TypeComparator(this);
		}
		else if (getSortField() == R.string.sort_by_last_modify)
		{
			return new DateComparator(this);
		}
		else if (getSortField() == R.string.sort_by_size)
		{
			return new SizeComparator(this);
		}
		else
		{
			return new NameComparator(this);
		}
	}

	@Override
	public List getResults()
	{
		// Search calls go to the SearchList given to setTabHost; without one, they return null or
		// false or do nothing.
		if (resultView != null)
		{
			return resultView.getResults();
		}

		return null;
	}

	@Override
	public void search(String query, OverlayAsyncTask task)
	{
		if (this.resultView != null)
		{
			resultView.search(query, task);
		}
	}

	@Override
	public void onSearchCancelled()
	{
	}

	@Override
	public void onSearchFinished()
	{
		pageData.openProvider("search", 11);
	}

	@Override
	public void clearResults()
	{
		if (resultView != null)
		{
			resultView.clearResults();
		}
	}

	@Override
	public boolean isRoot()
	{
		return false;
	}

	@Override
	public OverlayAsyncTask<?, ?, ?> startSearch(String query)
	{
		if (resultView != null)
		{
			return resultView.startSearch(query);
		}
		return null;
	}

	@Override
	public void toggleSearchBar()
	{
		if (resultView != null)
		{
			resultView.toggleSearchBar();
		}
	}

	@Override
	public boolean hideSearchBar()
	{
		if (resultView != null)
		{
			return resultView.hideSearchBar();
		}

		return false;
	}

	@Override
	public int getToolbarMenuId()
	{
		// Returns 0 when no ToolbarActions was set through setActionHost.
		if (tfFile != null)
		{
			return tfFile.getToolbarMenuId();
		}
		return 0;
	}

	@Override
	public void clearSelection()
	{
		// Clearing the selection also redraws the list, because reload does both.
		reload();
	}

	@Override
	public void onToolbarItemClick(int id)
	{
		if (tfFile != null)
		{
			tfFile.onToolbarItemClick(id);
		}
	}

	public void fillAdapter(ArrayAdapter<String> suggestionsAdapter)
	{
		// Cleared first so suggestions never pile up across calls; a null from getItemNames()
		// leaves the adapter empty.
		suggestionsAdapter.clear();

		List<String> names = getItemNames();
		if (names != null)
		{
			for (String name : names)
			{
				suggestionsAdapter.add(name);
			}
		}
	}

	public void removeHidden(List<FileEntry> files)
	{
		// Drops each entry whose exists() returns false, removing through the iterator so the list
		// can change while it is walked.
		Iterator<FileEntry> iterator = files.iterator();
		while (iterator.hasNext())
		{
			if (!iterator.next().exists())
			{
				iterator.remove();
			}
		}
	}

	public abstract boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);

	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

	public abstract String getItemName(int pos);

	public abstract List<String> getItemNames();

	@Override
	public void setScrollPosition(int scrollPosition)
	{
		this.scrollPosition = scrollPosition;
	}

	@Override
	public int getScrollPosition()
	{
		return scrollPosition;
	}

	@Override
	public void setPath(String path)
	{
		this.path = path;
	}

	@Override
	public String getCurrentPath()
	{
		return path;
	}

	@Override
	public int getMode()
	{
		return FeApp.getSettings().getViewMode();
	}

	@Override
	public int countMatches(String query, BrowserCallback callback, boolean byTags)
	{
		// The byTags flag is ignored; the count is whatever load(query, callback) returns.
		return load(query, callback);
	}

	public void refreshFromPull(final PullToRefreshBase<?> listView)
	{
		// Runs as a ProgressTask on the lister. RefreshCallback stamps the pull view's label,
		// reloads the fragment on the UI thread, and then ends the pull state.
		new ProgressTask(new RefreshCallback(this, listView), false, false, false).start(this.getLister());
	}

	public void setDragMode(boolean enabled)
	{
		// Does nothing unless initDragListener created a listener.
		if (this.onDragListener != null)
		{
			View.OnDragListener dragMe = null;
			int delvis = View.GONE;
			int barvis = View.VISIBLE;
			// Enabling shows the delete target with the listener attached and hides the control
			// bar; disabling reverses both and detaches the listener.
			if (enabled)
			{
				dragMe = this.onDragListener;
				delvis = View.VISIBLE;
				barvis = View.GONE;
			}

			View delView = getLister().findViewById(R.id.del_view);
			delView.setVisibility(delvis);
			delView.setOnDragListener(dragMe);
			// The delete view's tag is reset to 0 on every call, whether enabling or disabling.
			delView.setTag(Integer.valueOf(0));

			getLister().findViewById(R.id.control_bar).setVisibility(barvis);
		}
	}
}
