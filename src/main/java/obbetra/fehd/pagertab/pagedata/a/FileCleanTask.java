/*
 * Background task that deletes junk files through the page, then marks the second list row
 * finished and stops the page's cleaning animation, using the row widgets `onClick` stored before
 * starting it.
 */
package obbetra.fehd.pagertab.pagedata.a;

import android.app.Activity;
import android.view.View;

import com.valvolio.java.task.OverlayAsyncTask;

class FileCleanTask extends OverlayAsyncTask
{
	final OneClickCleanPage page;
	
	FileCleanTask(OneClickCleanPage page, Activity activity)
	{
		super(activity);
		this.page = page;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return cleanInBackground((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		onPostClean((Void)result);
	}

	protected Void cleanInBackground(Void... args) 
	{
		page.clearJunkFiles();
		return null;
	}
	
	protected void onPostClean(Void result)
	{
		super.onPostExecute(result);
		page.checkSecond.setVisibility(View.GONE);
		page.progressSecond.setVisibility(View.GONE);
		page.doneTextSecond.setVisibility(View.VISIBLE);
		// Only this task stops the animation, so the animation ends with file cleanup even if
		// privacy cleanup is still running.
		page.setAnimating(false);
	}
}
