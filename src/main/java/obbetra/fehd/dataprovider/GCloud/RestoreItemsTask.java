/*
 * Downloads each CloudItem in the set into destPath, tracking bytes on one shared
 * ProgressNotification. Every stream is registered in GCloudTransfer.downloadStreams under the
 * notification id so a failure can close it through closeStream. After all items the notification
 * shows success and a toast. An exception instead sets a failure title, cancels the notification
 * and posts RestoreItemsFailToast, unless the notification already finished.
 */
package obbetra.fehd.dataprovider.GCloud;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.GCloud.model.CloudItem;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.notificationbar.ProgressNotification;
import com.valvolio.io.ProgressInputStream;

class RestoreItemsTask implements Runnable {

	private final Set items;
	private final ProgressNotification progress;
	private final String destPath;

	RestoreItemsTask(Set items, ProgressNotification progress,
			String destPath) {
		super();
		this.items = items;
		this.progress = progress;
		this.destPath = destPath;
	}

	@Override
	public void run() {
		try {
			Iterator iterator = items.iterator();
			int count = 0;
			while (iterator.hasNext()) {
				Object item = iterator.next();
				if (progress.isFinished())
					return;
				count++;
				// Every element must be a CloudItem; anything else throws ClassCastException and
				// ends in the failure path.
				CloudItem itemNow = (CloudItem) item;
				progress.setTitle((new StringBuilder(String.valueOf(count)))
						.append("/").append(items.size()).append(" ")
						.append(itemNow.getTitle()).toString());
				progress.reset();
				progress.setTotal(itemNow.getTotalSize());
				if (count == items.size())
					progress.setAutoCancelEnabled(true);
				InputStream stream = CloudApi.openUrlStream(itemNow.getUrl());
				ProgressInputStream inputStream = new ProgressInputStream(itemNow
						.getTotalSize(), stream, progress);
				GCloudTransfer.downloadStreams.append(
						progress.getId(), stream);
				CloudApi.saveStreamToFile(inputStream, destPath,
						baseName(itemNow.getTitle()));
			}
			if (progress != null) {
				progress.update(0L, 0L);
				progress.setTitle(FileLister.getInstance().getString(
						R.string.cloud_restore_success));
				AppUtils.showToast(R.string.cloud_restore_success);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!progress.isFinished()) {
			GCloudTransfer.closeStream(progress.getId());
			progress.setTitle(FileLister.getInstance().getString(
					R.string.cloud_restore_fail));
			progress.setCancelled(true);
			if (FileLister.getInstance() != null) {
				FileLister.getInstance().runOnUiThread(new RestoreItemsFailToast(this));
			}
		}
	}

	/*
	 * 只保留名称中的文件名部分
	 */
	private static String baseName(String name) {
		// A null title passes through as null.
		if (name == null)
			return null;
		return new File(name).getName();
	}

}
