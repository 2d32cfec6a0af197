package obbetra.fehd.compressor;

import obbetra.fehd.download.ArchiveTask;

import java.util.List;

/**
 * getItems lists paths; shouldProcess decides per path, given the target path and the task.
 */
public interface ItemProvider {

	List<String> getItems();

	boolean shouldProcess(String path, String targetPath,
			ArchiveTask archiveTask);
}
