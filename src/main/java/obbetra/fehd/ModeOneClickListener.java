package obbetra.fehd;

import android.view.View;

/**
 * Fills the memory manager's fields with preset 1.
 */
class ModeOneClickListener implements View.OnClickListener {
	final MemoryManagerActivity activity;

	ModeOneClickListener(MemoryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.applyPreset(1);
	}
}
