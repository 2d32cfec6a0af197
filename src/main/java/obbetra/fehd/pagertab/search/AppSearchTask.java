/*
 * Runs an app search for an AppSearchList. doInBackground passes the query and this task to the
 * list's data provider. After the superclass handling, onPostExecute reports completion and
 * onCancelled reports cancellation to that same provider.
 */
package obbetra.fehd.pagertab.search;

import android.app.Activity;

import com.valvolio.java.task.OverlayAsyncTask;

class AppSearchTask extends OverlayAsyncTask<Void, Void, Void> {
    final AppSearchList owner;
    private final String query;

    AppSearchTask(AppSearchList owner, Activity activity, String query) {
        super(activity);
        this.owner = owner;
        this.query = query;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.dataProvider.search(query, this);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        owner.dataProvider.onSearchFinished();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        owner.dataProvider.onSearchCancelled();
    }
}
