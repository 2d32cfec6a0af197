/*
 * Binds list and grid rows for remote media entries from a MediaFolderProvider, choosing the name,
 * the size or version text and the icon by the provider's static category. Categories 1 and 2 get
 * mime-based icons. Categories 0, 6 and 7 get a placeholder drawable passed through loadIconInto,
 * and any other category falls back to setFileIcon. pickDrawable supplies drawables for a thumb
 * key in categories 0, 6 and 7: it checks the lister's image cache, then fetches from the current
 * host through JmdnsManager, and caches a default drawable when the fetch returns null. Because
 * category is static, this adapter and every MediaFolderProvider instance read the same value.
 */
package obbetra.fehd.dataprovider.dns;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

import com.valvolio.fejmdns.JmdnsManager;

@SuppressWarnings("deprecation")
public class MediaAdapter extends AbsIconLoader {

	/**
	 * Tab and screen titles both come from the category title, so both change whenever the static
	 * category changes.
	 */
	@Override
	public String getTabTitle() {
		return ((MediaFolderProvider)  getDataProvider()).getCategoryTitle();
		}
	@Override
	public String getTitle() {	
		 return ((MediaFolderProvider)  getDataProvider()).getCategoryTitle();

	}
	@Override
	public void bindListItem(ListHolder viewHolder, int index) {
	       // The favourite box is hidden before the entry is looked up, so it stays hidden even
	       // when the entry is null.
	       if(viewHolder.favBox!=null) viewHolder.favBox.setVisibility(View.GONE);
	      
	       MediaFolderProvider provider = ((MediaFolderProvider) getDataProvider());
	       final FileEntry entry = provider.getEntryAt(index); 
	       if(entry != null) {
	           String name = provider.getItemName(index) ;
	           // With no provider name, the last path segment is used: "/music/song.mp3" gives
	           // "song.mp3". A path with no slash gives the whole path, because lastIndexOf
	           // returns -1 and substring then starts at 0.
	           if(TextUtils.isEmpty(name)&&!TextUtils.isEmpty(entry.getFullPath()))
	           {
	        	   try{
	        	   name = entry.getFullPath().substring(entry.getFullPath().lastIndexOf("/")+1);
	        	   }catch (Exception e) {}
	           }
	           viewHolder.nameText.setText(name);
	           viewHolder.sizeText.setVisibility(View.VISIBLE);
		       // Apps show their version instead of a size. With no version, sizeText is
		       // cleared.
		       if(MediaFolderProvider.getCategory()==7 &&entry instanceof MediaFileEntry){
		    	   MediaFileEntry app = (MediaFileEntry)entry;
		    	   String version = app.fileInfo.getVersion();
		    	   if(!TextUtils.isEmpty(version)){
		    	   viewHolder.sizeText.setText(getFileLister().getString(R.string.apk_version)+" : "+version);		    		   
		    	   }else{
		    	   viewHolder.sizeText.setText("");
		    	   }
		       }else{
		           // Entries from MediaFolderProvider are MediaFileEntry objects, whose
		           // getLastModified returns the remote size from fileInfo, so this line shows a
		           // formatted size.
		           viewHolder.sizeText.setText(AppUtils.formatSize(entry.getLastModified()));  
		       }
	         // The icon choice follows the same category order as bindGridItem. For category 7,
	         // though, the list uses the package manager's default activity icon, while the grid
	         // uses img_class_app_icon.
	         if(MediaFolderProvider.getCategory()==1)
	         {
	        	 setFileIconByMime("audio", index, viewHolder.iconView);
	         }else if(MediaFolderProvider.getCategory()==2)
	         {
	        	 setFileIconByMime("video", index, viewHolder.iconView);
	         }else if(MediaFolderProvider.getCategory()==7)
	         {
	        		loadIconInto(getFileLister().getPackageManager().getDefaultActivityIcon(),viewHolder.iconView, index);
	         }else if(MediaFolderProvider.getCategory()==0)
	         {
	        	  loadIconInto(getFileLister().getResources().getDrawable(R.drawable.img_class_gallery_icon), viewHolder.iconView, index);		  
		     }else if (MediaFolderProvider.getCategory() == 6) {
				 loadIconInto(getFileLister().getResources().getDrawable(R.drawable.img_class_apk_icon), viewHolder.iconView, index);		  
		     }else{
	        	 setFileIcon(index, viewHolder.iconView);
	         }

	       }
	   }

	@Override
	public void bindGridItem(GridHolder gridHolder, int index) {
		// Unlike bindListItem, there is no path fallback and no null-entry check; an index at or
		// past the end gives an empty title from getItemName.
		String thumbnail =  getDataProvider().getItemName(index);
		gridHolder.title.setText(thumbnail);

        if(MediaFolderProvider.getCategory()==1)
        {
        	setFileIconByMime("audio", index, gridHolder.thumbnail);
        }else if(MediaFolderProvider.getCategory()==2)
        {
	         setFileIconByMime("video", index, gridHolder.thumbnail);
	     }
        else if(MediaFolderProvider.getCategory()==7)
	       {
	    	   loadIconInto(getFileLister().getResources().getDrawable(R.drawable.img_class_app_icon),gridHolder.thumbnail, index);
	       }
       else if(MediaFolderProvider.getCategory()==0)
	       {
	    	   loadIconInto(getFileLister().getResources().getDrawable(R.drawable.img_class_gallery_icon),gridHolder.thumbnail, index); 	   
		  }
		else if (MediaFolderProvider.getCategory() == 6) {
				loadIconInto(getFileLister().getResources().getDrawable(R.drawable.img_class_apk_icon), gridHolder.thumbnail, index); 	   
		  }
        else
        {
        	setFileIcon(index, gridHolder.thumbnail);
        	
        	
        }        
	}	
	/**
	 * This is protected so a subclass can change how placeholders are applied; here it only
	 * forwards to setIcon.
	 */
	protected void loadIconInto(Drawable icon, ImageView target, int position) {
		setIcon(icon, target, position);
		 
	}

    @Override
    public Drawable pickDrawable(String thumb) {
        //get icon or thumbnail for images, apps and apks
        Drawable icon = null;
        // Categories other than 0, 6 and 7 return null without reading or writing the cache.
        if (MediaFolderProvider.getCategory() == 0 ||
            MediaFolderProvider.getCategory() == 7 ||
        		MediaFolderProvider.getCategory() == 6) {
        	//try the icon cache first
            icon = getFileLister().getImageCache().get(thumb);
            // On a cache miss the thumb key is fetched from the shared host. Category 7 uses
            // loadThumbnailFromPath with "app", category 6 the same with "apk", and category 0
            // uses loadThumbnail.
            if(icon == null) {
                MediaFolderProvider provider = (MediaFolderProvider) getDataProvider();
                
                if (MediaFolderProvider.getCategory() == 7) {
	                icon = JmdnsManager.loadThumbnailFromPath(provider.lister,
	                		provider.getHost(), thumb, "app");
	
	                //get default icon if remote icon is unavailable
	                if(icon == null) {
	                    icon = getFileLister().getResources().getDrawable(R.drawable.img_class_app_icon);
	                    // Only the fallback drawable is put into the cache here; a fetched remote
	                    // icon is returned without being stored by this method.
	                    getFileLister().getImageCache().put(thumb, icon);
	                }
                }else  if (MediaFolderProvider.getCategory() == 6) {
  	                icon = JmdnsManager.loadThumbnailFromPath(provider.lister,
  	                		provider.getHost(), thumb, "apk");
  	
  	                //get default icon if remote icon is unavailable
  	                if(icon == null) {
  	                    icon = getFileLister().getResources().getDrawable(R.drawable.img_class_apk_icon);
  	                    getFileLister().getImageCache().put(thumb, icon);
  	                }
  	            }
                else {
                	   //load from remote stream
	                icon = JmdnsManager.loadThumbnail(provider.lister, provider.getHost(), thumb);
	
	                //get default icon if remote icon is unavailable
	                if(icon == null) {
	                    icon = getFileLister().getResources().getDrawable(R.drawable.img_class_gallery_icon);
	                    getFileLister().getImageCache().put(thumb, icon);
	                }                	
                }
            }
        }
        return icon;
    }
	@Override
	public int getViewType() {
		return 98;
	}
	
}
