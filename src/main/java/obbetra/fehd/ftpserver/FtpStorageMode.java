package obbetra.fehd.ftpserver;

/**
 * Where an FTP session keeps the files it serves.
 */
public enum FtpStorageMode {
	/** The device's own file system, through java.io.File. */
	LOCAL
}
