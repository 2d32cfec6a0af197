/*
 * Wraps the upload connection's output stream, passing writes through unchanged. flush ends the
 * multipart body and reads the HTTP status, throwing IOException unless it is 200. close closes
 * the stream and then always disconnects. Call flush once after all data and before close, since
 * each flush writes the closing boundary again.
 */
package obbetra.fehd.dataprovider.cloud.kdrive;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * An output stream wrapper for upload operations to the Sybedor server.
 */
class SybedorUploadStream extends OutputStream {

	private OutputStream os;
	final SybedorEntry entry;
	private HttpURLConnection con;

	SybedorUploadStream(SybedorEntry entry, OutputStream os,
			HttpURLConnection con) {
		this.entry = entry;
		this.os = os;
		this.con = con;
	}

	@Override
	public void close() throws IOException {
		try {
			os.close();
		} finally {
			con.disconnect();
		}
	}

	@Override
	public void flush() throws IOException {
		os.write("\r\n".getBytes()); // "\r\n"换行
		byte[] end_data = ("--" + "---------7d4a6d158c9" + "--\r\n")
				.getBytes();// 定义最后数据分隔线
		os.write(end_data);
		os.flush();
		// Reading the status code sends the request and waits for the server's answer.
		int responseCode = con.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			os.close();
			throw new IOException("Cannot commit file on remote drop box server");
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		os.write(buffer, offset, count);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		os.write(buffer);
	}

	@Override
	public void write(int oneByte) throws IOException {
		os.write(oneByte);
	}
}
