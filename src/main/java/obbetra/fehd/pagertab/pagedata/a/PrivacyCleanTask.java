/*
 * Background task that clears clipboard, browser and store search data through the page, then
 * marks the first list row finished. It follows the same pattern as `FileCleanTask` but leaves the
 * cleaning animation alone, and it reads the row widgets `onClick` stored before starting it.
 */
package obbetra.fehd.pagertab.pagedata.a;

import android.app.Activity;
import android.view.View;

import com.valvolio.java.task.OverlayAsyncTask;

class PrivacyCleanTask extends OverlayAsyncTask
{
	final OneClickCleanPage page;
	
	PrivacyCleanTask(OneClickCleanPage page, Activity activity)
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
		page.clearPrivateData();
		return null;
	}
	
	protected void onPostClean(Void result)
	{
		super.onPostExecute(result);
		page.progressFirst.setVisibility(View.GONE);
		page.checkFirst.setVisibility(View.GONE);
		page.doneTextFirst.setVisibility(View.VISIBLE);
	}	
}
