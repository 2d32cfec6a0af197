package obbetra.fehd;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.settings.SettingsStore;

/**
 * Text viewer. It shows a window of three 2048-character chunks of the file in the chosen
 * encoding and slides the window by one chunk when the reader scrolls to its bottom or top, so
 * large files never load whole. The file comes as a path in the "filename" extra or as the
 * intent's URI. The options menu picks the encoding.
 */
public class TxtReader extends Activity {

	static String encoding = "gb2312";

	InputStreamReader streamReader;
	/**
	 * TextLoaderThread skips pageIndex - 4 chunks, reads the next three and lowers pageIndex by
	 * one, so adding 2 moves the window one chunk on and loading again moves it one chunk back.
	 */
	int pageIndex = 4;
	String filePath;
	StringBuilder textBuffer = new StringBuilder();
	TextView textView;
	ScrollView scrollView;
	int scrollPosition = 0;
	ReaderHandler handler;
	boolean reopened = false;
	boolean reachedEnd = false;
	private TextLoaderThread loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingsStore settings = FeApp.getSettings();
		if (settings != null) {
			encoding = settings.getTxtViewerEncodings();
		}
		handler = new ReaderHandler(this);
		scrollView = new ScrollView(this);
		textView = new TextView(this);
		textView.setPadding(10, 10, 10, 10);
		scrollView.addView(textView);
		scrollView.setOnScrollChangeListener(new ReaderScrollListener(this));
		setContentView(scrollView);

		filePath = getIntent().getStringExtra("filename");
		if (filePath != null) {
			setTitle(new File(filePath).getName());
			load();
		} else if (getIntent().getData() != null) {
			new ReaderLoadTask(this).execute(getIntent().getData());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.encoding, 0, R.string.encoding);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.encoding) {
			new AlertDialog.Builder(this).setTitle(R.string.encoding)
					.setItems(R.array.txt_viewer_encodings, new EncodingChoiceListener(this)).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		try {
			if (streamReader != null) {
				streamReader.close();
			}
		} catch (IOException e) {
		}
		super.onDestroy();
	}

	/** Reads the window on a background thread, unless a read is still running. */
	void load() {
		if (loader == null || !loader.isAlive()) {
			loader = new TextLoaderThread(this, textBuffer);
			loader.start();
		}
	}

	/** Keeps the chosen encoding and shows the file again from its start. */
	void applyEncoding(String newEncoding) {
		SettingsStore settings = FeApp.getSettings();
		if (settings != null) {
			settings.setTxtViewerEncodings(newEncoding);
		}
		pageIndex = 4;
		scrollPosition = 0;
		reachedEnd = false;
		load();
	}

	/**
	 * Called off the UI thread for a URI: a file URI is read in place, other content is first
	 * copied into the cache directory.
	 */
	void processUri(Uri uri) throws IOException {
		if ("file".equals(uri.getScheme())) {
			filePath = uri.getPath();
		} else {
			File copy = new File(getCacheDir(), "txtreader.txt");
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			filePath = copy.getPath();
		}
		new TextLoaderThread(this, textBuffer).run();
	}

	/**
	 * At the bottom the window moves one chunk on, unless the last load was short; at the top it
	 * moves one chunk back. The scroll position keeps the text that was on screen.
	 */
	void onScrolled(View view) {
		if (loader != null && loader.isAlive()) {
			return;
		}
		int bottom = textView.getHeight() - scrollView.getHeight();
		reachedEnd = textBuffer.length() < 3 * 2048;
		if (scrollView.getScrollY() >= bottom && bottom > 0 && !reachedEnd) {
			pageIndex += 2;
			scrollPosition = Math.max(0, textView.getHeight() * 2 / 3 - scrollView.getHeight());
			load();
		} else if (scrollView.getScrollY() == 0 && pageIndex >= 4) {
			scrollPosition = textView.getHeight() / 3;
			load();
		}
	}
}
