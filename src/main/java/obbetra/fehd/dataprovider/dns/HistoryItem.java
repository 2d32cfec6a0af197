/*
 * Plain record for one download-history entry, mirroring the dns_history columns plus two
 * display-only fields. The same class also serves as a device group row when viewType is 1. In
 * that case expanded tracks whether that device's records are currently inserted below it.
 */
package obbetra.fehd.dataprovider.dns;

public class HistoryItem {
    /**
     * Database _id. It stays 0 for items built with the five-argument constructor until they are
     * saved and read back.
     */
    private int recordId;
    private String fileName;
    /**
     * Stored and sorted as text; the view provider parses it as a long.
     */
    private String date;// 下载日期
    private int fileType;//文件类型 7.apk
    private String filePath;//文件的地址
    private String deviceName;//下载时的设备名称
    /**
     * Not saved to the database; load sets it to 1 on header rows.
     */
    private int viewType = 0;// 1 表示设备分组行

    /**
     * Meaningful only on header rows, where DnsHistoryProvider click handling toggles it.
     */
    private boolean expanded = false;

    public HistoryItem() {

    }

    /**
     * Leaves recordId and viewType at 0, so the item counts as a file row.
     */
    public HistoryItem(String fileName, String date, String deviceName, int fileType, String filePath) {
        this.fileName = fileName;
        this.date = date;
        this.deviceName = deviceName;
        this.fileType = fileType;
        this.filePath = filePath;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
