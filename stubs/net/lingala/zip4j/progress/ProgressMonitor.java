/*
 * Stand-in for net.lingala.zip4j.progress.ProgressMonitor as the app's modified zip4j build had
 * it. It shadows the class of the served zip4j 1.3.3 (stubs/ comes before the jar): the members
 * that 1.3.3's own engine and the app call are copied from zip4j 1.3.3 (Apache License 2.0,
 * Copyright 2010 Srikanth Reddy Lingala). Added from the build: it is an ArchiveTask, a(handler)
 * sets the overwrite handler, k() is the overwrite prompt (g(): waiting for an answer), l() the
 * output file in work, and getException() is typed ZipException.
 */
package net.lingala.zip4j.progress;

import archive.engine.core.task.ArchiveTask;
import net.lingala.zip4j.exception.ZipException;
import obbetra.fehd.compressor.CompressHandler;

public class ProgressMonitor implements ArchiveTask {

    private int state;
    private long totalWork;
    private long workCompleted;
    private int percentDone;
    private int currentOperation;
    private String fileName;
    private int result;
    private Throwable exception;
    private volatile boolean cancelAllTasks;
    private CompressHandler handler;
    private String currentFilePath;
    private final OverwritePrompt prompt = new OverwritePrompt();

    // Progress monitor States
    public static final int STATE_READY = 0;
    public static final int STATE_BUSY = 1;

    // Progress monitor result codes
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_WORKING = 1;
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_CANCELLED = 3;

    // Operation Types
    public static final int OPERATION_NONE = -1;
    public static final int OPERATION_EXTRACT = 1;

    public ProgressMonitor() {
        reset();
        percentDone = 0;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public void updateWorkCompleted(long workCompleted) {
        this.workCompleted += workCompleted;

        if (totalWork > 0) {
            percentDone = (int) ((this.workCompleted * 100 / totalWork));
            if (percentDone > 100) {
                percentDone = 100;
            }
        }
    }

    public void setPercentDone(int percentDone) {
        this.percentDone = percentDone;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCurrentOperation(int currentOperation) {
        this.currentOperation = currentOperation;
    }

    /**
     * The error that ended the job. zip4j wraps its errors in further ZipExceptions, so the
     * innermost one that carries a code (e.g. 5, wrong password) is returned when there is one.
     */
    public ZipException getException() {
        for (Throwable t = exception; t != null; t = t.getCause()) {
            if (t instanceof ZipException && ((ZipException) t).getCode() != -1) {
                return (ZipException) t;
            }
        }
        if (exception == null || exception instanceof ZipException) {
            return (ZipException) exception;
        }
        return new ZipException(exception);
    }

    public void endProgressMonitorSuccess() throws ZipException {
        reset();
        result = ProgressMonitor.RESULT_SUCCESS;
    }

    public void endProgressMonitorError(Throwable e) throws ZipException {
        reset();
        result = ProgressMonitor.RESULT_ERROR;
        exception = e;
    }

    public void reset() {
        currentOperation = OPERATION_NONE;
        state = STATE_READY;
        fileName = null;
        totalWork = 0;
        workCompleted = 0;
        percentDone = 0;
    }

    public boolean isCancelAllTasks() {
        return cancelAllTasks;
    }

    /** Sets the handler whose overwrite choices decide about files that already exist. */
    public void a(CompressHandler handler) {
        this.handler = handler;
    }

    public OverwritePrompt k() {
        return prompt;
    }

    public String l() {
        return currentFilePath;
    }

    public void setCurrentFilePath(String path) {
        this.currentFilePath = path;
    }

    @Override
    public CompressHandler getHandler() {
        return handler;
    }

    @Override
    public String getCurrentFilePath() {
        return currentFilePath;
    }

    @Override
    public void cancel() {
        cancelAllTasks = true;
    }

    /**
     * Asks the handler whether an existing output file is written over. Without a handler it is,
     * as in zip4j. Otherwise, unless skip-all or apply-to-all is set, the handler's overwrite
     * screen is opened and the job waits until it is answered or the job is cancelled; the answer
     * is the handler's askOverwrite (true: skip) and skipAll.
     */
    public class OverwritePrompt {
        private volatile boolean waiting;

        /** True while the job waits for an overwrite answer. */
        public boolean g() {
            return waiting;
        }

        public boolean allows(String path) {
            if (handler == null) {
                return true;
            }
            if (!handler.isSkipAll() && !handler.isOverwriteAll()) {
                waiting = true;
                handler.setDialogShowing(true);
                handler.startOverwriteActivity(path);
                while (handler.isDialogShowing() && !cancelAllTasks) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                waiting = false;
            }
            return !cancelAllTasks && !handler.isAskOverwrite() && !handler.isSkipAll();
        }
    }
}
