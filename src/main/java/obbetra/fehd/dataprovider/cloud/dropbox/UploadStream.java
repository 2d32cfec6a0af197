/*
 * Wraps the multipart request body opened by DropboxFile.openOutputStream(). Writes pass straight
 * through, and flush() appends the closing boundary and reads the HTTP status, throwing
 * IOException unless it is 200. close() only closes the body stream, so flush() must come first
 * for the upload to be committed.
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class UploadStream extends OutputStream
{
	final DropboxFile owner;
	private OutputStream out;
	private HttpURLConnection connection;
	
	UploadStream(DropboxFile owner, OutputStream stream, HttpURLConnection conn)
	{
		this.owner = owner;
		this.out = stream;
		this.connection = conn;
	}

	@Override
	public void close() throws IOException
	{
		this.out.close();
	}	
	
	@Override
	public void flush() throws IOException
	{
		String boundry = "---------7d4a6d158c9";
		
		// Finish the multipart body and check the server's reply
		this.out.write("\r\n".getBytes());
		StringBuilder sb = new StringBuilder();
		sb.append("--" + boundry + "--\r\n");
		String tail = sb.toString();
		this.out.write(tail.getBytes());
		this.out.flush();
		
		// getResponseCode() sends the request and waits for the reply, so the upload succeeds or
		// fails at this point.
		if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			this.out.close();
			throw new IOException("Cannot commit file on remote drop box server");
			
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int length)
			throws IOException {

		this.out.write(buffer, offset, length);
	}

	@Override
	public void write(byte[] buffer) throws IOException
	{

		this.out.write(buffer);
	}

	@Override
	public void write(int oneByte) throws IOException
	{

		this.out.write(oneByte);
	}
}
