/*
 * Runnable that cancels the registered upload task with the given id and removes it from
 * TransferManager.uploadTasks; an id with no task does nothing.
 */
package obbetra.fehd.helper;

import com.transfer.task.UploadTask;

class TaskCanceller implements Runnable {
    private final int taskId;

    TaskCanceller(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        UploadTask task = TransferManager.uploadTasks.get(taskId);
        if (task == null) {
            return;
        }
        task.cancel();
        TransferManager.uploadTasks.remove(taskId);
    }
}
