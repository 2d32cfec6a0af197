package obbetra.fehd.statistics.app;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts app opens for the "sort by open count" of the app list. Every five minutes it reads the
 * apps brought to the foreground since the last check from the usage statistics (which need the
 * usage access the user grants in the system settings; without it nothing is counted) and adds
 * them to AppStatsStore.
 */
public class WatchDogService extends Service implements Runnable {

	static final long INTERVAL = 5 * 60 * 1000L;

	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(this);
		handler.post(this);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		new Thread(new OpenCounter(this)).start();
		handler.postDelayed(this, INTERVAL);
	}

	/** Reads the foreground moves since the last check and stores them. */
	void countOpens() {
		long now = System.currentTimeMillis();
		long since = Math.max(AppStatsStore.getLastCheck(this), now - INTERVAL * 12);
		UsageStatsManager usage = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
		Map<String, Integer> opens = new HashMap<String, Integer>();
		if (usage != null) {
			UsageEvents events = usage.queryEvents(since, now);
			UsageEvents.Event event = new UsageEvents.Event();
			while (events != null && events.hasNextEvent()) {
				events.getNextEvent(event);
				if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
					Integer count = opens.get(event.getPackageName());
					opens.put(event.getPackageName(), count == null ? 1 : count + 1);
				}
			}
		}
		AppStatsStore.add(this, opens, now);
	}
}
