/*
 * Confirms the start of shredding. It marks the page running, then for each pending path shows the
 * progress bar reset to 0, disables the button, starts the animation and launches a ShredTask. The
 * UI settings repeat on every iteration.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import android.content.DialogInterface;
import android.view.View;

class StartShredListener implements DialogInterface.OnClickListener {
	final FileShredderPage page;

	StartShredListener(FileShredderPage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.running = true;
		for (String pendingPath : page.pendingPaths) {
			page.setAnimating(true);
			// 进度设置
			page.progressBar.setVisibility(View.VISIBLE);
			page.progressBar.setProgress(0);
			page.actionButton.setClickable(false);
			page.shredPath(pendingPath);
		}
	}
}
