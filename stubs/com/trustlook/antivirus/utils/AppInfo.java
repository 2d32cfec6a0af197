/*
 * Stands in for com.trustlook.antivirus.utils.AppInfo of the TrustLook cloud scan SDK (not on
 * Maven Central): what the app notes about an app or APK to be scanned.
 */
package com.trustlook.antivirus.utils;

public class AppInfo {

	private final String displayName;
	private final String packageName;
	private String apkPath;
	private String md5;
	private long sizeInBytes;

	public AppInfo(String displayName, String packageName) {
		this.displayName = displayName;
		this.packageName = packageName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getSizeInBytes() {
		return sizeInBytes;
	}

	public void setSizeInBytes(long sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}
}
