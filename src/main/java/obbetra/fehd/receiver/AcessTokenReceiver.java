/*
 * Reacts to either of two token action strings. It runs the token exchange and waits for it, saves
 * the session token only if the session ended up authorised, then syncs the account on a new
 * thread and sends the file list to the root.
 */
package obbetra.fehd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvolio.java.task.SyncWaiter;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.cloud.kdrive.SybedorApiHolder;
import obbetra.fehd.statistics.StatisticsManager;

/**授权回调广播：获取并保存访问令牌，同步账户信息**/
public class AcessTokenReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent.getAction().equals("obbetra.filexpert.action.ACESS_TOKEN")
				|| intent.getAction().equals("obbetra.fehd.action.ACESS_TOKEN")) {

			// runAndWait finishes before the auth check below, so the check sees the outcome of
			// the exchange.
			SyncWaiter runner = new SyncWaiter(new TokenRefreshTask(this));
			runner.runAndWait();
			if (SybedorApiHolder.getApi().getSession().isAuth()) {
				SybedorApiHolder.saveToken(SybedorApiHolder.getApi()
						.getSession().token);
			}

			new Thread(new DriveSyncTask(this)).start();

			StatisticsManager.countAction(7);
			FileLister.getInstance().navigateTo("/", BrowserCallback.FORWARD,
					28);


		}
	}

}
