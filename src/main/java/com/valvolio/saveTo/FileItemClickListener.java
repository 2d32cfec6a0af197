/*
 * Handles a list row: the position indexes currentPaths, and only directories react. The position
 * is saved under the directory being left so navigateTo can restore it on return; then the list
 * moves into the clicked path, and targetDir follows it.
 */
package com.valvolio.saveTo;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileDialogActivity activity;

	FileItemClickListener(final FileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		File sel = new File(this.activity.currentPaths.get(position));
		if ((sel != null) && (sel.isDirectory())) {
			this.activity.scrollPositions.put(this.activity.currentPath,
					Integer.valueOf(position));

			this.activity
					.navigateTo(this.activity.currentPaths.get(position));
			this.activity.targetDir = sel;
			view.setSelected(true);
		}
	}
}
