/*
 * IOException that also holds the Task it was raised for.
 */
package com.valvolio.java;

import java.io.IOException;

public class TaskException extends IOException {
    final Task task;

    public TaskException(Task task, String detailMessage) {
        super(detailMessage);
        this.task = task;
    }

}
