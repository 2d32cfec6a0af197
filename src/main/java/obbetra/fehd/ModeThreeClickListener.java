package obbetra.fehd;

import android.view.View;

/**
 * Fills the memory manager's fields with preset 3.
 */
class ModeThreeClickListener implements View.OnClickListener {
	final MemoryManagerActivity activity;

	ModeThreeClickListener(MemoryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.applyPreset(3);
	}
}
