/*
 * Receives the parsed result of a JSON request sent through JsonRequester.
 */
package obbetra.fehd.network;

public interface JsonCallback {
	void onResult(Object response);
}
