/*
 * Builds a breadcrumb dialog for the tab's current path and opens the ancestor the user taps in
 * the current provider. showPathDialog fills two parallel lists, labels and full paths, walking
 * from the current folder up to a root. PathClickListener later creates an instance with the path
 * list and calls onPathChosen with the tapped index.
 */
package obbetra.fehd.actions;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.helper.StringArrayUtils;
import obbetra.fehd.helper.PathUtils;
import obbetra.fehd.pagertab.PagerTabFragment;

public class PathChoicePicker {

	public static void showPathDialog(FileLister context, PagerTabFragment pagertab) {
		ArrayList<CharSequence> folders = new ArrayList<CharSequence>();
		List<String> paths = new ArrayList<String>();
		String path = pagertab.getCurrentPath();
		// Walks up one parent at a time until a root: an empty folder name, the SMB server list or
		// "/". Every branch adds to folders and paths together, so index i of folders always
		// labels index i of paths.
		while(true){
			String folderName = PathUtils.getFileName(path);
			if (folderName.equals("")) {
				folders.add("/");
				paths.add(path);
				break;
			} else {
				folders.add(folderName);
				paths.add(path);
				path = PathUtils.getParentPath(path);
				if (path.equals("fe://smbservers")) {
					paths.add(path);
					folders.add(context.getString(R.string.smb_servers));
					break;
				}
				if (path.equals("/")){
					folders.add("/");
					paths.add(path);
					break;
				}
			}
		}
		
		PathClickListener onClickListener = new PathClickListener(paths,context,folders,pagertab);
		new AlertDialog.Builder(context)
		.setTitle(R.string.directory)
		.setItems(StringArrayUtils.toArray(folders),
				onClickListener).show();
	}


	List<String> paths;
	
	public PathChoicePicker(List<String> paths, FileLister fileLister) {
		this.paths = paths;
	}

	public void onPathChosen(Context context, ArrayList<CharSequence> selectFileItems, int item, int flags) {
		 FileLister lister=(FileLister) context;
		 String path = paths.get(item);
		 FileDataProvider fileProvider = lister.getCurrentProvider();
		 // Only list-based providers can open a path; with any other provider the tap does
		 // nothing.
		 if (fileProvider instanceof BaseListProvider){
			 ((BaseListProvider)fileProvider).pageData.openProvider(path,flags);
		 }
		
				 
	}
	
	

}
