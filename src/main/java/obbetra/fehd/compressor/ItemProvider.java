package obbetra.fehd.compressor;

import obbetra.fehd.download.ArchiveTask;

import java.util.List;

/**
 * getItems lists paths; shouldProcess decides per path, given userInput and the task.
 */
public interface ItemProvider {

	List<String> getItems();

	boolean shouldProcess(String path, String userInput,
			ArchiveTask activity);
}
