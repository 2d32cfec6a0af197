/*
 * Declares one hook that sets up a drag listener.
 */
package obbetra.fehd.dataprovider;

public interface Callback {

	public void initDragListener();

}
