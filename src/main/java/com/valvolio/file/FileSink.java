package com.valvolio.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * An OutputStream that writes a file from its start.
 */
public class FileSink extends FileOutputStream {

	public FileSink(File file) throws FileNotFoundException {
		super(file);
	}

	public FileSink(String path) throws FileNotFoundException {
		super(path);
	}
}
