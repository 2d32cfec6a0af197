/*
 * Accepts every path that is not a regular file, including missing ones.
 */
package com.valvolio.java.transfer;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
	@Override
	public boolean accept(File pathname) {
		return !pathname.isFile();
	}
}
