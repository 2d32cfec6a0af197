/*
 * File filter that accepts directories only; the page it holds is stored but `accept` never reads
 * it.
 */
package obbetra.fehd.pagertab.pagedata.a;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter
{
	final OneClickCleanPage page;
	
	DirectoryFilter(OneClickCleanPage page)
	{
		this.page = page;
	}
	
	@Override
	public boolean accept(File file)
	{
		return file.isDirectory();
	}
}
