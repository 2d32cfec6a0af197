/*
 * Callback that delivers one string result to its listener.
 */
package obbetra.fehd.dataprovider;

public interface ResultListener {
	public void onResult(String result);
}
