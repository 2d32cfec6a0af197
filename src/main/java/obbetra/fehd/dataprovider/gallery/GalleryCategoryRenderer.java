/*
 * Draws the gallery bucket list in list and grid form. Names come from the data provider, while
 * counts and first-image paths are read directly from GalleryProvider.buckets. Both sources are
 * indexed by the same position, so they match only when bucketNames was rebuilt after the latest
 * sort. pickDrawable serves thumbnails from the app image cache before loading them.
 */
package obbetra.fehd.dataprovider.gallery;

import android.graphics.drawable.Drawable;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class GalleryCategoryRenderer extends AbsIconLoader {


    @Override
    public String getTitle() {
        return getFileLister().getString(R.string.gallery);
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.gallery);
    }

    @Override
    public int getViewType() {
        // 13 matches the provider type that GalleryProvider reports.
        return 13;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void bindListItem(ListHolder holder, int pos) {
        holder.nameText.setText((getDataProvider()).getItemName(pos));
        setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_gallery_icon), holder.iconView, pos);
    }

    @Override
    public void bindGridItem(GridHolder holder, int pos) {
        String itemName = getDataProvider().getItemName(pos);
        // For the caption count, the weixin bucket uses the settings count and every other bucket
        // uses its file list size. If the lookup throws, the count stays 0 and the caption reads
        // like "Name (0)".
        int itemNum = 0;

        try {
            if (itemName != null) {
                if (itemName.equals(getFileLister().getString(R.string.img_from_weixin))) {
                    itemNum = settings.getWeixinImgCount();

                } else {
                    // 显示文件个数
                    itemNum = GalleryProvider.buckets.get(pos).getValue().files.size();
                }
            }

        } catch (Exception e) {
        }

        String itemCap;

        // Only a negative count, which can come only from the settings value, drops the bracketed
        // number from the caption.
        if (itemNum < 0) {
            itemCap = itemName;
        } else {
            itemCap = itemName + " (" + itemNum + ")";
        }

        // The all-pictures and weixin buckets get fixed icons, and the others pass the gallery
        // icon to setIcon as the default.
        if (itemName.equals((getFileLister().getString(R.string.all_picture)))) {
            holder.thumbnail.setImageResource(R.drawable.img_class_gallery_icon);
        } else if (itemName.equals((getFileLister().getString(R.string.img_from_weixin)))) {
            holder.thumbnail.setImageResource(R.drawable.img_class_weixin_icon);
        } else {
             setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_gallery_icon),holder.thumbnail,pos);

        }
        holder.title.setText(itemCap);

    }

    @Override
    public String nameAt(int position) {
        String path = null;

        try {
            if (getDataProvider().getItemName(position) != null) {
                // The first file's path stands for the whole bucket. For the weixin bucket that
                // entry is null, so the exception is swallowed and null is returned.
                path = GalleryProvider.buckets.get(position).getValue().files.get(0).getFullPath();
            }
        } catch (Exception e) {
        }

        return path;
    }

    @Override
    public Drawable pickDrawable(String fullPath) {
        // On a cache miss the media icon is loaded, and a throw falls back to the gallery
        // drawable. A non-null result is cached under the path, so later calls skip loading.
        Drawable d = getFileLister().getImageCache().get(fullPath);
        if (d == null) {
            try {
                d = loadMediaIcon(fullPath);
            } catch (Throwable e) {
                d = getFileLister().getResources().getDrawable(R.drawable.img_class_gallery_icon);
            }

            if (d == null) {
                d = null;
            } else {
                getFileLister().getImageCache().put(fullPath, d);
            }
        }
        return d;
    }


}
