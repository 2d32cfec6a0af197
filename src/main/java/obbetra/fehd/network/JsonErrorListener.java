/*
 * Volley error listener given to each request JsonRequester sends, so a failed request reaches no
 * callback.
 */
package obbetra.fehd.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class JsonErrorListener implements Response.ErrorListener {

	// request errors are ignored
	@Override
	public void onErrorResponse(VolleyError response) {

	}

}
