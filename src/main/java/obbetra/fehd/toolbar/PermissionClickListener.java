/*
 * Turns nine checkboxes for owner, group and other read, write and execute into a symbolic
 * permission string when the dialog button is clicked. It then passes that string and the file to
 * RootHelper.changePermission. The checkboxes and the file are fixed at construction, so the
 * string shows their state at click time.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

import org.holoeverywhere.widget.CheckBox;

import com.valvolio.file.FileUtils;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.RootHelper;

class PermissionClickListener implements DialogInterface.OnClickListener
{
    private final CheckBox ownerRead, ownerWrite, ownerExecute, groupRead, groupWrite, groupExecute, otherRead, otherWrite, otherExecute;
    
    /**
     * The target, whose full path is turned into a File only when the click arrives.
     */
    private final FileEntry file;
    
    PermissionClickListener( CheckBox ownerRead, CheckBox ownerWrite, CheckBox ownerExecute, CheckBox groupRead, CheckBox groupWrite, CheckBox groupExecute, CheckBox otherRead, CheckBox otherWrite, CheckBox otherExecute,
            FileEntry file )
    {
        this.ownerRead = ownerRead;
        this.ownerWrite = ownerWrite;
        this.ownerExecute = ownerExecute;
        
        this.groupRead = groupRead;
        this.groupWrite = groupWrite;
        this.groupExecute = groupExecute;
        
        this.otherRead = otherRead;
        this.otherWrite = otherWrite;
        this.otherExecute = otherExecute;
        
        this.file = file;
    }
    
    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        // Each slot holds its letter when the box is checked and '-' otherwise, in owner, group,
        // other order. For example, owner read and write plus group read and other read gives
        // rw-r--r--.
        byte mod[] = new byte[9];
        mod[0] = (byte) (ownerRead.isChecked() ? 'r' : '-');
        mod[1] = (byte) (ownerWrite.isChecked() ? 'w' : '-');
        mod[2] = (byte) (ownerExecute.isChecked() ? 'x' : '-');
        mod[3] = (byte) (groupRead.isChecked() ? 'r' : '-');
        mod[4] = (byte) (groupWrite.isChecked() ? 'w' : '-');
        mod[5] = (byte) (groupExecute.isChecked() ? 'x' : '-');
        mod[6] = (byte) (otherRead.isChecked() ? 'r' : '-');
        mod[7] = (byte) (otherWrite.isChecked() ? 'w' : '-');
        mod[8] = (byte) (otherExecute.isChecked() ? 'x' : '-');
        String scope = new String(mod);
        RootHelper.changePermission( FileUtils.getFile( file.getFullPath() ), scope );
    }
}
