/*
 * Stands in for com.cloud.api.transfer.download.DownloadClient of the app's backend transfer SDK
 * (served by no registry). The store is the local folder that the system property
 * "stubs.cloudapi.root" names: createTask().open(spec).getContent() reads the file "<toPath>/<key>"
 * in it, where UploadTask writes. A missing file or folder throws
 * IllegalStateException.
 */
package com.cloud.api.transfer.download;

import com.cloud.api.transfer.model.DownloadSpec;
import com.cloud.auth.AuthKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import localdrive.LocalDrive;

public class DownloadClient {

	public class Task {

		public Download open(DownloadSpec spec) {
			return new Download(spec);
		}
	}

	public class Download {

		private final DownloadSpec spec;

		Download(DownloadSpec spec) {
			this.spec = spec;
		}

		public InputStream getContent() {
			try {
				return new FileInputStream(new File(new File(LocalDrive.root("stubs.cloudapi.root"),
						spec.toPath), spec.key));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	final AuthKeys keys;

	public DownloadClient(AuthKeys keys) {
		this.keys = keys;
	}

	public Task createTask() {
		return new Task();
	}
}
