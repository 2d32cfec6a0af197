package obbetra.fehd;

import android.view.View;

/**
 * Fills the memory manager's fields with preset 2.
 */
class ModeTwoClickListener implements View.OnClickListener {
	final MemoryManagerActivity activity;

	ModeTwoClickListener(MemoryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.applyPreset(2);
	}
}
