/*
 * Callback run when pages are added, removed or changed, so the display can refresh.
 */
package obbetra.fehd.pagertab;

public interface RedrawListener {
    public void redraw();

}
