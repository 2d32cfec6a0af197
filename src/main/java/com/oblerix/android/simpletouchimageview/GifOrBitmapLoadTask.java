package com.oblerix.android.simpletouchimageview;

import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Loads the first path in the background: a GIF as its raw bytes, any other image as a Bitmap
 * sampled down to the target size. The result is null when the file is missing.
 */
public class GifOrBitmapLoadTask extends AsyncTask<String, Void, Object> {
    private final int targetWidth;
    private final int targetHeight;

    public GifOrBitmapLoadTask(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    protected Object doInBackground(String... paths) {
        String path = paths[0];
        if (path.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            return BitmapLoader.readFileBytes(path);
        }
        try {
            return BitmapLoader.decodeSampledFile(path, BitmapLoader.decodeBounds(path), targetWidth, targetHeight);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
