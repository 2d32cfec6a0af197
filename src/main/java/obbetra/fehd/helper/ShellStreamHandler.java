/*
 * Connects a commons-exec run of su to in-memory buffers. The executor hands over the process
 * streams through the three setters, calls start to write the single command and close stdin so
 * the shell reaches end of input and exits, and calls stop afterwards, when the remaining standard
 * output and error are read into the caller's buffers. The shell reference is kept but not used by
 * these methods.
 */
package obbetra.fehd.helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.exec.ExecuteStreamHandler;

class ShellStreamHandler implements ExecuteStreamHandler {
    private DataOutputStream stdin;
    private DataInputStream stdout;
    final RootShell shell;
    private DataInputStream stderr;
    private StringBuffer output;
    private StringBuffer errorOutput;
    private String command;

    public ShellStreamHandler(RootShell shell, String command,
                              StringBuffer realOutput, StringBuffer errorOutput) {
        super();
        this.shell = shell;
        output = realOutput;
        this.errorOutput = errorOutput;
        this.command = command;
    }

    @Override
    public void setProcessInputStream(OutputStream stream) {
        stdin = new DataOutputStream(stream);
    }

    @Override
    public void setProcessErrorStream(InputStream stream) {
        stderr = new DataInputStream(stream);
    }

    @Override
    public void setProcessOutputStream(InputStream stream) {
        stdout = new DataInputStream(stream);
    }

    @Override
    public void start() throws IOException {
        // The command is written without a trailing newline; closing stdin right after is what
        // tells su that input is complete.
        stdin.write(command.getBytes());
        stdin.flush();
        stdin.close();
    }

    @Override
    public void stop() {
        try {
            if (output != null && stdout != null) {
                // Both streams are read completely through AppUtils.readStream; a null buffer or
                // stream skips that part, and an IOException stops the reading with what was
                // gathered so far.
                output.append(AppUtils.readStream(stdout));
            }
            if (errorOutput != null && stderr != null) {
                errorOutput.append(AppUtils.readStream(stderr));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
