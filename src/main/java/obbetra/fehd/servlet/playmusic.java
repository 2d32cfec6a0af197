/*
 * Streams an audio file from the device media store. execute maps the id parameter to a file path
 * in the MediaStore audio table and opens it, and getEntity, getHttpStatusCode and writeTo each
 * branch on whether that stream exists. With no id or no match the status is 404 and writeTo sends
 * a small not-found page. The static queryById lookup covers music, video and picture ids and is
 * also used by playvideo.
 */
package obbetra.fehd.servlet;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.valvolio.file.FileFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.BasicHttpEntity;

import obbetra.fehd.FileLister;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.webserver.BaseServlet;

public class playmusic extends BaseServlet {

	/**
	 * Opened in execute and read either through the entity from getEntity or by writeTo; null
	 * means no file was found.
	 */
	private BufferedInputStream bis;
	private String path;
	private File target;

	@Override
	public void execute() {
		super.execute();
		String id = getValue("id");
		path = null;
		if (id != null) {
			path = getPath(FileLister.getInstance(), "music", id);
		}
		if (path != null) {
			target = FileFactory.toFile(path);
			FileInputStream fis;
			try {
				// An unreadable file is rethrown unwrapped rather than turned into a 404.
				fis = new FileInputStream(target);
				bis = new BufferedInputStream(fis);
			} catch (Throwable e) {
				throw rethrow(e);
			}
		}
	}

	public void writeTo(final OutputStream outputstream) {
		 try {
			 if (bis != null) {
				int i;
				byte[] buf = new byte[1024];
				// Copies in 1024-byte blocks until read returns -1, then closes the file stream.
				while ((i = bis.read(buf)) != -1) {
				    outputstream.write(buf, 0, i);
				}
				bis.close();
				outputstream.flush();	 
			} else {
				OutputStreamWriter osw = new OutputStreamWriter(outputstream, "UTF-8");
				osw.write("<html><body>");
				osw.write("<h1>");
				osw.write("music not found");
				osw.write("</h1>");
				osw.write("</body></html>");
				osw.flush();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public boolean isContentTypeSet() {
		return true;
	}

	@Override
	public AbstractHttpEntity getEntity() {
		if (bis == null)
			return super.getEntity();
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(bis);
		// The declared length is the size of the file on disk.
		entity.setContentLength(target.length());
		return entity;
	}

	@Override
	public int getHttpStatusCode() {
		// Any request whose file was not found or not opened gets a 404.
		if (bis == null)
			return HttpStatus.SC_NOT_FOUND;
		return super.getHttpStatusCode();
	}

	@Override
	public String getContentType() {
		String mimeType = "audio/*";
		try {
			mimeType = FileUtils.getMimeType(FileUtils.getExtension(path));
		} catch (Exception e) {
			/* Error */
		}
		return mimeType;
	}

	public static String getPath(Context context, String folderName, String id) {
		return queryById(context, folderName, id);
	}

	/**
	 * sql only selects which media table to query, music, video or picture; any other value
	 * returns null without a query. Each branch reads the DATA column of the first row matching
	 * the id and closes the cursor on both paths.
	 */
	public static String queryById(Context context, String sql, String id) {
		String path = null;
		String[] param = new String[1];
		param[0] = id;
		if ("music".equals(sql)) {
			Cursor cursor = queryMusic(context, param);
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
				cursor.close();
			} else
				cursor.close();
		} else if ("video".equals(sql)) {
			Cursor cursor = queryVideo(context, param);
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
				cursor.close();
			} else
				cursor.close();
		} else if("picture".equals(sql)) {
			Cursor cursor = queryPicture(context, param);
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
				cursor.close();
			} else
				cursor.close();
		}
		return path;
	}

	private static Cursor queryMusic(Context context, String[] param) {
		String[] cols = { Media.DATA }; // returned columns in cursor
		// The id is passed as a bound argument for the _ID = ? clause, not joined into the text.
		return context.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, cols, Audio.Media._ID + " = ?", param, null);
	}

	private static Cursor queryVideo(Context context, String[] param) {
		String[] cols = { Media.DATA }; // returned columns in cursor
		return context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, cols, Video.Media._ID + " = ?", param, null);
	}
	
	private static Cursor queryPicture(Context context, String[] param) {
		String[] cols = { Media.DATA }; // returned columns in cursor
		return context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, cols, Images.Media._ID + " = ?", param, null);
	}

	/**
	 * 不经包装地重新抛出异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
