/*
 * Background thread that builds a settings payload from the context and the store, then posts it
 * as JSON to the service API URL. Any Throwable, errors included, is caught and ignored.
 */
package obbetra.fehd.helper;

import android.content.Context;

import obbetra.fehd.settings.SettingsStore;

class SettingsSyncThread extends Thread {

    @Override
    public void run() {
        try {
            NetworkUtil.postJson(AppUtils.buildSettingsPayload(context, settings), ServerUrls.serviceApiUrl(context));
        } catch (Throwable e) {
        }
    }

    SettingsSyncThread(Context context, SettingsStore settings) {
        this.context = context;
        this.settings = settings;
    }

    private final Context context;
    private final SettingsStore settings;
}
