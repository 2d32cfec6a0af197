/*
 * Wraps the multipart upload body opened by VDiskFile.openOutputStream and passes each write
 * straight to the connection's stream.
 */
package obbetra.fehd.dataprovider.cloud.vdisk;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class VDiskUploadStream extends OutputStream {

	final VDiskFile file;
	private OutputStream stream;
	private HttpURLConnection connection;

	VDiskUploadStream(VDiskFile file, OutputStream stream,
			HttpURLConnection connection) {
		this.file = file;
		this.stream = stream;
		this.connection = connection;
	}

	@Override
	public void close() throws IOException {
		// The finally block disconnects even when closing the stream throws.
		try {
			stream.close();
		} finally {
			connection.disconnect();
		}
	};

	// Ends the multipart body and checks the server's answer
	@Override
	public void flush() throws IOException {
		// Must be called once, after the last write. Reading the response code completes the
		// request, and any reply other than 200 closes the stream and throws IOException.
		stream.write("\r\n".getBytes());
		String E = "--";
		String MULTI_PART_BOUNDARY = "---------" + "7d4a6d158c9";
		byte[] end_data = (E + MULTI_PART_BOUNDARY + E + "\r\n").getBytes();
		stream.write(end_data);
		stream.flush();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			stream.close();
			throw new IOException("Cannot commit file on remote Vdisk server");
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		stream.write(buffer, offset, count);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		stream.write(buffer);
	}

	@Override
	public void write(int oneByte) throws IOException {
		stream.write(oneByte);
	};
}
