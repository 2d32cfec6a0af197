/*
 * Fetches the server config on a background thread, copies current and old prices for the advanced
 * and ultimate entries into the page's fields, then posts applyPrices to the UI thread. Without a
 * network connection or a server answer it changes nothing.
 */
package obbetra.fehd.pagertab.pagedata.store;

import org.json.JSONArray;
import org.json.JSONObject;

import obbetra.fehd.dataprovider.GCloud.CloudApi;
import obbetra.fehd.helper.NetworkUtil;

class PriceLoader implements Runnable {
	final StorePage page;

	PriceLoader(StorePage page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (NetworkUtil.isNetworkConnected(page.getFileLister())) {
			JSONObject result = CloudApi.getServerConfig();

			if (result == null) {
				return;// 没有从服务器取到数据。
			}
			JSONArray jsonArray = result.optJSONArray("Data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						// An entry that is not a JSON object throws here and is skipped; missing
						// keys read as empty strings, which applyPrices ignores.
						JSONObject data = (JSONObject) jsonArray.get(i);
						String id = data.optString("id");
						String curprice = data.optString("curprice");
						String oldprice = data.optString("oldprice");
						if (id.equals("advanced")) {
							page.advancedPrice = curprice;
							page.advancedOldPrice = oldprice;
						} else if (id.equals("ultimate")) {
							page.ultimatePrice = curprice;
							page.ultimateOldPrice = oldprice;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// 更新价格显示。
			if (page.getFileLister() == null || page.getFileLister().isFinishing()) {
				return;
			}
			page.getFileLister().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					page.applyPrices();
				}
			});
		}
	}
}
