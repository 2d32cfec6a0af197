package obbetra.fehd.pagertab.pagedata.picture;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.helper.FileUtils;

public class PictureUtil {

	

	/**
	 * 通过uri返回实际路径
	 */
	public static String getRealPathFromURI(Uri contentUri,Activity context) {
		// Only the Media.DATA column is requested; the value is read from the first row, and the
		// cursor is closed before it is returned.
		String[] proj = { Media.DATA };
		Cursor pictureCursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		pictureCursor.moveToFirst();
		String rootPath = pictureCursor.getString(pictureCursor
				.getColumnIndex(Media.DATA));
		pictureCursor.close();
		return rootPath;
	}

	/**
	 * 根据路径返回该路径下所有图片file://的加载路径
	 */
	public static String[] getImageFileList(String pathName) {
		// Trailing slashes are stripped, then everything from the last "/" on is dropped. For
		// example, "/sdcard/DCIM/a.jpg/" becomes "/sdcard/DCIM", whose images are listed.
		pathName=pathName.replaceFirst("/+$","");
		int i = pathName.lastIndexOf("/");
		pathName = pathName.substring(0,i);
		File dir = new File(pathName);
		int len = getImageFileList(dir).size();
		String[] list = getImageFileList(dir).toArray(new String[len]);
		return list;
	}

	/**
	 * 获取文件夹下所有图片文件，并以 file:// 的格式返回
	 */
	private static List<String> getImageFileList(File dir) {
		if (dir.isFile()){
			return null;
		}
		File[] files = dir.listFiles();
		List<String> flist = new ArrayList<String>();
		for (File file : files) {
			if (FileUtils.isImage(file.getPath().replaceFirst("/+$",""))) {
				flist.add("file://" + file.getPath() );
			}
		}
		return flist;
	}
}
