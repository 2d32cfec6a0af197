/*
 * Reads properties files from another installed package's assets, computes an MD5 fingerprint of a
 * package's signing certificates, and launches a named activity in another package. loadAssets
 * opens each asset through a package context created for the target package. getSignatureHash
 * joins all signatures into one string before hashing it. startActivity passes its arguments to
 * startActivityInternal, which builds an explicit intent and falls back to the FileLister instance
 * when no source activity is given.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;

public class AppLauncher {
	/**
	 * 读取指定APk文件的资源文件(assets)
	 * 
	 * @param packageName
	 *            APK包名
	 * @param assetFiles
	 *            保存资源的文件名
	 * @return 读取到的资源
	 * @throws NameNotFoundException
	 * @throws IOException
	 */
	public static Map<String, Properties> loadAssets(String packageName,
			String[] assetFiles) throws NameNotFoundException, IOException {
		// Stays null when either argument is null, so callers must handle a null map; an empty
		// assetFiles array gives an empty map.
		Map<String, Properties> extPropsMap = null;

		if (packageName != null && assetFiles != null) {
			extPropsMap = new HashMap<String, Properties>();

			for (String assetFile : assetFiles) {
				// A fresh package context is created for each asset; a missing package throws
				// NameNotFoundException and a missing asset throws IOException from open, which
				// ends the whole load.
				InputStream in = FeApp.getInstance().createPackageContext(
						packageName,
						Context.CONTEXT_IGNORE_SECURITY).getAssets().open(assetFile);
				Properties extProps = new Properties();
				extProps.load(in);
				// Each map key is the asset file name, so a name repeated in assetFiles keeps only
				// the last loaded copy.
				extPropsMap.put(assetFile, extProps);
				IoUtils.closeQuietly(in);
			}
		}

		return extPropsMap;
	}

	/**
	 * 获取指定apk包的签名指纹
	 */
	public static String getSignatureHash(PackageManager pm, String pkgName) {
		String sign = "";
		Signature[] sigs = null;
		try {
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName,
					PackageManager.GET_SIGNATURES);
			sigs = pkgInfo.signatures;
		} catch (NameNotFoundException e) {
			// An unknown package yields the empty string, the same result as a package with no
			// signatures.
			return sign;
		}

		if (sigs == null || sigs.length == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sigs.length; ++i) {
			// Signatures are appended in array order with no separator, so the hash covers the
			// whole set: signatures A and B are hashed as the string "AB".
			sb.append(sigs[i].toCharsString());
		}
		sign = Md5Util.md5String(sb.toString());
		return sign;
	}
	

	/**
	 * 启动apk指定的类
	 * 
	 * @param packageName
	 *            apk包名
	 * @param className
	 *            activity类名
	 * @param inParams
	 *            输入参数
	 */
	private static void startActivityInternal(String packageName, String className, Activity srcAct,
			Map<String,String> inParams, boolean for_result, int req_code) {
		// Null or empty names end the call silently, with no toast.
		if (packageName == null || className == null
				|| packageName.length() == 0 || className.length() == 0) {
			return;
		}

		Activity ctx = srcAct;
		if( ctx==null){
			// Without a caller activity the launch goes through FileLister.getInstance(); if that
			// is also null, nothing is started.
			ctx  = FileLister.getInstance();
			if( ctx==null)
				return;
		}
		Intent intent = new Intent();
		// The class name is taken as relative to the package: package "com.x" with class "Main"
		// gives component com.x.Main, so a fully qualified className would repeat the package.
		intent.setClassName(packageName, packageName + "." + className);
		// The new-task flag is added to both plain starts and for-result starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_MAIN);

		if (inParams != null && !inParams.isEmpty() ) {
			Iterator<Entry<String, String>> it = inParams.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}

		try {
			if( for_result){
				ctx.startActivityForResult(intent, req_code);	
			}else{
				ctx.startActivity(intent);
			}
		} catch (Throwable e) {
			// Any launch failure, including an activity that cannot be found, is reported through
			// srcAct with the operate_failed toast.
			AppUtils.showToast(srcAct, R.string.operate_failed);
		}
	}
	
	/**
	 * 启动apk指定的类
	 * 
	 * @param packageName
	 *            apk包名
	 * @param className
	 *            activity类名
	 */
	public static void startActivity(String packageName, String className,Activity srcAct
			) {
		// A plain start with no extras; the request code 0 goes unused because for_result is
		// false.
		startActivityInternal( packageName, className,srcAct, null, false, 0);
	}
}
