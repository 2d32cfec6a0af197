/*
 * Stand-in for net.lingala.zip4j.progress.ProgressMonitor of the modified zip4j build the app was
 * made with (that build is not published). It takes the place of the served zip4j 1.3.3 class of
 * this name (stubs/ is compiled before the jar), so it offers what 1.3.3's ZipEngine, UnzipEngine,
 * CRCUtil, Unzip and ArchiveMaintainer call on a monitor, plus what the app calls: it is an
 * archive.engine.core.task.ArchiveTask, setHandler names the job's CompressHandler,
 * getOverwriteQuestion tells whether the job waits for an overwrite answer, and getException() is
 * a ZipException.
 */
package net.lingala.zip4j.progress;

import archive.engine.core.task.ArchiveTask;
import net.lingala.zip4j.exception.ZipException;
import obbetra.fehd.compressor.CompressHandler;

public class ProgressMonitor implements ArchiveTask {

    // The jar's compiled engine carries these values inline, so they must stay as they are.
    public static final int STATE_READY = 0;
    public static final int STATE_BUSY = 1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_CANCELLED = 3;

    private volatile int state = STATE_READY;
    private volatile int result = RESULT_SUCCESS;
    private volatile long totalWork;
    private volatile long workCompleted;
    private volatile String fileName;
    private volatile String outputPath;
    private volatile boolean cancelled;
    private Throwable failure;
    private CompressHandler handler;
    private final OverwriteQuestion question = new OverwriteQuestion();

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getTotalWork() {
        return totalWork;
    }

    public void setTotalWork(long totalWork) {
        this.totalWork = totalWork;
    }

    public long getWorkCompleted() {
        return workCompleted;
    }

    /** Adds a number of bytes done to the running count. */
    public void updateWorkCompleted(long done) {
        workCompleted += done;
    }

    /** The engine reports a percentage too; the app works it out from the byte counts. */
    public void setPercentDone(int percent) {
    }

    /** The engine names its kind of job here; nothing in the app asks for it. */
    public void setCurrentOperation(int operation) {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isCancelAllTasks() {
        return cancelled;
    }

    public void endProgressMonitorSuccess() {
        result = RESULT_SUCCESS;
        state = STATE_READY;
    }

    public void endProgressMonitorError(Throwable cause) {
        failure = cause;
        result = RESULT_ERROR;
        state = STATE_READY;
    }

    /**
     * Why the job failed. The engine wraps its errors in code-less ZipExceptions, so the deepest
     * one that has a code (5: wrong password) is preferred; anything else is given as a
     * ZipException around it. Null when nothing failed.
     */
    public ZipException getException() {
        for (Throwable t = failure; t != null; t = t.getCause()) {
            if (t instanceof ZipException && ((ZipException) t).getCode() != -1) {
                return (ZipException) t;
            }
        }
        if (failure == null || failure instanceof ZipException) {
            return (ZipException) failure;
        }
        return new ZipException(failure);
    }

    /** Names the handler whose overwrite choices decide about files that already exist. */
    public void setHandler(CompressHandler handler) {
        this.handler = handler;
    }

    public OverwriteQuestion getOverwriteQuestion() {
        return question;
    }

    public void setCurrentFilePath(String path) {
        outputPath = path;
    }

    @Override
    public CompressHandler getHandler() {
        return handler;
    }

    @Override
    public String getCurrentFilePath() {
        return outputPath;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * Decides whether a file that already exists is written over. With no handler it is. A
     * skip-all or apply-to-all choice is used as it stands; otherwise the handler opens its
     * overwrite screen (once the job's notification has given it an id) and the job waits until
     * the screen is closed or the job cancelled. Skip (askOverwrite), skip-all and a cancel keep
     * the old file.
     */
    public class OverwriteQuestion {
        private volatile boolean waiting;

        /** Whether the job is waiting for an answer right now. */
        public boolean isWaiting() {
            return waiting;
        }

        public boolean mayOverwrite(String path) {
            if (handler == null) {
                return true;
            }
            if (!handler.isSkipAll() && !handler.isOverwriteAll()) {
                waiting = true;
                handler.setDialogShowing(true);
                try {
                    // The screen finds the handler by the id of the job's notification, which is
                    // made only after extractAll has returned: wait for it before asking.
                    while (handler.getNotificationId() == 0 && !cancelled) {
                        Thread.sleep(20);
                    }
                    handler.startOverwriteActivity(path);
                    while (handler.isDialogShowing() && !cancelled) {
                        Thread.sleep(150);
                    }
                } catch (InterruptedException e) {
                    // an interrupted wait ends like a closed screen
                } finally {
                    waiting = false;
                }
            }
            return !cancelled && !handler.isSkipAll() && !handler.isAskOverwrite();
        }
    }
}
