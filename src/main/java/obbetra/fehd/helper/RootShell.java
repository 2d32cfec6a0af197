/*
 * Runs shell commands through the su and sh binaries and collects their text output. runCommand
 * and runCommandOk start a fresh su for each call through commons-exec, with ShellStreamHandler
 * feeding the command and reading output. execInSu keeps a single su process in a static field and
 * writes each command to it, using an echoed marker line to tell where that command's output ends.
 * runShellScript runs a list of commands in a new sh process and can return its standard output.
 */
package obbetra.fehd.helper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;

public class RootShell {

    /**
     * Created on first call to getInstance; the check is not synchronized.
     */
    private static RootShell instance;
    /**
     * The su process shared by all execInSu calls; set to null when its output ends so the next
     * call starts a new one.
     */
    private static Process process;

    private CommandLine commandLine;


    private RootShell() {
        commandLine = CommandLine.parse("su");
    }

    public static RootShell getInstance() {
        if (instance == null) {
            instance = new RootShell();
        }
        return instance;
    }

    public boolean runCommandOk(String command, StringBuffer info) {
        // commons-exec's DefaultExecutor throws on a non-zero exit value by default, which
        // runCommandWithStreams turns into -1, so success here means su exited with 0.
        return runCommand(command, info) >= 0;
    }


    public int runCommand(String command, StringBuffer info) {
        return runCommandWithStreams(command, info, null);
    }

    public String execInSu(String command, StringBuffer info, StringBuffer error) throws IOException {
        if (info == null) {
            info = new StringBuffer();
        }
        if (error == null) {
            error = new StringBuffer();
        }
        // Newlines are removed, so a multi-line command becomes one line: "ls\n/sdcard" turns into
        // "ls/sdcard". The command and the marker echo then go out as two lines.
        command = command.replace("\n", "");
        command += "\n" + "echo return" + "\n";
        if(process == null){
            // A new su process starts only if none is running; otherwise the command goes to the
            // existing shell.
            process = Runtime.getRuntime().exec("su");
        }
        OutputStream writer = process.getOutputStream();
        InputStream is = process.getInputStream();
        writer.write(command.getBytes());
        writer.flush();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String outputLine;
        int recntime = 0;
        // read until the echoed marker line
        while(true){
            recntime++;
            outputLine = reader.readLine();
            if (outputLine == null) {
                // the su process has ended; start a new one next time
                process = null;
                break;
            }
            if(outputLine.equals("return"))
                break;
            info.append(outputLine + "\n");
        }
        // The result is all collected text, including anything that was already in the passed info
        // buffer.
        return info.toString();
    }

    public int runCommandWithStreams(String command, StringBuffer info,
                                     StringBuffer error) {
        if (info == null) {
            info = new StringBuffer();
        }
        if (error == null) {
            error = new StringBuffer();
        }
        // As in execInSu, newlines are removed; the command is written to su's stdin by the
        // handler rather than passed as an argument.
        command = command.replace("\n", "");
        DefaultExecutor executor = new DefaultExecutor();
        executor.setStreamHandler(new ShellStreamHandler(this, command, info,
                error));
        int result = -1;
        try {
            // execute blocks until su exits; on an exception the result stays -1.
            result = executor.execute(commandLine);
        } catch (ExecuteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String runShellScript(String[] cmds, boolean getResult) {
        // A null or empty array gives null with no process started; null entries inside the array
        // are skipped.
        if (null == cmds || cmds.length == 0)
            return null;
        Process process = null;
        String result = null;
        DataOutputStream dos = null;
        StringBuilder ss = null;
        BufferedReader reader = null;
        BufferedReader errorReader = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            dos = new DataOutputStream(process.getOutputStream());
            for (String command : cmds) {
                if (command != null) {
                    dos.write(command.getBytes());
                    dos.writeBytes("\n");
                    dos.flush();
                }
            }
            // The final exit makes sh end after the last command, so the reads below reach end of
            // stream.
            dos.writeBytes("exit\n");
            dos.flush();
            // the output is read before the wait, and whether or not it is asked for, so that a
            // full pipe cannot stop the shell
            ss = new StringBuilder();
            StringBuilder errorOutput = new StringBuilder();
            String line = "";
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while ((line = reader.readLine()) != null)
                ss.append(line).append("\n");
            // error output is drained but not part of the result
            while ((line = errorReader.readLine()) != null)
                errorOutput.append(line);
            process.waitFor();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (dos != null)
                    dos.close();
                if (reader != null)
                    reader.close();
                if (errorReader != null)
                    errorReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null)
                process.destroy();
        }
        // The output is returned only when getResult is true; if the shell could not be started ss
        // is still null and the result is null.
        if (getResult && ss != null)
            result = ss.toString();
        return result;
    }
}
