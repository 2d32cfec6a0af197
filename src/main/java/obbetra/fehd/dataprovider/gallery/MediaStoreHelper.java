/*
 * Static helpers around the MediaStore images table and the media scanner. queryImages is the
 * single query point: it returns id, path, display name and size for external images in ascending
 * id order, and the lookup and JSON methods build on it, each closing the cursor it opens.
 * decodeSampled loads an image file at reduced size, and the scan methods ask the media scanner,
 * by broadcast, to index a path.
 */
package obbetra.fehd.dataprovider.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.file.FileFactory;

public class MediaStoreHelper {

	/**
	 * matcher and args pass straight through as the SQL selection and its bound values; null for
	 * both returns every external image.
	 */
	public static Cursor queryImages(Context context, final String matcher,
			final String [] args) {
		String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.DISPLAY_NAME,
				MediaStore.Images.ImageColumns.SIZE };
		return context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, matcher,
				args, MediaStore.Images.ImageColumns._ID + " ASC");
	}

	public static String getPathById(Context context, int id){
		String path = null;
		// The id is bound as a string argument to the "_id = ?" selection, so at most one row
		// comes back; with no match the method returns null.
		Cursor cur = queryImages(context, MediaStore.Images.ImageColumns._ID + " = ?", new String[]{String.valueOf(id)});
		if(cur.moveToFirst()){
			path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
			cur.close();
		}else{
			cur.close();
		}
		return path;
	}

	public static String getNameById(Context context, int id){
		String path = null;
		Cursor cur = queryImages(context, MediaStore.Images.ImageColumns._ID + " = ?", new String[]{String.valueOf(id)});
		if(cur.moveToFirst()){
			path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
			cur.close();
		}else{
			cur.close();
		}
		return path;
	}

	public static JSONArray toJsonArray(Context context) {
		JSONArray array = new JSONArray();
		Cursor cur = queryImages(context, null, null);
		JSONObject jo;
		// Each row becomes an object with keys id, name and size; the file path is left out, so
		// callers resolve it later through getPathById. An empty table yields an empty array.
		if(cur.moveToFirst()){
			do {
				jo = new JSONObject();
				int id = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
				String name = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
				long size = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
				try {
					jo.put("id", id);
					jo.put("name", name);
					jo.put("size", size);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(jo);
			} while (cur.moveToNext());
		}
		cur.close();
		return array;
	}

	/**
	 * Despite the parameter name, pos is used as a MediaStore _ID, not a list position.
	 */
	public static String getPathForId(Context context, int pos) {
		return MediaStoreHelper.getPathById(context, pos);
	}

	public static String getNameForId(Context context, int pos) {
		return MediaStoreHelper.getNameById(context, pos);
	}

	public static Bitmap decodeSampled(String file, int dstWidth, int dstHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);

		// Calculate inSampleSize
		int widthDiff = (int) Math.ceil((float)options.outWidth / dstWidth);
		int heightDiff = (int) Math.ceil((float)options.outHeight / dstHeight);
		
		
		// The sample size is set only when both ratios exceed 1, and then the larger one wins. For
		// example, 4000x3000 into 1000x1000 gives ratios 4 and 3, so inSampleSize is 4 and the
		// decoder returns about 1000x750. For 1500x800 into the same target the ratios are 2 and
		// 1, so the full image is decoded.
		if(widthDiff > 1 && heightDiff > 1){
			if(widthDiff > heightDiff){
				options.inSampleSize = widthDiff;
			}else{
				options.inSampleSize = heightDiff;
			}
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(file, options);
		// The final scale always stretches to exactly dstWidth x dstHeight, so the aspect ratio is
		// not kept; the 1000x750 decode above becomes 1000x1000.
		return Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
	}

	/**
	 * Sends the directory-scan broadcast, not the single-file one, and only logs any exception it
	 * raises.
	 */
	public static void scanFile(Context context, String path) {
		try {
			scanDirectory(context, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void broadcastScanFile(Context context, String path) {
		Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(FileFactory.newFile(path));
		it.setData(uri);
		context.sendBroadcast(it);
	}

	public static void scanDirectory(Context context, String path) {
		Intent it = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
		Uri uri = Uri.fromFile(FileFactory.newFile(path));
		it.setData(uri);
		context.sendBroadcast(it);
	}
}
