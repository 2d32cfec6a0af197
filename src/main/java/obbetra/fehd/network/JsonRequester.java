/*
 * Sends JSON requests over one shared Volley queue: sendJsonRequest builds a JsonObjectRequest
 * whose success goes through JsonResponseListener to the caller's callback, and whose failure goes
 * to JsonErrorListener.
 */
package obbetra.fehd.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import obbetra.fehd.FeApp;

public class JsonRequester {

	public static RequestQueue requestQueue = null;

	/**
	 * The first call creates the queue from the given context; later calls return that same queue
	 * and ignore their context.
	 */
	public static RequestQueue getRequestQueue(Context context) {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			requestQueue = Volley.newRequestQueue(context);
			return requestQueue;
		}
	}

	public static void sendJsonRequest(String url, int method,JSONObject json, JsonCallback callback) {
		 RequestQueue queue = JsonRequester.getRequestQueue(FeApp.getInstance());
		 queue.add(new JsonObjectRequest(method, url, json, new JsonResponseListener(callback), new JsonErrorListener()));
		 queue.start();
	}

}
