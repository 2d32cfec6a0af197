/*
 * Adapts a Volley success listener to JsonCallback by handing the response object over; with a
 * null callback the response is dropped.
 */
package obbetra.fehd.network;

import com.android.volley.Response;

import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<JSONObject> {
	private final JsonCallback callback;
	
	JsonResponseListener(JsonCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onResponse(JSONObject obj) {
		if(callback != null){
			callback.onResult(obj);
		}
	}
}
