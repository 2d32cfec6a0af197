/*
 * Receives one result as an index paired with a message string.
 */
package obbetra.fehd.pagertab.pagedata;

public interface ResultCallback {
    public void onResult(int index, String message);
}
