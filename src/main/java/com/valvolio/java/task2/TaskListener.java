/*
 * Callbacks ProgressTask makes: setup, background work, then either completion or cancellation.
 */
package com.valvolio.java.task2;

public interface TaskListener {
    void onPreExecute(ProgressTask task);

    void onBackground(ProgressTask task);

    void onPostExecute(ProgressTask task);

    void onCancelled(ProgressTask task);
}
