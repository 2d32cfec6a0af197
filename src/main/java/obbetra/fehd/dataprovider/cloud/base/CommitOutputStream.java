/*
 * Wraps the request body stream of an HTTP connection so that writes pass straight through, while
 * flush finishes the multipart body and checks the server's reply. Callers write the file content
 * and then call flush to commit it. close only closes the wrapped stream and does not finish the
 * body.
 */
package obbetra.fehd.dataprovider.cloud.base;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class CommitOutputStream extends OutputStream {
    private OutputStream stream;
    private HttpURLConnection connection;
    final CloudEntry owner;

    CommitOutputStream(CloudEntry owner, OutputStream stream, HttpURLConnection connection) {
        super();
        this.owner = owner;
        this.stream = stream;
        this.connection = connection;
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }

    @Override
    public void flush() throws IOException {
        // flush ends the last part with CRLF and then the closing delimiter, which is the boundary
        // enclosed in "--" on both sides, so it belongs after all content has been written; a
        // second flush would append another terminator.
        this.stream.write("\r\n".getBytes());
        byte[] endBytes = new StringBuilder().append("--").append("---------7d4a6d158c9").append("--\r\n").toString().getBytes();
        this.stream.write(endBytes);
        this.stream.flush();
        // getResponseCode waits for the server's answer, so any status other than exactly 200
        // closes the stream and fails the commit with an IOException, even another 2xx code such
        // as 201.
        if (this.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            this.stream.close();
            throw new IOException("Cannot commit file on remote drop box server");
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        this.stream.write(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        this.stream.write(buffer);
    }

    @Override
    public void write(int oneByte) throws IOException {
        this.stream.write(oneByte);
    }
}
