/*
 * Background thread that parses DownloadManager.marketId as an integer, builds a marketdownload
 * request from it and passes the JSON to UpdateChecker.encryptRequest. Any of the caught
 * exceptions ends the thread without output.
 */
package com.valvolio.downloader;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.UpdateChecker;

class MarketDownloadThread extends Thread {

	@Override
	public void run() {
		try {
			JSONObject json = DownloadManager.buildMarketRequest("marketdownload", Integer.parseInt(DownloadManager.marketId));
			UpdateChecker.encryptRequest(json);
		} catch (NumberFormatException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
		}
	}
}
