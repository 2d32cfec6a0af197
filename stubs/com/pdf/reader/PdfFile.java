/*
 * Stands in for com.pdf.reader.PdfFile of a PDF reader library that no registry serves. The app
 * asks it only for the page count, on API 19-20 where android.graphics.pdf.PdfRenderer is absent,
 * so it counts the page objects ("/Type /Page") itself: in the file's text and in its
 * Flate-compressed streams, which hold the objects of a PDF 1.5 object stream.
 */
package com.pdf.reader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

public class PdfFile {

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern STREAM = Pattern.compile("(?<!end)stream\r?\n");

	private final int pageCount;

	public PdfFile(PdfByteSource source) throws IOException {
		String text = new String(source.bytes, LATIN1);
		if (!text.startsWith("%PDF-")) {
			throw new IOException("not a PDF file");
		}
		int count = count(text);
		Matcher stream = STREAM.matcher(text);
		while (stream.find()) {
			int end = text.indexOf("endstream", stream.end());
			if (end < 0) {
				break;
			}
			count += count(inflate(source.bytes, stream.end(), end - stream.end()));
		}
		pageCount = count;
	}

	public int getPageCount() {
		return pageCount;
	}

	private static int count(String text) {
		int count = 0;
		for (Matcher page = PAGE.matcher(text); page.find();) {
			count++;
		}
		return count;
	}

	/** The inflated text of a stream; "" when it is not Flate data. */
	private static String inflate(byte[] bytes, int offset, int length) {
		try (InputStream in = new InflaterInputStream(
				new ByteArrayInputStream(bytes, offset, length))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), LATIN1);
		} catch (IOException e) {
			return "";
		}
	}
}
