/*
 * Drives one list load for FileListFragment through a ProgressTask. onPreExecute shows an overlay.
 * onBackground stores countMatches in result, which onPostExecute reads. A result of 0 or more
 * installs the provider into the fragment; a negative result shows a permission warning. Finishing
 * and cancelling both hide the progress views, clear owner.loading and call resumePending, so the
 * fragment can start a waiting load.
 */
package obbetra.fehd.pagertab.pagedata.loading;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.TextView;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.toolbar.ToolbarActions;
import obbetra.fehd.pagertab.search.SearchList;

public class LoadProgressCallback implements TaskListener {
    final FileListFragment owner;
    private String path;
    private int flags;
    private BrowserCallback listener;
    private FileDataProvider provider;
    private RelativeLayout progressLayout;
    private boolean reload;
    private int result;
    private FrameLayout container;

    public LoadProgressCallback(FileListFragment owner, String path, BrowserCallback browserCallback, FileDataProvider fileDataProvider, int flags, boolean reload) {
        this.owner = owner;
        this.path = path;
        this.listener = browserCallback;
        this.provider = fileDataProvider;
        this.flags = flags;
        this.reload = reload;
    }

    @Override
    public void onPreExecute(ProgressTask task) {
        initProgressLayout();
        showProgress();
    }

    @Override
    public void onBackground(ProgressTask task) {
        this.result = this.provider.countMatches(this.path, this.listener, this.reload);
        // Only a positive count tells the provider its data changed. A count of 0 still installs
        // the provider in onPostExecute, which gives an empty list.
        if (this.result > 0) {
            ((BaseListProvider) this.provider).onDataChanged();
        }
    }

    @Override
    public void onPostExecute(ProgressTask task) {
        if (this.result >= 0) {
            this.owner.postProgress(this.result, this.provider);

            // The provider must also be a SearchList and a ToolbarActions, or these casts throw.
            owner.setPageData((SearchList) this.provider);
            owner.setDataSource((ToolbarActions) this.provider);
            owner.showProvider(this.provider, this.path, this.listener, this.flags);
        } else {
            this.owner.showPermissionWarning();
        }
        hideProgress();
        // Cleared before resumePending, so a load queued while this one ran is not blocked by the
        // flag.
        this.owner.loading.set(false);
        this.owner.resumePending(reload);
    }

    @Override
    public void onCancelled(ProgressTask task) {
        hideProgress();
        this.owner.loading.set(false);
        owner.resumePending(this.reload);
    }

    private void initProgressLayout() {
        this.container = this.owner.getOuterLayout();
        // With no outer layout, both container and progressLayout stay null, and the show and hide
        // methods skip the overlay.
        if (this.container != null) {
            this.progressLayout = (RelativeLayout) this.container.findViewById(R.id.load_progress_linearlayout);
            if (FeApp.getSettings().getThemeSetting() == 1) {
                this.progressLayout.setBackgroundColor(Color.parseColor("#262c32"));
                ((TextView) this.container.findViewById(R.id.load_progress_textview)).setTextColor(Color.parseColor("#a3a3a3"));
            }
        }
    }

    public void hideProgress() {
        if (!(this.container == null || this.progressLayout == null)) {
            this.progressLayout.setVisibility(View.GONE);
            this.container.setClickable(false);
        }
        // Also hides the owner's loadingBar, which showProgress never shows, so it covers a bar
        // turned on elsewhere.
        if (!(this.owner.progressView == null || this.owner.loadingBar == null)) {
            this.owner.loadingBar.setVisibility(View.GONE);
            this.owner.progressView.setClickable(false);
        }
    }

    public void showProgress() {
        if (!(this.container == null || this.progressLayout == null)) {
            this.progressLayout.setVisibility(View.VISIBLE);
            // Makes the container take taps for as long as the overlay is visible.
            this.container.setClickable(true);
        }
    }
}
