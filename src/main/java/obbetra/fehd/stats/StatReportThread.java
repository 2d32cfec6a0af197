package obbetra.fehd.stats;

import org.json.JSONObject;

import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;

class StatReportThread extends Thread {
	private final JSONObject request;

	StatReportThread(JSONObject request) {
		this.request = request;
	}

	@Override
	public void run() {
		try {
			NetworkUtil.postJsonWithHeaders(ServerUrls.clientServiceUrl(), null, request, true);
		} catch (Exception e) {
		}
	}
}
