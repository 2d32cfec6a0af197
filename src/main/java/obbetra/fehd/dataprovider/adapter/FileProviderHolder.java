/*
 * Holds one DatabaseHelper built from the given Context, exposed through a public field.
 */
package obbetra.fehd.dataprovider.adapter;

import android.content.Context;

import obbetra.fehd.DatabaseHelper;

public class FileProviderHolder
{
	public DatabaseHelper provider = null;

	public FileProviderHolder(Context context)
	{
		provider = new DatabaseHelper(context);
	}
}
