/*
 * Exposes the View.OnDragListener a component gives to its views.
 */
package obbetra.fehd.dataprovider;

import android.view.View;

public interface DragListenerProvider {

	View.OnDragListener getDragListener();

}
