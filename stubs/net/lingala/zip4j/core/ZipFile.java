/*
 * Stand-in for net.lingala.zip4j.core.ZipFile as the app's modified zip4j build had it. It shadows
 * the class of the served zip4j 1.3.3 (stubs/ comes before the jar) and hands the work to 1.3.3's
 * ZipEngine, HeaderReader and UnzipEngine; the members the app calls are copied from zip4j 1.3.3
 * (Apache License 2.0, Copyright 2010 Srikanth Reddy Lingala). Added from the build: a(thread)
 * names the progress thread that is started once an add has been handed on, and extractAll asks
 * the progress monitor's handler before it writes over an existing file.
 */
package net.lingala.zip4j.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.exception.ZipExceptionConstants;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.unzip.UnzipEngine;
import net.lingala.zip4j.util.InternalZipConstants;
import net.lingala.zip4j.util.Zip4jUtil;
import net.lingala.zip4j.zip.ZipEngine;

public class ZipFile {

    private String file;
    private ZipModel zipModel;
    private ProgressMonitor progressMonitor;
    private boolean runInThread;
    private String fileNameCharset;
    private Thread progressThread;

    public ZipFile(String zipFile) throws ZipException {
        this(new File(zipFile));
    }

    public ZipFile(File zipFile) throws ZipException {
        if (zipFile == null) {
            throw new ZipException("Input zip file parameter is not null",
                    ZipExceptionConstants.inputZipParamIsNull);
        }
        this.file = zipFile.getPath();
        this.progressMonitor = new ProgressMonitor();
        this.runInThread = false;
    }

    /**
     * Names the thread that follows this file's progress monitor. It is started when an add has
     * been handed on: while the add runs in thread mode, or with its result otherwise.
     */
    public void a(Thread thread) {
        this.progressThread = thread;
    }

    private void startProgressThread() {
        if (progressThread != null && progressThread.getState() == Thread.State.NEW) {
            progressThread.start();
        }
    }

    public void addFile(File sourceFile, ZipParameters parameters) throws ZipException {
        ArrayList sourceFileList = new ArrayList();
        sourceFileList.add(sourceFile);
        addFiles(sourceFileList, parameters);
    }

    public void addFiles(ArrayList sourceFileList, ZipParameters parameters) throws ZipException {
        try {
            checkZipModel();
            if (this.zipModel == null) {
                throw new ZipException("internal error: zip model is null");
            }
            if (sourceFileList == null) {
                throw new ZipException("input file ArrayList is null, cannot add files");
            }
            if (!Zip4jUtil.checkArrayListTypes(sourceFileList, InternalZipConstants.LIST_TYPE_FILE)) {
                throw new ZipException("One or more elements in the input ArrayList is not of type File");
            }
            if (parameters == null) {
                throw new ZipException("input parameters are null, cannot add files to zip");
            }
            if (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {
                throw new ZipException("invalid operation - Zip4j is in busy state");
            }
            if (Zip4jUtil.checkFileExists(file)) {
                if (zipModel.isSplitArchive()) {
                    throw new ZipException("Zip file already exists. Zip file format does not allow updating split/spanned files");
                }
            }
            ZipEngine zipEngine = new ZipEngine(zipModel);
            zipEngine.addFiles(sourceFileList, parameters, progressMonitor, runInThread);
        } catch (ZipException e) {
            progressMonitor.endProgressMonitorError(e);
            throw e;
        } finally {
            startProgressThread();
        }
    }

    public void addFolder(File path, ZipParameters parameters) throws ZipException {
        try {
            if (path == null) {
                throw new ZipException("input path is null, cannot add folder to zip file");
            }
            if (parameters == null) {
                throw new ZipException("input parameters are null, cannot add folder to zip file");
            }
            checkZipModel();
            if (this.zipModel == null) {
                throw new ZipException("internal error: zip model is null");
            }
            if (this.zipModel.isSplitArchive()) {
                throw new ZipException("This is a split archive. Zip file format does not allow updating split/spanned files");
            }
            ZipEngine zipEngine = new ZipEngine(zipModel);
            zipEngine.addFolderToZip(path, parameters, progressMonitor, runInThread);
        } catch (ZipException e) {
            progressMonitor.endProgressMonitorError(e);
            throw e;
        } finally {
            startProgressThread();
        }
    }

    private void readZipInfo() throws ZipException {
        if (!Zip4jUtil.checkFileExists(file)) {
            throw new ZipException("zip file does not exist");
        }
        if (!Zip4jUtil.checkFileReadAccess(this.file)) {
            throw new ZipException("no read access for the input zip file");
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(new File(file), InternalZipConstants.READ_MODE);
            if (zipModel == null) {
                HeaderReader headerReader = new HeaderReader(raf);
                zipModel = headerReader.readAllHeaders(this.fileNameCharset);
                if (zipModel != null) {
                    zipModel.setZipFile(file);
                }
            }
        } catch (FileNotFoundException e) {
            throw new ZipException(e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public void extractAll(String destPath) throws ZipException {
        if (!Zip4jUtil.isStringNotNullAndNotEmpty(destPath)) {
            throw new ZipException("output path is null or invalid");
        }
        if (!Zip4jUtil.checkOutputFolder(destPath)) {
            throw new ZipException("invalid output path");
        }
        if (zipModel == null) {
            readZipInfo();
        }
        if (zipModel == null) {
            throw new ZipException("Internal error occurred when extracting zip file");
        }
        if (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {
            throw new ZipException("invalid operation - Zip4j is in busy state");
        }
        if (zipModel.getCentralDirectory() == null
                || zipModel.getCentralDirectory().getFileHeaders() == null) {
            throw new ZipException("invalid central directory in zipModel");
        }
        final ArrayList fileHeaders = zipModel.getCentralDirectory().getFileHeaders();
        final String outPath = destPath.endsWith(InternalZipConstants.FILE_SEPARATOR) ? destPath
                : destPath + InternalZipConstants.FILE_SEPARATOR;

        long totalWork = 0;
        for (int i = 0; i < fileHeaders.size(); i++) {
            FileHeader fileHeader = (FileHeader) fileHeaders.get(i);
            if (fileHeader.getZip64ExtendedInfo() != null
                    && fileHeader.getZip64ExtendedInfo().getUnCompressedSize() > 0) {
                totalWork += fileHeader.getZip64ExtendedInfo().getCompressedSize();
            } else {
                totalWork += fileHeader.getCompressedSize();
            }
        }
        progressMonitor.setCurrentOperation(ProgressMonitor.OPERATION_EXTRACT);
        progressMonitor.setTotalWork(totalWork);
        progressMonitor.setState(ProgressMonitor.STATE_BUSY);

        if (runInThread) {
            Thread thread = new Thread(InternalZipConstants.THREAD_NAME) {
                public void run() {
                    try {
                        extractFiles(fileHeaders, outPath);
                    } catch (ZipException e) {
                    }
                }
            };
            thread.start();
        } else {
            extractFiles(fileHeaders, outPath);
        }
    }

    private void extractFiles(ArrayList fileHeaders, String outPath) throws ZipException {
        for (int i = 0; i < fileHeaders.size(); i++) {
            extractFile((FileHeader) fileHeaders.get(i), outPath);
            if (progressMonitor.isCancelAllTasks()) {
                progressMonitor.setResult(ProgressMonitor.RESULT_CANCELLED);
                progressMonitor.setState(ProgressMonitor.STATE_READY);
                return;
            }
        }
        progressMonitor.endProgressMonitorSuccess();
    }

    private void extractFile(FileHeader fileHeader, String outPath) throws ZipException {
        try {
            String fileName = fileHeader.getFileName();
            String completePath = outPath + fileName;
            progressMonitor.setFileName(fileName);
            progressMonitor.setCurrentFilePath(completePath);

            // make sure no file is extracted outside of the target directory (a.k.a zip slip)
            if (!new File(completePath).getCanonicalPath().startsWith(new File(outPath).getCanonicalPath())) {
                throw new ZipException(
                        "illegal file name that breaks out of the target directory: " + fileName);
            }
            File outFile = new File(completePath);
            if (fileHeader.isDirectory()) {
                if (Zip4jUtil.isStringNotNullAndNotEmpty(fileName) && !outFile.exists()) {
                    outFile.mkdirs();
                }
                return;
            }
            // An existing file that the handler says to keep is skipped and counted as done.
            if (outFile.exists() && !progressMonitor.k().allows(completePath)) {
                progressMonitor.updateWorkCompleted(fileHeader.getCompressedSize());
                return;
            }
            File parentDir = outFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            new UnzipEngine(zipModel, fileHeader).unzipFile(progressMonitor, outPath, null, null);
        } catch (ZipException e) {
            progressMonitor.endProgressMonitorError(e);
            throw e;
        } catch (Exception e) {
            progressMonitor.endProgressMonitorError(e);
            throw new ZipException(e);
        }
    }

    public void setPassword(char[] password) throws ZipException {
        if (zipModel == null) {
            readZipInfo();
            if (zipModel == null) {
                throw new ZipException("Zip Model is null");
            }
        }
        if (zipModel.getCentralDirectory() == null || zipModel.getCentralDirectory().getFileHeaders() == null) {
            throw new ZipException("invalid zip file");
        }
        for (int i = 0; i < zipModel.getCentralDirectory().getFileHeaders().size(); i++) {
            if (zipModel.getCentralDirectory().getFileHeaders().get(i) != null) {
                if (((FileHeader) zipModel.getCentralDirectory().getFileHeaders().get(i)).isEncrypted()) {
                    ((FileHeader) zipModel.getCentralDirectory().getFileHeaders().get(i)).setPassword(password);
                }
            }
        }
    }

    public boolean isEncrypted() throws ZipException {
        if (zipModel == null) {
            readZipInfo();
            if (zipModel == null) {
                throw new ZipException("Zip Model is null");
            }
        }
        if (zipModel.getCentralDirectory() == null || zipModel.getCentralDirectory().getFileHeaders() == null) {
            throw new ZipException("invalid zip file");
        }
        ArrayList fileHeaderList = zipModel.getCentralDirectory().getFileHeaders();
        for (int i = 0; i < fileHeaderList.size(); i++) {
            FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
            if (fileHeader != null && fileHeader.isEncrypted()) {
                return true;
            }
        }
        return false;
    }

    private void checkZipModel() throws ZipException {
        if (this.zipModel == null) {
            if (Zip4jUtil.checkFileExists(file)) {
                readZipInfo();
            } else {
                zipModel = new ZipModel();
                zipModel.setZipFile(file);
                zipModel.setFileNameCharset(fileNameCharset);
            }
        }
    }

    public void setFileNameCharset(String charsetName) throws ZipException {
        if (!Zip4jUtil.isStringNotNullAndNotEmpty(charsetName)) {
            throw new ZipException("null or empty charset name");
        }
        if (!Zip4jUtil.isSupportedCharset(charsetName)) {
            throw new ZipException("unsupported charset: " + charsetName);
        }
        this.fileNameCharset = charsetName;
    }

    public boolean isValidZipFile() {
        try {
            readZipInfo();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public ProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    public void setRunInThread(boolean runInThread) {
        this.runInThread = runInThread;
    }
}
