/*
 * Builds a fresh dialog from the stored builder and shows it each time it runs.
 */
package obbetra.fehd.helper;

import org.holoeverywhere.app.AlertDialog.Builder;

class ShowDialogRunnable implements Runnable {

    private final Builder builder;

    ShowDialogRunnable(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        builder.create().show();
    }
}
