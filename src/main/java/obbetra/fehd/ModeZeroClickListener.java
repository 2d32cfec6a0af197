package obbetra.fehd;

import android.view.View;

/**
 * Fills the memory manager's fields with preset 0.
 */
class ModeZeroClickListener implements View.OnClickListener {
	final MemoryManagerActivity activity;

	ModeZeroClickListener(MemoryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.applyPreset(0);
	}
}
