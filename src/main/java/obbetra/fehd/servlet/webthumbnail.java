/*
 * Produces a PNG icon for a request. execute chooses a Bitmap by the type parameter: "img" builds
 * an image thumbnail, "apk" reads a package archive's icon, and "app" takes an installed
 * application's icon by package name. writeTo compresses that Bitmap to the stream. It uses the
 * same "dns" session gate as the gallery servlet. If no Bitmap is found, writeTo writes nothing
 * but still closes the stream, while the content type stays image/png.
 */
package obbetra.fehd.servlet;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.OutputStream;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.thumb.ThumbnailUtils;
import obbetra.fehd.webserver.BaseServlet;

public class webthumbnail extends BaseServlet {

	interface IconType {

		String IMAGE = "img";
		String APK = "apk";
		String APP = "app";

	}

	private Bitmap bmp = null;

	public void writeTo(OutputStream stream) {
		try {
			// A compression failure returns quietly, and the finally block still closes the
			// stream; only an exception from close reaches sneakyThrow.
			try {
				if (bmp != null)
					bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
			} catch (Exception e) {
				return;
			} finally {
				stream.close();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	@Override
	public boolean isContentTypeSet() {
		return true;
	}

	@Override
	public String getContentType() {
		return "image/png";
	}

	@Override
	public void execute() {
		String pathValue = getValue("path");
		if (pathValue != null) {
			String type = getValue("type");
			String from = getValue("from");
			String dnsSession = getValue("dnssession");
			if (TextUtils.isEmpty(from) || (!"dns".equals(from))
					|| ((getpermission.getList() != null)
							&& (getpermission.getList().size() > 0)
							&& (!TextUtils.isEmpty(dnsSession)) && getpermission
							.getList().contains(dnsSession))) {

				if (type != null) {
					// The path is resolved under getRoot(), but for "app" the raw path value is
					// passed on as a package name and file existence is not checked.
					File mFile = inputPathToChrootedFile(getRoot(), pathValue);
					if (type.equals(IconType.APP)) {
                        // 获取应用程序图标

						bmp = getAppThumbnails(pathValue);
					} else if (mFile.exists()) {
						String path = mFile.getAbsolutePath();
						// The Content-Disposition header is added only for the file-based types,
						// once the file is known to exist.
						getHttpResponse().addHeader("Content-Disposition",
								"attachment; filename=" + mFile.getName());

						if (type.equals(IconType.APK))
							bmp = getApkThumbnails(path);
						else if (type.equals(IconType.IMAGE))
							bmp = getImageThumbnails(path);
					}
				}
			}
		}

	}

	private Bitmap getApkThumbnails(String path) {
		Bitmap tmp = null;
		Drawable apkIcon = PackageUtils.getApkIcon(FeApp.getInstance()
				.getPackageManager(), path);
		if (apkIcon instanceof BitmapDrawable)
			tmp = ((BitmapDrawable) apkIcon).getBitmap();
		return tmp;
	}

	private Bitmap getImageThumbnails(String path) {
		Bitmap tmp = null;
		tmp = ThumbnailUtils.getThumbnail(FeApp.getInstance(), path, 3);
		// With no thumbnail available, the bundled gallery icon is used when it is a
		// BitmapDrawable.
		if (tmp == null) {
			Drawable d = FeApp.getInstance().getResources()
					.getDrawable(R.drawable.img_class_gallery_icon);
			if (d instanceof BitmapDrawable)
				tmp = ((BitmapDrawable) d).getBitmap();
		}
		return tmp;
	}

	private Bitmap getAppThumbnails(String packageName) {
		Bitmap bmp = null;
		// Returns null when the FileLister activity is absent or finishing, because its
		// PackageManager is needed below.
		if (FileLister.getInstance() == null
				|| FileLister.getInstance().isFinishing()) {
			return bmp;
		}
		PackageManager mPackageManager = FileLister.getInstance()
				.getPackageManager();
		if (TextUtils.isEmpty(packageName)) {
			return bmp;
		}
		Drawable icon;
		try {
			// An unknown package throws NameNotFoundException; the empty catch leaves bmp null.
			icon = mPackageManager.getApplicationIcon(packageName);

			if (icon instanceof BitmapDrawable)
				bmp = ((BitmapDrawable) icon).getBitmap();
		} catch (PackageManager.NameNotFoundException e) {

		}
		return bmp;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
