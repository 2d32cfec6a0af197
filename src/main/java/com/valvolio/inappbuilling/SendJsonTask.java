/*
 * Runnable that posts one JSON object to the order report URL and ignores the response;
 * InAppBilling.postToServer runs it on its own thread.
 */
package com.valvolio.inappbuilling;

import org.json.JSONObject;

import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;

class SendJsonTask implements Runnable {
	private final JSONObject data;
	
	SendJsonTask(JSONObject data) {
		this.data = data;
	}
	
	public void run() {
		NetworkUtil.postJsonWithHeaders(ServerUrls.reportOrderUrl(), null, data, true);
	}
}
