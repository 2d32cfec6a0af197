/*
 * Deletes the bookmarks at the provider's selected positions when the confirming dialog button is
 * clicked. It then reloads the provider and refreshes the current page's path bar so the list and
 * the path bar show the removal.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import obbetra.fehd.bookmark.Bookmark;
import obbetra.fehd.bookmark.BookmarkManager;

class DeleteSelectedListener implements DialogInterface.OnClickListener
{
    final FileActions host;
    
    DeleteSelectedListener( FileActions host )
    {
        this.host = host;
    }
    
    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        Set<Integer> positions = host.provider.getSelectedPositions();
        // A null or empty selection returns before the bookmark store or the view is touched.
        if ( null == positions || positions.isEmpty() )
        {
            return;
        }
        
        List<Bookmark> bookmarksToDelete = new ArrayList<Bookmark>( positions.size() );
        for ( Integer p : positions )
        {
            Bookmark bookmark = BookmarkManager.getBookmark( p );
            if ( bookmark != null )
            {
                bookmarksToDelete.add( bookmark );
            }
        }
        BookmarkManager.removeAll( bookmarksToDelete );
        host.provider.reload();
        host.provider.getLister().getCurrentPage().updatePathBar();
    }
    
}
