/*
 * Runs NewFileDialog.createEntry off the UI thread while the provider is still loading. On
 * completion it reports the outcome through showError and refreshes the lister's pages, and a
 * cancelled task refreshes them too.
 */
package obbetra.fehd.dialog;

import android.app.Activity;

import com.valvolio.java.task.OverlayAsyncTask;

import obbetra.fehd.dataprovider.EntryResolver;

class CreateFileTask extends OverlayAsyncTask{
	
	final NewFileDialog owner;
	private final EntryResolver provider;
	private final String name;
	private final int type;
	CreateFileTask(NewFileDialog owner, Activity activity, EntryResolver provider, String name, int type){
		super(activity);
		this.owner = owner;
		this.provider = provider;
		this.name = name;
		this.type = type;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because startCreateTask executes with new Void[0], so params is a Void
		// array.
		return runCreate((Void[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onResult((Integer)result);
	}
	protected Integer runCreate(Void ... params){
		return owner.createEntry(provider, name,type);
	}
	protected void onResult(Integer result){

		super.onPostExecute(result);
		owner.showError(result);
		owner.lister.refreshPages();
	}
    
	@Override
	protected void onCancelled() {
		super.onCancelled();
		owner.lister.refreshPages();
	}
}
