package obbetra.fehd;

import android.view.View;

import obbetra.fehd.helper.AppUtils;

/**
 * Writes the six values shown back to the minfree file as root, each multiplied by 256 since
 * showCurrentValues shows the file's values divided by 256.
 */
class ThresholdSaveListener implements View.OnClickListener {
	final MemoryManagerActivity activity;

	ThresholdSaveListener(MemoryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StringBuilder values = new StringBuilder();
		try {
			values.append(Integer.parseInt(activity.foregroundEdit.getText().toString().trim()) * 256).append(',');
			values.append(Integer.parseInt(activity.visibleEdit.getText().toString().trim()) * 256).append(',');
			values.append(Integer.parseInt(activity.secondaryEdit.getText().toString().trim()) * 256).append(',');
			values.append(Integer.parseInt(activity.hiddenEdit.getText().toString().trim()) * 256).append(',');
			values.append(Integer.parseInt(activity.contentProviderEdit.getText().toString().trim()) * 256).append(',');
			values.append(Integer.parseInt(activity.emptyEdit.getText().toString().trim()) * 256);
		} catch (NumberFormatException e) {
			AppUtils.showToast(activity, R.string.operate_failed);
			return;
		}
		AppUtils.showToast(activity, activity.writeValues(values.toString()) ? R.string.operate_ok
				: R.string.operate_failed);
	}
}
