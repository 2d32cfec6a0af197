package obbetra.fehd;

import org.json.JSONObject;

/**
 * Posts one report to the service; failures are dropped.
 */
class ReportThread extends Thread {
	private final JSONObject request;

	ReportThread(JSONObject request) {
		this.request = request;
	}

	@Override
	public void run() {
		try {
			UpdateChecker.encryptRequest(request);
		} catch (Exception e) {
		}
	}
}
