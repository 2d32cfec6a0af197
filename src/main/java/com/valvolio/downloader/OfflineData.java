/*
 * Serializable record of one download: source URL, local file name, total and downloaded byte
 * counts, an id and an integer status. Each field has a plain getter and setter with no
 * validation, so callers keep downloadedBytes and fileSize consistent themselves.
 */
package com.valvolio.downloader;

import java.io.Serializable;

public class OfflineData implements Serializable {
    private long downloadedBytes;
    private long fileSize;
    private String url;
    private String fileName;
    private String id;
    /**
     * A new record starts with status 0; other values get their meaning from the callers.
     */
    private int status = 0;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The text leaves out downloadedBytes, so two records that differ only in progress print
        // the same.
        return "OffLineData [url=" + url + ", fileName=" + fileName + ", fileSize=" + fileSize
            + ", id=" + id + ", status=" + status + "]";
    }
}
