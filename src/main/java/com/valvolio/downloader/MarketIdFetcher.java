/*
 * Background thread that builds a "marketdownload" request for its id, sends it through
 * UpdateChecker.encryptRequest, and stores the reply's Id field in DownloadManager.marketId.
 * NumberFormatException, ClientProtocolException, IOException and JSONException are caught and
 * ignored, which leaves marketId unchanged.
 */
package com.valvolio.downloader;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import obbetra.fehd.UpdateChecker;

class MarketIdFetcher extends Thread {
    private final int requestId;

    MarketIdFetcher(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public void run() {
        try {
            // optString gives an empty string when the reply has no Id, so in that case marketId
            // is overwritten with empty rather than left as it was.
            DownloadManager.marketId = UpdateChecker.encryptRequest(DownloadManager.buildMarketRequest("marketdownload", this.requestId)).optString("Id");
        } catch (NumberFormatException e) {

        } catch (ClientProtocolException e) {

        } catch (IOException | JSONException e2) {

        }
    }
}
