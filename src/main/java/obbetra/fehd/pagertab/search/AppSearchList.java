/*
 * Searches installed apps by label or package name, and shows or hides the current page's search
 * bar. startSearch runs an AppSearchTask, which hands the query to the data provider. search fills
 * the results list that getResults returns, and both are synchronized on this object, so a read
 * waits for a running fill to finish. toggleSearchBar restyles the bar on each call and flips its
 * visibility, posting an AppShowKeyboardRunnable when it opens. hideSearchBar only ever closes the
 * bar.
 */
package obbetra.fehd.pagertab.search;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.valvolio.java.task.OverlayAsyncTask;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.statistics.StatisticsManager;

public class AppSearchList implements SearchList<ApplicationInfo> {
    /**
     * Null until the first search. Later searches clear and refill this same list, and getResults
     * hands out the list itself, not a copy.
     */
    protected List<ApplicationInfo> results;

    /**
     * Package-private so AppSearchTask and AppShowKeyboardRunnable can reach the lister and the
     * provider directly.
     */
    FileLister lister;
    FileDataProvider dataProvider;

    public AppSearchList(FileLister lister, FileDataProvider dataProvider) {
        this.lister = lister;
        this.dataProvider = dataProvider;
    }

    @Override
    public synchronized List<ApplicationInfo> getResults() {
        return results;
    }

    @Override
    public synchronized void search(String toSearch, OverlayAsyncTask<Void, Void, Void> task) {
        if (results == null) {
            results = new ArrayList<ApplicationInfo>();
        } else {
            clearResults();
        }
		// isShowAllApp is passed on to PackageUtils, which decides which installed apps are
		// candidates.
		List<ApplicationInfo> apps = PackageUtils.getInstalledApps(lister, FeApp.getSettings().isShowAllApp());

        PackageManager pm = this.lister.getPackageManager();
        for (ApplicationInfo app : apps) {
			// match on the app label or the exact package name
			boolean result = false;
			// The label check ignores case and matches substrings, so query "cam" matches label
			// "Camera". The package name must equal the query exactly, case included.
			if (pm.getApplicationLabel(app).toString().toLowerCase().contains(toSearch.toLowerCase())) {
				result = true;
			} else if (app.packageName.equals(toSearch)) {
				result = true;
			}
			if (result) {
				results.add(app);
			}
        }
    }

    @Override
    public synchronized void clearResults() {
        if (results != null) {
            results.clear();
        }
    }

    @Override
    public OverlayAsyncTask<?, ?, ?> startSearch(String toSearch) {
        // The task's background step calls dataProvider.search with the query, not this class's
        // search method.
        OverlayAsyncTask<Void, Void, Void> task = new AppSearchTask(this, this.lister, toSearch);
        return (OverlayAsyncTask<?, ?, ?>) task.execute();
    }

    @SuppressLint("NewApi")
    @Override
    public void toggleSearchBar() {
        final Resources res = lister.getResources();

        StatisticsManager.countAction(53);

        // The bar, icons and field are restyled on every toggle: 8dp padding on the bar and icons,
        // 38dp left padding on the field, and Done as the IME action.
        View goneView = lister.getCurrentPage().findViewSafe(R.id.search_bar);
        goneView.setBackgroundDrawable(res.getDrawable(R.drawable.main_path_serach_bg));
        int iconPadding = FeApp.getInstance().dpToPixels(8.0F);
        goneView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchIcon = (ImageView) goneView.findViewById(R.id.iv_search_button_blank);
        searchIcon.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_icon));
        searchIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchButton = (ImageView) goneView.findViewById(R.id.iv_search_button);
        searchButton.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_icon));
        searchButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchClear = (ImageView) goneView.findViewById(R.id.search_clear);
        searchClear.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_clear_icon));
        searchClear.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        EditText searchET = (EditText) lister.getCurrentPage().findViewSafe(R.id.et_search);
        searchET.setBackgroundDrawable(res.getDrawable(R.drawable.img_pathbar_search_normal_icon));
        searchET.setPadding(FeApp.getInstance().dpToPixels(38.0F), 0, 0, 0);
        searchET.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Closing empties the field and tells the page that search is hidden. Opening requests
        // focus and posts the keyboard request, so it runs on a later pass of the UI message
        // queue, after the bar is visible.
        if (goneView.getVisibility() == View.VISIBLE) {
            lister.getCurrentPage().setSearchVisible(false);
            goneView.setVisibility(View.GONE);
            searchET.setText("");
        } else {
            lister.getCurrentPage().setSearchVisible(true);
            goneView.setVisibility(View.VISIBLE);
            goneView.requestFocus();
            searchET.post(new AppShowKeyboardRunnable(this, searchET));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean hideSearchBar() {
        final Resources res = lister.getResources();

        View goneView = lister.getCurrentPage().findViewSafe(R.id.search_bar);
        goneView.setBackgroundDrawable(res.getDrawable(R.drawable.main_path_serach_bg));
        int iconPadding = FeApp.getInstance().dpToPixels(8.0F);
        goneView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchIcon = (ImageView) goneView.findViewById(R.id.iv_search_button_blank);
        searchIcon.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_icon));
        searchIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        EditText searchET = (EditText) lister.getCurrentPage().findViewSafe(R.id.et_search);
        searchET.setBackgroundDrawable(res.getDrawable(R.drawable.img_pathbar_search_normal_icon));
        searchET.setPadding(FeApp.getInstance().dpToPixels(38.0F), 0, 0, 0);
        searchET.setImeOptions(EditorInfo.IME_ACTION_DONE);

        ImageView searchButton = (ImageView) goneView.findViewById(R.id.iv_search_button);
        searchButton.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_icon));
        searchButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchClear = (ImageView) goneView.findViewById(R.id.search_clear);
        searchClear.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_clear_icon));
        searchClear.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);


        if (goneView.getVisibility() == View.VISIBLE) {
            lister.getCurrentPage().setSearchVisible(false);
            goneView.setVisibility(View.GONE);
            searchET.setText("");
            return true;
        }
        return false;
    }

}
