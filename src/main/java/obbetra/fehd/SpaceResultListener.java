/*
 * Callback contract with one method that receives an integer result code.
 */
package obbetra.fehd;

public interface SpaceResultListener {
    void onResult(final int resultCode);
}
