/*
 * Shows a list of installed apps taken from the provider that was current on the fragment when
 * this one was built, instead of loading apps itself. load adopts that parent's results once and
 * afterwards prefers this provider's own results. onDataChanged sorts the held list in place with
 * a comparator chosen by the sort field, wrapped in ReverseComparator for descending order. The
 * position-based methods all read the same resultApps list, so load must have set it first.
 */
package obbetra.fehd.dataprovider.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.app.InstalledAppProvider;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.AppSearchList;
import obbetra.fehd.toolbar.AppToolbarAction;

public class AppListProvider extends InstalledAppProvider {

  /**
   * The provider current at construction; load reads its results, and a null parent keeps load at
   * -1.
   */
  private InstalledAppProvider parent;
  /**
   * Held as returned by parent.getResults() or getResults(), and sorted in place by onDataChanged.
   */
  private List<ApplicationInfo> resultApps;
  /**
   * When set, getItemName answers from it before asking the PackageManager.
   */
  private List<String> names;

  public AppListProvider(FileListFragment<?> pager, ListItemSpec spec) {
    super(pager, (BaseFileAdapter) spec);
    parent = (InstalledAppProvider) pager.getCurrentProvider();
    initSources();
  }

  private void initSources() {
    setTabHost(new AppSearchList(getLister(), this));
    setActionHost(new AppToolbarAction(this));
  }

  @Override
  public void goUp() {
    return;
  }

  @Override
  public int load(String searchWord, BrowserCallback browserCallback) {
    int listSize = -1;

    if (parent != null) {
      // The first call takes the parent's results. Later calls switch to this provider's own
      // results when present and otherwise keep the list already held. With no parent or no list
      // the result stays -1.
      if (resultApps == null)
        resultApps = parent.getResults();
      else if (getResults() != null)
        resultApps = getResults();
      if (resultApps != null) listSize = resultApps.size();
    }

    return listSize;
  }

  @Override
  public ApplicationInfo getAppInfo(int position) {
    // resultApps must already be set by load. A position past the end gives null instead of
    // throwing.
    if (position < resultApps.size()) {
      return resultApps.get(position);
    } else {
      return null;
    }
  }

  @Override
  public List<ApplicationInfo> getApps() {

    return resultApps;
  }

  @Override
  public String getPackageName(int position) {
    // Answers "" rather than null for a missing list or for a position outside 0..size-1.
    if (resultApps == null)
      return "";

    if (position >= 0 && position <= resultApps.size() - 1)
      return resultApps.get(position).packageName;
    else
      return "";
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public void onDataChanged() {
    // Sorts resultApps in place, so positions handed out earlier refer to the new order afterwards.
    final Comparator<ApplicationInfo> comparator = createComparator();
    if (comparator != null) {
      // 1: descending order
      if (getSortDirection() == 1)
        Collections.sort(resultApps, new ReverseComparator(this, comparator));
      else
        Collections.sort(resultApps, comparator);

    }
  }

  /**
   * Maps the sort field's string resource id to one ordering: label, system flag or APK size. For
   * example, sort_by_size with sort direction 1 puts the largest APK first.
   */
  private Comparator<ApplicationInfo> createComparator() {
    Comparator<ApplicationInfo> comparator;

    if (getSortField() == R.string.sort_by_name) {
      comparator = new AppLabelComparator(this);
    } else if (getSortField() == R.string.sort_by_type) {
      comparator = new AppSystemComparator(this);
    } else if (getSortField() == R.string.sort_by_size) {
      comparator = new AppSizeComparator(this);
    } else { // falls back to sorting by label
      comparator = new AppLabelComparator(this);
    }

    return comparator;
  }

  @Override
  public int getProviderType() {
    return 31;
  }

  @Override
  public List<String> getItemNames() {
    List<String> appNames = new ArrayList<String>();
    PackageManager pManager = getLister().getPackageManager();

    // Labels are fetched from the PackageManager on every call and follow resultApps' current
    // order, so resultApps must not be null here.
    for (ApplicationInfo app : resultApps) {

      appNames.add(pManager.getApplicationLabel(app).toString());
    }
    return appNames;
  }

  @Override
  public String getItemName(int position) {
    // Falls back to the live label, then to "" when the position is past both lists.
    if (names != null && position < names.size()) {
      return names.get(position);
    } else if (resultApps != null && position < resultApps.size()) {
      PackageManager pManager = getLister().getPackageManager();
      return pManager.getApplicationLabel(resultApps.get(position)).toString();
    } else {
      return "";
    }

  }

  @Override
  public void refresh() {
    super.refresh();
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view,
      int position, long id) {

    CheckedTextView ch = null;
    // The checkbox id depends on mode 1. A long press only ever selects, so an already checked row
    // stays checked, and returning true consumes the event.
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
  public void onItemClick(AdapterView<?> parent, final View view,
      int position, long id) {
    // Past the end, getAppInfo gives null, and that null is passed on to PackageUtils.
    PackageUtils.handleAppClick(getLister(), getAppInfo(position));
  }

  @Override
  public Set<Object> getSelectedItems() {
    return null;
  }

  @Override
  public int getSelectableCount() {
    // The initDragListener() result is added to the base count only when neither the remove-ad
    // setting nor the market channel applies.
    if (FeApp.getSettings().isRemoveAd() || UpdateChecker.isMarketChannel())
      return super.getSelectableCount();
    else
      return super.getSelectableCount() + initDragListener();
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public void onSearchFinished() {
    AppController.finishSearch();

  }

  @Override
  public FileEntry getEntryAt(int position) {
    // Negative positions return null before resultApps is read.
    if (position < 0)
      return null;
    ApplicationInfo ai = getAppInfo(position);
    // The entry is looked up by the APK path in sourceDir.
    return ai != null ? EntryLookup.fromPath(ai.sourceDir) : null;
  }
}
