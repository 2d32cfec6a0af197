/*
 * Listener for the pull-to-refresh ProgressTask that BaseListProvider.refreshFromPull starts.
 * Before the task runs, it stamps the pull view's last-updated label. Its background step hands
 * the fragment reload to the UI thread, and when the task ends it closes the pull view's refresh
 * state.
 */
package obbetra.fehd.dataprovider.adapter;

import android.text.format.DateUtils;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshCallback implements TaskListener
{
	final BaseListProvider owner;
	private final PullToRefreshBase refreshView;

	RefreshCallback(BaseListProvider provider, PullToRefreshBase listView)
	{
		this.owner = provider;
		this.refreshView = listView;
	}

	@Override
	public void onPreExecute(ProgressTask task)
	{
		// Shows the current date and time in abbreviated form, formatted with the lister as the
		// Context.
		String label = DateUtils.formatDateTime(this.owner.getLister(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		this.refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onBackground(ProgressTask task)
	{
		// The reload touches views, so it is posted to the UI thread instead of being run here.
		this.owner.getLister().runOnUiThread(new RefreshRunnable(this));
	}

	@Override
	public void onPostExecute(ProgressTask task)
	{
		this.refreshView.onRefreshComplete();
	}

	@Override
	public void onCancelled(ProgressTask task)
	{

	}
}
