/*
 * Shows a local image file in an ImageView through an AsyncTask. The background step only picks
 * the first string passed to execute. The UI-thread step turns that path into a file URI for the
 * view, and PromotedApp.loadIcon passes it exactly one path.
 */
package obbetra.fehd.dataprovider.app2;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import com.valvolio.file.FileUtils;

class IconLoadTask extends AsyncTask {
	private ImageView imageView;

	private File cacheDir;

	public IconLoadTask(ImageView imageView) {
		this.imageView = imageView;
		cacheDir = FileUtils.child(Environment.getExternalStorageDirectory(), "cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return firstUrl((String[])params);
	}

	@Override
	protected void onPostExecute(Object url) {
		showImage((String)url);
	}

	protected String firstUrl(String... urls) {
		String first = null;
		try {
			// An empty argument array throws here; the trace is printed and null is returned,
			// which showImage then ignores.
			first = urls[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return first;
	}

	protected void showImage(String url) {
		super.onPostExecute(url);
		// Nothing is shown when there is no view or no path came through.
		if (imageView != null && url != null) {
			imageView.setImageURI(Uri.fromFile(FileUtils.fromPath(url)));
		}

	}
}
