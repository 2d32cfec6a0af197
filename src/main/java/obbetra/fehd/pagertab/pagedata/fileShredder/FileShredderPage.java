/*
 * Shows a shredding page for a list of pending paths. With no paths, its button opens the picker.
 * Otherwise the button confirms and then starts one ShredTask per path. shredTree walks a path
 * depth-first, and shredFile overwrites each file with random hex text before deleting it. The
 * ShredTask instances update the shared lists, status text and progress fields. onCreateView reads
 * those fields back, so a rebuilt view shows the current state. While a run is active, isLazy asks
 * whether to stop, and StopShredListener clears running so the walks end.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvolio.file.FileFactory;
import com.valvolio.file.FileSink;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;

public class FileShredderPage extends AbstractPageFragment implements
		View.OnClickListener {
	List<String> pendingPaths = new ArrayList<String>();
	/**
	 * Gets one entry per finished task, whether it succeeded or failed. Its size drives the
	 * progress bar and the completion check.
	 */
	List<String> shreddedPaths = new ArrayList<String>();
	List<String> failedPaths = new ArrayList<String>();
	int totalCount = 0;
	private ImageView cleanPicView, cleanAnimView;
	Button actionButton;
	TextView statusText;
	ProgressBar progressBar;
	boolean stopRequested = false;
	/**
	 * Set by StartShredListener and cleared by StopShredListener or by the last finished task.
	 * shredTree checks it before each directory step.
	 */
	boolean running = false;
	/**
	 * Stored on the page so a recreated view can restore the text and progress.
	 */
	String statusMessage = "";
	/**
	 * Starts at -1 so a fresh page never matches the "finished" branch in onCreateView. With no
	 * paths the max is 0, and -1 != 0 leads to the choose-file branch.
	 */
	int progress = -1;
	private AnimationDrawable cleanAnimation;
	/**
	 * ShredTask checks its type to decide which search cache to clear.
	 */
	FileDataProvider sourceProvider = null;

	@Override
	public String getTitle() {
		return fileLister.getString(R.string.file_shredder);
	}

	/**
	 * An empty string leaves no pending paths and totalCount at 0, so the page offers the picker.
	 */
	public FileShredderPage(String pendingPath) {
		pendingPaths.clear();
		if (!pendingPath.equals("")) {
			pendingPaths.add(pendingPath);
			totalCount = 1;
		}

	}

	/**
	 * Keeps the caller's list itself as pendingPaths, not a copy.
	 */
	public FileShredderPage(List<String> pendingPaths) {
		this.pendingPaths = pendingPaths;
		totalCount = this.pendingPaths.size();
	}

	public FileShredderPage(FileDataProvider dataSource,
			List<String> pendingPaths) {
		this.sourceProvider = dataSource;
		this.pendingPaths = pendingPaths;
		totalCount = this.pendingPaths.size();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		shreddedPaths.clear();
		// onCreate resets the finished list and the running flag and recounts the pending paths.
		running = false;
		totalCount = pendingPaths.size();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.file_shredder, container, false);
		cleanPicView = (ImageView) root.findViewById(R.id.img_clean_pic);
		cleanAnimView = (ImageView) root.findViewById(R.id.img_clean_anim);
		cleanAnimation = (AnimationDrawable) cleanAnimView.getDrawable();

		actionButton = (Button) root.findViewById(R.id.btn_pad_click);
		actionButton.setOnClickListener(this);

		progressBar = (ProgressBar)root.findViewById(R.id.nfc_pbar);
		// One progress step per pending path.
		progressBar.setMax(totalCount);
		statusText =(TextView) root.findViewById(R.id.test);
		// The branches are checked in order: a run in progress restores its text, progress and
		// animation; progress at max means finished, and the button stays disabled; no paths shows
		// the choose-file label; otherwise the pending count is shown.
		if (running) {
			statusText.setText(statusMessage);
			progressBar.setProgress(progress);
			actionButton.setClickable(false);
			setAnimating(true);
		} else if (progress == progressBar.getMax()) {
			statusText.setText(statusMessage);
			actionButton.setClickable(false);

		} else if (totalCount <= 0) {
			actionButton.setText(fileLister.getString(R.string.choose_file));
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			statusText.setText(fileLister.getString(R.string.opea_befor)
					+ " " + totalCount + " "
					+ fileLister.getString(R.string.opea_after));
				
		}

		return root;
	}

	@Override
	public void onClick(View v) {
		if (totalCount <= 0) {
			FileUtils.openShredderDialog(fileLister);
		} else {
			// 弹出提示框
			AlertDialog.Builder builder = new AlertDialog.Builder(fileLister);
			builder.setTitle(R.string.tip);
			builder.setMessage(R.string.info_filesherreder);
			builder.setPositiveButton(R.string.Okay,
					new StartShredListener(this));
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	}

	/**
	 * Each path gets its own task, so several tasks can run at once for one page.
	 */
	public void shredPath(String fileToShred) {
		new ShredTask(this, fileLister).execute(new String[] { fileToShred });
	}

	/**
	 * Swaps the static picture and the animation view. Stop before start restarts the animation
	 * from its first frame.
	 */
	void setAnimating(boolean animating) {
		if (!animating) {
			if (cleanAnimation.isRunning()) {
				cleanAnimation.stop();
				cleanAnimView.setVisibility(View.GONE);
				cleanPicView.setVisibility(View.VISIBLE);
			}
		} else if (!cleanAnimation.isRunning()) {
			cleanAnimation.stop();
			cleanAnimation.start();
			cleanAnimView.setVisibility(View.VISIBLE);
			cleanPicView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only asks the page controller to refresh this page. Nothing is written to outState.
		pageController.updateForPage(this);
	}

	/**
	 * Uses a deque: subdirectories go to the front, and the visited directory is re-appended at
	 * the back so it is revisited after its contents. Once it is empty it is deleted. Clearing
	 * running ends the walk. A file root returns its own result, and the first failed file or
	 * empty subdirectory aborts with false.
	 */
	boolean shredTree(String rootPath) {
		if (rootPath == null) {
			return false;
		} else if (!FileFactory.newFile(rootPath).exists()) {
			return false;
		}
		LinkedList<String> dirQueue = new LinkedList<String>();
		// Worked case: root "a" holds file "c" and directory "b", and "b" holds file "x". "c" is
		// shredded, "b" goes to the front, and "a" is appended. Then "x" goes and "b" is
		// re-appended. Next "a" finds "b" empty and deletes it. A later pop of the deleted "b"
		// lists nothing, and its delete result is ignored. Finally the empty "a" is deleted.
		dirQueue.addFirst(rootPath);
		while (!dirQueue.isEmpty() && running) {
			File topDir = FileFactory.newFile(dirQueue.remove());
			// A file root ends the walk at once with that file's result.
			if (topDir.isFile()) {
				return shredFile(topDir.getPath());
			}
			File[] childPath = topDir.listFiles();
			// An empty or unreadable directory is removed and not re-queued. Its delete result is
			// ignored.
			if (childPath == null || childPath.length == 0) {
				shredFile(topDir.getPath());
				continue;
			}
			// Walking the children backward while using addFirst leaves them at the front of the
			// queue in listFiles order.
			for (int i = childPath.length - 1; i >= 0; i--) {
				File childDir = childPath[i];
				if (childDir == null) {
					continue;
				} else if (childDir.isDirectory()) {
					if (childDir.list() == null || childDir.list().length == 0) {
						if (!shredFile(childDir.getPath())) {
							return false;
						}
					} else {
						dirQueue.addFirst(childDir.getPath());
					}
				} else {
					if (!shredFile(childDir.getPath())) {
						return false;
					}

				}
			}
			// Re-queued at the back, so it is visited again after its subdirectories, when it may
			// be empty.
			dirQueue.add(topDir.getPath());
		}
		return true;
	}

	/**
	 * Empty files and directories are just deleted; others are overwritten, then deleted.
	 */
	private boolean shredFile(String filename) {
		File fileToDel = FileFactory.newFile(filename);
		// A directory's length is never used, because the isDirectory check sends it straight to
		// delete.
		long fileLength = fileToDel.length();
		if (fileLength == 0 || fileToDel.isDirectory()) {
			return fileToDel.delete();
		} else {

			return overwriteFile(filename, fileLength);
		}
	}

	public boolean overwriteFile(String filePath, long fileLength) {
		File file = FileFactory.newFile(filePath);
		try {
			if (!file.exists()) {
				// Creates the file if it is missing, so FileSink has a target. The final existence
				// check still decides the result.
				file.createNewFile();
			}
			FileSink fos = new FileSink(file);
			try {
				StringBuffer sb = new StringBuffer();
				Random random = new Random();
				int count = 0;
				// count is ceil(length / 8), and each hex string is exactly 8 chars. Example: 20
				// bytes gives count 3, writing 24 chars.
				if (fileLength % 8 == 0) {
					count = (int) (fileLength / 8);
				} else {
					count = (int) (fileLength / 8 + 1);
				}
				for (int i = 0; i < count; i++) {
					// nextInt(Integer.MAX_VALUE) is non-negative and below 0x80000000, so "%08x"
					// always gives exactly 8 characters.
					sb.append(String.format("%08x", random.nextInt(Integer.MAX_VALUE)));
					// Writes in chunks of at least 8192 characters, which is 1024 iterations, plus
					// a final partial chunk.
					if (sb.length() >= 8192 || i == count - 1) {
						fos.write(sb.toString().getBytes());
						sb.setLength(0);
					}
				}
				fos.flush();
			} finally {
				fos.close();
			}
			file.delete();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Success means the file no longer exists. Any exception is only logged, and the result
		// still comes from this existence check.
		boolean delResult = true;
		if (file.exists()) {
			delResult = false;
		}
		return delResult;

	}

	@Override
	public boolean isLazy() {
		// While a run is active and no stop has been chosen, the page asks for confirmation and
		// reports true.
		if (running && !stopRequested) {
			confirmStop();
		}
		return !running ? super.isLazy() : true;
	}

	@SuppressWarnings("deprecation")
	public void confirmStop() {
		// The positive button stops the run through StopShredListener. The negative button only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(fileLister);
		builder.setTitle(R.string.stop_filesherreder)
				.setMessage(R.string.yes_or_no_stop)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm,
						new StopShredListener(this)).show();
	}

}
