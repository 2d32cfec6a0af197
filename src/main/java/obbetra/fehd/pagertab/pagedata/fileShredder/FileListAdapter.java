/*
 * Binds the picker dialog's path list to rows with a name, an icon and a checkbox. Checked state
 * lives in ckstate, keyed by row position, because row views are recycled. CheckBoxListener writes
 * that map and getCheckedPaths reads it when OK is pressed. Outside the root, rows 0 and 1 are the
 * root and parent shortcuts that loadDirectory inserts, and they cannot be selected.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvolio.file.FileFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

class FileListAdapter extends BaseAdapter {
	final FileSherrederDialog dialog;
	private LayoutInflater inflater;
	private List<String> paths;
	HashMap<Integer, Boolean> ckstate = new HashMap<Integer, Boolean>();// 保存所有的CheckBox状态

	public FileListAdapter(FileSherrederDialog dialog, List paths) {

		this.dialog = dialog;
		inflater = LayoutInflater.from(dialog);
		this.paths = paths;
		initCheckState();
	}

	/**
	 * Seeds every position with false, so the unboxing ckstate.get(position) in getView always
	 * finds a value. The dialog builds a new adapter for each directory, which clears earlier
	 * selections.
	 */
	private void initCheckState() {
		for (int i = 0; i < paths.size(); i++) {
			ckstate.put(i, false); // 初始化
		}
	}

	@Override
	public int getCount() {
		// Reads dialog.filePaths instead of paths. loadDirectory passes that same list in, so the
		// count matches the bound data.
		return dialog.filePaths == null ? 0 : dialog.filePaths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself instead of the path. Callers look paths up by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = null;
		if (convertView == null) {
			row = (LinearLayout) inflater.inflate(
					R.layout.filesherreder_dialog_row, null);
		} else {
			row = (LinearLayout) convertView;
		}

		// Skips binding for any position past the end of the list and returns the row unchanged.
		if (position < paths.size()) {
			TextView textView = (TextView) row.findViewById(R.id.fdrowtext);
			ImageView imageView = (ImageView) row.findViewById(R.id.fdrowimage);
			CheckBox box = (CheckBox) row
					.findViewById(R.id.ctv_sel_filesherreder);

			File currentFile = FileFactory.newFile(paths.get(position));

			textView.setText(currentFile.getName());

			if (currentFile.isDirectory()) {
				imageView.setImageDrawable(dialog.getResources().getDrawable(
						R.drawable.img_folder_icon));
			} else {
				imageView.setImageDrawable(dialog.getResources().getDrawable(
						R.drawable.img_class_file_icon));
			}
			// 根目录/上一目录 不显示右边选择框，不可选择
			if (!dialog.currentPath.equals(FileSherrederDialog.rootPath)
					&& (position == 0 || position == 1)) {
				// Position 0 holds the root and position 1 the parent, as inserted by
				// loadDirectory. They get fixed labels and icons instead of their real names, and
				// their checkbox is hidden, so their ckstate stays false.
				if (position == 0) {
					textView.setText(File.separator);
					imageView.setImageDrawable(dialog.getResources()
							.getDrawable(R.drawable.too_dir));
				} else if (position == 1) {
					textView.setText(dialog.getString(R.string.back_up_dir));
					imageView.setImageDrawable(dialog.getResources()
							.getDrawable(R.drawable.up_dir));
				}
				box.setVisibility(View.INVISIBLE);
			} else {
				box.setVisibility(View.VISIBLE);
			}

			// 监听checkbox并根据原来的状态来设置新的状态
			box.setChecked(ckstate.get(position));
			box.setTag(position);
			// Each bind attaches a fresh listener tied to this row's current position, so a
			// recycled view reports clicks for the row it now shows.
			box.setOnClickListener(new CheckBoxListener(this, position));

		}
		return row;
	}

	/**
	 * Collects the paths whose ckstate value is true, looking each index up in dialog.filePaths.
	 * HashMap key order decides the order of the returned list.
	 */
	public List<String> getCheckedPaths() {
		List<String> path = new ArrayList<String>();
		for (Integer ite : ckstate.keySet()) {
			if (ckstate.get(ite)) {
				path.add(dialog.filePaths.get(ite));
			}
		}
		return path;
	}
}
