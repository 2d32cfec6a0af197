/*
 * Stand-in for archive.engine.core.task.ArchiveTask, the task side of the modified zip4j build
 * (not published anywhere). The zip4j ProgressMonitor stand-in implements it; ArchiveNotifier
 * reads the job's overwrite handler and current file from it and cancels the job through it. Its
 * handler type is the app's own obbetra.fehd.compressor.CompressHandler.
 */
package archive.engine.core.task;

import obbetra.fehd.compressor.CompressHandler;

public interface ArchiveTask {

    /** The handler holding the job's overwrite choices; null when none was set. */
    CompressHandler getHandler();

    /** Output path of the entry being written. */
    String getCurrentFilePath();

    /** Stops the job after the block being written. */
    void cancel();
}
