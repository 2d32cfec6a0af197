package obbetra.fehd.pagertab.pagedata.picture;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.helper.FileUtils;

public class ImageUtils {
  public static String getPathFromUri(Uri uri, Activity activity) {
    String[] filePathColumn = { MediaStore.Images.Media.DATA };
    Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
    // Only the first row of the query result is read.
    cursor.moveToFirst();
    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    String filePath = cursor.getString(columnIndex);
    cursor.close();
    return filePath;
  }

  // 列举出path所在文件夹下的所有图片文件
  public static String[] listImagePaths(String path) {
    // Trailing slashes are dropped before the parent is taken, e.g. "/sdcard/pics/a.jpg/" gives
    // parent "/sdcard/pics". A path with no slash makes lastIndexOf return -1 and substring throw.
    path = path.replaceFirst("/+$", "");
    int indexOf = path.lastIndexOf("/");
    String parentPath = path.substring(0, indexOf);
    File file = com.valvolio.file.FileUtils.getFile(parentPath);
    List<String> lists = listImageFiles(file);
    return listImageFiles(file).toArray(new String[lists.size()]);
  }
  private static List<String> listImageFiles(final File file) {
    if (file.isFile()) {
      return null;
    }
    List<String> result = new ArrayList<String>();
    File[] files = file.listFiles();
    // listFiles returns null when the directory cannot be listed, which yields an empty list.
    if (files == null) {
      return result;
    }
    for (File f : files) {
      String path = f.getPath().replaceFirst("/+$", "");
      if (FileUtils.isImage(path)) {
        path = "file://" + f.getPath();
        result.add(path);
      }
    }
    return result;
  }
}
