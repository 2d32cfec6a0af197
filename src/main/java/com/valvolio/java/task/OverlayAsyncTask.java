/*
 * Shows a progress layout inside the current file list fragment's outer layout while background
 * work runs, instead of a dialog. setLoading(true) finds those views through
 * FileLister.getInstance() and its current provider. It has to be called before execute so that
 * onPreExecute has views to show. onPostExecute and onCancelled hide the layout again. Messages
 * are accepted for call compatibility but never displayed.
 */
package com.valvolio.java.task;

import android.graphics.Color;
import android.os.AsyncTask;

import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public abstract class OverlayAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	private android.app.Activity activity;

	private boolean loading;
	private android.widget.FrameLayout overlayView;
	private android.widget.RelativeLayout progressLayout;

	public OverlayAsyncTask(android.app.Activity activity) {
		this.activity = activity;
	}

	public OverlayAsyncTask<Params, Progress, Result> setLoading(boolean loading) {
		this.loading = loading;
		// Only a BaseListProvider exposes pageData to host the overlay. With any other provider,
		// or with loading false, the views stay null and the task runs without an overlay.
		if (this.loading && FileLister.getInstance().getCurrentProvider() instanceof BaseListProvider) {
			setupOverlay(((BaseListProvider) FileLister.getInstance().getCurrentProvider()).pageData);
		}
		return this;
	}

	private void setupOverlay(FileListFragment fileLister) {
		this.overlayView = fileLister.getOuterLayout();
		if (this.overlayView != null) {
			// Looks the layout up inside the outer layout, not the activity, so it belongs to that
			// fragment's page.
			this.progressLayout = (android.widget.RelativeLayout) this.overlayView.findViewById(R.id.load_progress_linearlayout);

			// With theme setting 1, the progress background and text colours are replaced.
			if (FeApp.getSettings().getThemeSetting() == 1){
				progressLayout.setBackgroundColor(Color.parseColor("#181b1f"));
				TextView progressText = (TextView)this.overlayView.findViewById(R.id.load_progress_textview);
				progressText.setTextColor(Color.parseColor("#a3a3a3"));
			}
		}
	}

	public OverlayAsyncTask<Params, Progress, Result> setMessageId(int resourceId) {
		return setMessage(this.activity.getString(resourceId));
	}

	public OverlayAsyncTask<Params, Progress, Result> setMessage(String message) {
		// The overlay does not show a message
		return this;
	}

	public android.app.Activity getActivity() {
		return this.activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Both the loading flag and a found outer layout are needed. Otherwise nothing is shown
		// and hideOverlay later has nothing to undo.
		if (this.loading && this.overlayView != null) {
			if (this.progressLayout != null) {
				this.progressLayout.setVisibility(android.view.View.VISIBLE);
				// The overlay is clickable only while the progress layout is visible; hideOverlay
				// switches it back.
				this.overlayView.setClickable(true);
			}
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		hideOverlay();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		hideOverlay();
	}

	protected void hideOverlay() {
		// Does nothing when setLoading never found the progress layout.
		if (this.progressLayout != null) {
			this.progressLayout.setVisibility(android.view.View.GONE);
			this.overlayView.setClickable(false);
		}
	}
}
