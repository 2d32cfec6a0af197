/*
 * Stand-in for net.lingala.zip4j.core.ZipFile of the modified zip4j build the app was made with
 * (that build is not published). It takes the place of the served zip4j 1.3.3 class of this name
 * (stubs/ is compiled before the jar) with only the members the app calls, and leaves the zip work
 * to 1.3.3's own HeaderReader, ZipEngine and UnzipEngine. What the build added: setProgressThread names a
 * progress thread that is started once an add has been handed on, and extractAll asks the
 * monitor's overwrite handler before it writes over a file that already exists. Like the app's build
 * (which checks for code 5), extractAll refuses a wrong password with code 5 before it writes the
 * entry; 1.3.3 itself checks none and writes what the wrong key makes.
 */
package net.lingala.zip4j.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.exception.ZipExceptionConstants;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.LocalFileHeader;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.unzip.UnzipEngine;
import net.lingala.zip4j.util.InternalZipConstants;
import net.lingala.zip4j.util.Zip4jConstants;
import net.lingala.zip4j.util.Zip4jUtil;
import net.lingala.zip4j.zip.ZipEngine;

public class ZipFile {

    private final String path;
    private final ProgressMonitor monitor = new ProgressMonitor();
    private ZipModel model;
    private String charset;
    private boolean inThread;
    private Thread watcher;

    public ZipFile(String path) {
        this.path = path;
    }

    public ZipFile(File file) {
        this(file.getPath());
    }

    public ProgressMonitor getProgressMonitor() {
        return monitor;
    }

    public void setRunInThread(boolean inThread) {
        this.inThread = inThread;
    }

    /** Charset of the entry names, used when the headers are read or written. */
    public void setFileNameCharset(String name) throws ZipException {
        if (name == null || name.length() == 0 || !Zip4jUtil.isSupportedCharset(name)) {
            throw new ZipException("charset not usable for entry names: " + name);
        }
        charset = name;
    }

    /** The thread that follows this file's monitor; an add starts it when the add is handed on. */
    public void setProgressThread(Thread thread) {
        watcher = thread;
    }

    public boolean isValidZipFile() {
        try {
            headers();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isEncrypted() throws ZipException {
        for (Object entry : headers()) {
            if (((FileHeader) entry).isEncrypted()) {
                return true;
            }
        }
        return false;
    }

    /** Gives the password to every entry; the engine uses it for the encrypted ones. */
    public void setPassword(char[] password) throws ZipException {
        for (Object entry : headers()) {
            ((FileHeader) entry).setPassword(password);
        }
    }

    public void addFile(File file, ZipParameters parameters) throws ZipException {
        ArrayList<File> files = new ArrayList<File>();
        files.add(file);
        add(files, null, parameters);
    }

    public void addFiles(ArrayList files, ZipParameters parameters) throws ZipException {
        add(files, null, parameters);
    }

    public void addFolder(File folder, ZipParameters parameters) throws ZipException {
        add(null, folder, parameters);
    }

    /**
     * Hands the files, or the folder, to the engine. A failure the engine has not put on the
     * monitor yet is put there, and the progress thread is started either way, so it shows it.
     */
    private void add(ArrayList files, File folder, ZipParameters parameters) throws ZipException {
        try {
            if (model == null && !new File(path).exists()) {
                model = new ZipModel();
                model.setZipFile(path);
                model.setFileNameCharset(charset);
            }
            ZipEngine engine = new ZipEngine(model != null ? model : load());
            if (folder != null) {
                engine.addFolderToZip(folder, parameters, monitor, inThread);
            } else {
                engine.addFiles(files, parameters, monitor, inThread);
            }
        } catch (ZipException e) {
            monitor.endProgressMonitorError(e);
            throw e;
        } finally {
            if (watcher != null && watcher.getState() == Thread.State.NEW) {
                watcher.start();
            }
        }
    }

    /**
     * Unpacks every entry under destPath. The monitor is busy from here on, so a thread started
     * right after this returns sees the job running; with setRunInThread(true) the entries are
     * written by a thread of their own.
     */
    public void extractAll(String destPath) throws ZipException {
        Zip4jUtil.checkOutputFolder(destPath);
        final ArrayList entries = headers();
        final String root = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        long bytes = 0;
        for (Object entry : entries) {
            bytes += ((FileHeader) entry).getUncompressedSize();
        }
        monitor.setTotalWork(bytes);
        monitor.setState(ProgressMonitor.STATE_BUSY);
        if (!inThread) {
            unpack(entries, root);
            return;
        }
        new Thread("unzip " + path) {
            @Override
            public void run() {
                try {
                    unpack(entries, root);
                } catch (ZipException e) {
                    // already on the monitor
                }
            }
        }.start();
    }

    private void unpack(ArrayList entries, String root) throws ZipException {
        try {
            String base = new File(root).getCanonicalPath();
            for (Object item : entries) {
                FileHeader entry = (FileHeader) item;
                File target = new File(root + entry.getFileName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new ZipException("entry would be written outside " + root + ": " + entry.getFileName());
                }
                monitor.setFileName(entry.getFileName());
                monitor.setCurrentFilePath(target.getPath());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else if (!passwordFits(entry)) {
                    throw new ZipException("Wrong Password for file: " + entry.getFileName(),
                            ZipExceptionConstants.WRONG_PASSWORD);
                } else if (target.exists() && !monitor.getOverwriteQuestion().mayOverwrite(target.getPath())) {
                    monitor.updateWorkCompleted(entry.getUncompressedSize());
                } else {
                    new UnzipEngine(model, entry).unzipFile(monitor, root, null, null);
                }
                if (monitor.isCancelAllTasks()) {
                    monitor.setResult(ProgressMonitor.RESULT_CANCELLED);
                    monitor.setState(ProgressMonitor.STATE_READY);
                    return;
                }
            }
            monitor.endProgressMonitorSuccess();
        } catch (ZipException e) {
            monitor.endProgressMonitorError(e);
            throw e;
        } catch (IOException e) {
            monitor.endProgressMonitorError(e);
            throw new ZipException(e);
        }
    }

    /**
     * Whether the password opens a standard-encrypted entry: the last byte of its decrypted
     * 12-byte header is the check byte, the high byte of the time when the entry has a data
     * descriptor and of the CRC otherwise. Other entries, and missing passwords, go to the engine.
     */
    private boolean passwordFits(FileHeader entry) throws ZipException, IOException {
        if (!entry.isEncrypted() || entry.getPassword() == null || entry.getPassword().length == 0) {
            return true;
        }
        RandomAccessFile in = new RandomAccessFile(path, "r");
        try {
            LocalFileHeader local = new HeaderReader(in).readLocalFileHeader(entry);
            if (local.getEncryptionMethod() != Zip4jConstants.ENC_METHOD_STANDARD) {
                return true;
            }
            in.seek(local.getOffsetStartOfData());
            byte[] header = new byte[InternalZipConstants.STD_DEC_HDR_SIZE];
            in.readFully(header);
            ZipCryptoEngine engine = new ZipCryptoEngine();
            engine.initKeys(entry.getPassword());
            byte last = 0;
            for (byte b : header) {
                last = (byte) (b ^ engine.decryptByte());
                engine.updateKeys(last);
            }
            boolean descriptor = (entry.getGeneralPurposeFlag()[0] & 8) != 0;
            return last == (byte) (descriptor ? entry.getLastModFileTime() >> 8 : entry.getCrc32() >>> 24);
        } finally {
            in.close();
        }
    }

    /** The entries of the archive on disk, whose headers are read once. */
    private ArrayList headers() throws ZipException {
        ZipModel read = model != null ? model : load();
        if (read.getCentralDirectory() == null || read.getCentralDirectory().getFileHeaders() == null) {
            throw new ZipException("no central directory in " + path);
        }
        return read.getCentralDirectory().getFileHeaders();
    }

    private ZipModel load() throws ZipException {
        if (!new File(path).isFile()) {
            throw new ZipException("zip file does not exist: " + path);
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(path, "r");
            model = new HeaderReader(in).readAllHeaders(charset);
            model.setZipFile(path);
            return model;
        } catch (IOException e) {
            throw new ZipException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do with it
                }
            }
        }
    }
}
