/*
 * Runnable that shows a message dialog with the given title and message resources in the
 * provider's current context; GoogleBilling.showMessage posts it to the UI thread.
 */
package com.valvolio.inappbuilling.google;

import obbetra.fehd.helper.Dialogs;

class ShowMessageTask implements Runnable {
    final GoogleBilling provider;
    private final int titleId;
    private final int msgId;

    ShowMessageTask(GoogleBilling provider, int titleId, int msgId) {
        this.provider = provider;
        this.titleId = titleId;
        this.msgId = msgId;
    }

    public void run() {
        Dialogs.showMessageDialog(provider.getContext(), titleId, msgId);
    }
}
