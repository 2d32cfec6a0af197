/*
 * Runnable that passes its intent to the running FileLister's onNewIntent; CommandHandler posts it
 * with runOnUiThread.
 */
package com.valvolio.java.transfer;

import android.content.Intent;

import obbetra.fehd.FileLister;

/**
 * Dispatches specified intent.
 */
class IntentDispatcher implements Runnable {
	private final Intent intent;

	IntentDispatcher(CommandHandler commandHandler, Intent intent) {
		this.intent = intent;
	}

	@Override
	public void run() {
		FileLister.getInstance().onNewIntent(intent);
	}
}
