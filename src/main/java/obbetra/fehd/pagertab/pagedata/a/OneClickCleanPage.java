/*
 * Pager page that runs a one-tap cleanup: tapping the button starts a privacy-data task and a
 * junk-file task in the background, and each reports into one of the two list rows. `onCreate`
 * builds the two list entries and the excluded path set, `onCreateView` binds the list and the
 * animation, and `onClick` stores the row widgets on the page for the tasks to update when they
 * finish. Junk cleanup deletes empty directories and zero-length visible files under external
 * storage and under each selected path. It skips hidden, `.nomedia`-marked and excluded folders.
 */
package obbetra.fehd.pagertab.pagedata.a;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.CheckedTextView;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;

public class OneClickCleanPage extends AbstractPageFragment implements
		View.OnClickListener
{
	private ListView entryList;
	/**
	 * Order is the row mapping: index 0 is the privacy row and index 1 the junk-file row, matching
	 * the rows the two tasks update.
	 */
	private List<CleanEntry> entries;
	private DirectoryFilter dirFilter;

	/**
	 * Package-private so the clean tasks can update the rows; these are assigned in `onClick`
	 * before either task starts.
	 */
	CheckedTextView checkSecond;
	CheckedTextView checkFirst;
	ProgressBar progressFirst;
	ProgressBar progressSecond;
	TextView doneTextFirst;
	TextView doneTextSecond;

	private LinearLayout titleLayout;
	private ImageView cleanAnimView, cleanPicView;
	private AnimationDrawable cleanAnimation;
	private Button cleanButton;

	/**
	 * Holds lower-cased full paths; a directory whose lower-cased path is in the set is neither
	 * deleted nor descended into.
	 */
	private final HashSet<String> excludedPaths = new HashSet<String>();
	public static final List<String> junkDirNames = new ArrayList<String>();

	public OneClickCleanPage()
	{
		entries = new ArrayList<CleanEntry>();
		dirFilter = new DirectoryFilter(this);
	}

	@Override
	public String getTitle()
	{
		return fileLister.getString(R.string.one_click_cleaner);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The privacy entry must come first, because `onClick` treats row 0 as the privacy row.
		CleanEntry entry = new CleanEntry();
		entry.label = fileLister.getString(R.string.surf_internet);
		entry.iconRes = R.drawable.img_clean_file_icon;
		entries.add(entry);

		entry = new CleanEntry();
		entry.label = fileLister.getString(R.string.rubbish_file);
		entry.iconRes = R.drawable.img_clean_history_icon;
		entries.add(entry);

		addExcludedPaths();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState)
	{
		View view = layoutInflater.inflate(R.layout.one_click_clear, viewGroup,
				false);
		entryList = (ListView) view.findViewById(R.id.clear_entry_list);
		EntryAdapter adapter = new EntryAdapter(this, fileLister, entries);
		entryList.setAdapter(adapter);

		titleLayout = (LinearLayout) view.findViewById(R.id.layout_pad_title);
		cleanPicView = (ImageView) view.findViewById(R.id.img_clean_pic);
		cleanAnimView = (ImageView) view.findViewById(R.id.img_clean_anim);
		// The cast requires the layout to give this view an `AnimationDrawable`; `setAnimating`
		// relies on this field being set.
		cleanAnimation = (AnimationDrawable) cleanAnimView.getDrawable();

		cleanButton = (Button) view.findViewById(R.id.btn_pad_click);
		cleanButton.setOnClickListener(this);
		titleLayout.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onClick(View v)
	{
		// getChildAt returns null for rows not yet laid out. The resulting exception is caught
		// here, and then neither cleanup starts, since both report in these rows.
		try
		{
			View firstRow = entryList.getChildAt(0);
			progressFirst = (ProgressBar) firstRow
					.findViewById(R.id.progress_horizontal_indeter);
			checkFirst = (CheckedTextView) firstRow.findViewById(R.id.ctv_sel);
			doneTextFirst = (TextView) firstRow.findViewById(R.id.tv_clean_over);
			progressFirst.setVisibility(View.VISIBLE);
			checkFirst.setVisibility(View.INVISIBLE);
			doneTextFirst.setVisibility(View.GONE);

			View secondRow = entryList.getChildAt(1);
			progressSecond = (ProgressBar) secondRow
					.findViewById(R.id.progress_horizontal_indeter);
			checkSecond = (CheckedTextView) secondRow.findViewById(R.id.ctv_sel);
			doneTextSecond = (TextView) secondRow.findViewById(R.id.tv_clean_over);
			progressSecond.setVisibility(View.VISIBLE);
			checkSecond.setVisibility(View.INVISIBLE);
			doneTextSecond.setVisibility(View.GONE);

			setAnimating(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		// Both tasks start only after both rows and the animation are set up, because their
		// completion handlers read those fields.
		startPrivacyClean();
		startFileClean();

	}

	/**
	 * Views change only when the running state actually flips, so repeated calls with the same
	 * value have no effect.
	 */
	void setAnimating(boolean animating)
	{
		if (!animating)
		{
			if (this.cleanAnimation.isRunning())
			{
				this.cleanAnimation.stop();
				this.cleanAnimView.setVisibility(View.GONE);
				this.cleanPicView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (!this.cleanAnimation.isRunning())
			{
				this.cleanAnimation.stop();
				this.cleanAnimation.start();
				this.cleanAnimView.setVisibility(View.VISIBLE);
				this.cleanPicView.setVisibility(View.GONE);
			}
		}
	}

	final boolean clearPrivateData()
	{
		boolean cleared = false;
		try
		{
			// The clipboard step goes first and is the only `PrivacyCleaner` call that does not
			// catch its own exceptions, so its failure skips the three later steps and leaves
			// `cleared` false.
			PrivacyCleaner.clearClipboard(fileLister);
			PrivacyCleaner.clearBrowserHistory(fileLister);
			PrivacyCleaner.clearBrowserSearches(fileLister);
			PrivacyCleaner.clearMarketSearches(fileLister);
			cleared = true;
		}
		catch (Exception e)
		{
		}
		return cleared;
	}

	final boolean clearJunkFiles()
	{
		junkDirNames.clear();
		junkDirNames.add("tmp");
		junkDirNames.add("bak");

		// External storage is walked first, then each selected path; a selected path inside
		// external storage is walked again. The method returns true whatever the walks found.
		deleteJunkUnder(Environment.getExternalStorageDirectory().getPath());
		List<String> stg_paths = FileLister.getInstance().getSelectedPaths();
		for (String path : stg_paths)
		{
			deleteJunkUnder(path);
		}
		return true;
	}

	// Walks the tree below root, deleting empty deletable directories and
	// zero-length visible files; every other visible, not excluded directory is descended into.
	private boolean deleteJunkUnder(String root)
	{
		boolean result = false;
		if (root == null)
		{
			return result;
		}
		File filePaths = FileUtils.getFile(root);
		if (!filePaths.exists())
		{
			return result;
		}
		// Used as a stack (`addFirst` with `remove` from the front), so the walk is depth-first
		// without recursion.
		LinkedList<String> paths = new LinkedList<String>();
		paths.addFirst(filePaths.getPath());
		
		while (!paths.isEmpty())
		{
			filePaths = FileUtils.getFile(paths.remove());
			File[] files = filePaths.listFiles();
			if (files != null)
			{
				for (int count = files.length - 1; count >= 0; count--)
				{
					File file = files[count];
					if (file == null)
					{
						continue;
					}
					if (file.isDirectory())
					{
						// Only directories that are empty at the moment they are visited are
						// removed. A folder holding just zero-length files is emptied when it is
						// later popped, but it stays until a later run, since its parent was
						// already processed.
						if (isDeletable(file)
								&& (file.list() == null || file.list().length == 0))
						{
							file.delete();
						}
						else if (isVisibleFile(file)
								&& !this.excludedPaths.contains(file.getPath().toLowerCase()))
						{
							// Hidden and excluded directories are not descended into, so the
							// zero-length files inside them stay.
							paths.addFirst(file.getPath());
						}
					}
					else
					{
						if (isVisibleFile(file) && file.length() == 0)
						{
							file.delete();
						}
					}
				}
			}
		}

		// Any existing root ends here, so false means only a null or missing root.
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Nothing is written to the bundle; the page controller is told to update for this page
		// instead.
		this.pageController.updateForPage(this);
	}

	public void startFileClean()
	{
		FileCleanTask task = new FileCleanTask(this, this.fileLister);
		task.execute(new Void[0]);
	}

	public void startPrivacyClean()
	{
		PrivacyCleanTask task = new PrivacyCleanTask(this, this.fileLister);
		task.execute(new Void[0]);
	}

	private boolean isDeletable(File file)
	{
		// A directory is kept if its name starts with a dot, it is hidden, its lower-cased path is
		// excluded, or it contains a `.nomedia` file.
		return !file.getName().equals(".") && !file.getName().equals("..")
				&& !file.getName().startsWith(".") && !file.isHidden()
				&& !this.excludedPaths.contains(file.getPath().toLowerCase())
				&& !FileUtils.getChildFile(file.getPath(), ".nomedia").exists();
	}

	private void addExcludedPaths()
	{
		// Entries are the storage root plus a lower-case folder name, compared with the
		// lower-cased candidate path; with root `/sdcard`, the directory `/sdcard/Android` matches
		// `/sdcard/android`.
		String stg_path = Environment.getExternalStorageDirectory().getPath();
		this.excludedPaths.add(stg_path + "/lost.dir");
		this.excludedPaths.add(stg_path + "/android");
		this.excludedPaths.add(stg_path + "/brut.googlemaps");
		this.excludedPaths.add(stg_path + "/navione");
		this.excludedPaths.add(stg_path + "/picstore");
	}

	private boolean isVisibleFile(File file)
	{
		return !file.getName().startsWith(".") && !file.isHidden();
	}
}
