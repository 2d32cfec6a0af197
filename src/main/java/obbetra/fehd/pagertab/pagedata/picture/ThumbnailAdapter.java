package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import obbetra.fehd.R;

class ThumbnailAdapter extends BaseAdapter {

    final ImageGalleryActivity activity;

    private int count;
    private LayoutInflater inflater;
    String[] paths;
    Bitmap bitmap;

    ThumbnailAdapter(ImageGalleryActivity activity, String[] paths) {
        super();
        this.activity = activity;

        // Changes the caller's array in place, and replace removes every occurrence of the prefix,
        // not just the leading one.
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].startsWith("file://")) {
                paths[i] = paths[i].replace("file://", "");
            }
        }

        this.paths = paths;
        count = paths.length;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Leaves paths null; getView doesn't read it while bitmap is set.
     */
    public ThumbnailAdapter(ImageGalleryActivity activity, Bitmap bitmap) {
        super();
        this.activity = activity;
        this.bitmap = bitmap;
        count = 1;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // A recycled view is reused; the inflated layout's root must be an ImageView for the cast.
        ImageView image = (ImageView) view;
        if (image == null) {
            image = (ImageView) inflater.inflate(R.layout.item_gallery_image, container, false);
        }

        // With no fixed bitmap, each call starts an asynchronous load. Errors are only printed.
        // The view is tagged with its position, so a load for an earlier position leaves it be.
        if (bitmap == null) {
            image.setTag(position);
            try {
                loadImage(image, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            image.setImageBitmap(bitmap);
        }
        return image;
    }

    private void loadImage(final ImageView imageView, int position) {
        // Every call starts a new task, even when the same position is shown again.
        new LoadImageTask(this, position, imageView).execute();
    }
}
