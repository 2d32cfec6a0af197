/*
 * Stands in for com.cloud.api.transfer.UploadClient of the app's backend transfer SDK (served by
 * no registry): what an UploadTask uploads through. The store is the local folder that the system
 * property "stubs.cloudapi.root" names (see com.transfer.task.UploadTask).
 */
package com.cloud.api.transfer;

import com.cloud.auth.AuthKeys;

public class UploadClient {

	final AuthKeys keys;

	public UploadClient(AuthKeys keys) {
		this.keys = keys;
	}
}
