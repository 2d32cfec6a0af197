/*
 * Handles taps on picker rows. For a directory it saves the tapped index under the current path,
 * navigates there and makes it selectedFile.
 */
package obbetra.fehd.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.valvolio.file.FileFactory;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener{
	final FileDialog owner;
	FileItemClickListener(FileDialog owner){
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		File file = FileFactory.getFile(owner.paths.get(index));
        if (file.isDirectory()) {
            // Saved before navigateTo so that coming back up restores this row.
            owner.scrollPositions.put(owner.currentPath, index);
            owner.navigateTo(owner.paths.get(index));
            owner.selectedFile = file;
            view.setSelected(true);
        }
	}
	
	
}
