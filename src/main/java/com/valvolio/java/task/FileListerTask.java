/*
 * A DialogAsyncTask that also keeps its activity typed as an obbetra.fehd.FileLister when it is
 * one, so subclasses can call FileLister methods. The check is made once, in either constructor.
 * refreshFileLister sends a page refresh through runOnUi. That refresh does nothing when the
 * activity went into otherActivity.
 */
package com.valvolio.java.task;

import org.holoeverywhere.app.Activity;

/**
 * Exactly one of fileLister and otherActivity is set, depending on whether the activity is a
 * FileLister.
 */
public abstract class FileListerTask<Params, Progress, Result> extends DialogAsyncTask<Params, Progress, Result> {

	public obbetra.fehd.FileLister fileLister;
	public Activity otherActivity;

	public FileListerTask(Activity activity) {
		super(activity);
		if (activity instanceof obbetra.fehd.FileLister) {
			this.fileLister = (obbetra.fehd.FileLister) activity;
		}
		else {
			this.otherActivity = activity;
		}
	}

	public FileListerTask(Activity activity, boolean showDialog) {
		super(activity, showDialog);
		if (activity instanceof obbetra.fehd.FileLister) {
			this.fileLister = (obbetra.fehd.FileLister) activity;
		}
		else {
			this.otherActivity = activity;
		}
	}

	public void refreshFileLister() {
		runOnUi(new FileListerRefreshRunnable(this));
	}
}
