/*
 * Accepts only paths that are regular files, rejecting directories and missing paths.
 */
package com.valvolio.java.transfer;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter {
	@Override
	public boolean accept(File pathname) {
		return pathname.isFile();
	}
}
