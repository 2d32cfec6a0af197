/*
 * Lets a row view's tag report which message index it shows.
 */
package obbetra.fehd.pagertab.pagedata;

public interface Positioned {
    public int getPosition();
}
