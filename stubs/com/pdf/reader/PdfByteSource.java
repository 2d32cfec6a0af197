/*
 * Stands in for com.pdf.reader.PdfByteSource of a PDF reader library that no registry serves: the
 * bytes of a whole PDF file, as PdfFile reads them.
 */
package com.pdf.reader;

public class PdfByteSource {

	final byte[] bytes;

	public PdfByteSource(byte[] bytes) {
		this.bytes = bytes;
	}
}
