package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

class LoadImageTask extends AsyncTask<Void, Void, Boolean> {

    final ThumbnailAdapter adapter;

    private final int position;
    private final ImageView imageView;
    private Drawable drawable;

    LoadImageTask(ThumbnailAdapter adapter, int position, ImageView imageView) {
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            drawable = adapter.activity.getThumbnail(adapter.paths[position]);
            if (drawable == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // On failure nothing is set, so the view keeps whatever it showed before. Nor is anything
        // set once the view has been handed on to another position.
        if (isSuccess && Integer.valueOf(position).equals(imageView.getTag())) {
            if (adapter.paths[position].contains("content://") && adapter.bitmap != null) {
                imageView.setImageBitmap(adapter.bitmap);
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
