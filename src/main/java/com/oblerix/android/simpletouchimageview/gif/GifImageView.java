package com.oblerix.android.simpletouchimageview.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that plays a GIF given as bytes, fitted to the view and centred. Without a GIF it
 * draws as a plain ImageView.
 */
public class GifImageView extends ImageView {
    private Movie movie;
    private boolean playing;
    private long startTime;

    public GifImageView(Context context) {
        super(context);
        // Movie frames are drawn in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Until startAnimation, the first frame is shown.
     */
    public void setGifImage(byte[] data) {
        movie = (data == null) ? null : Movie.decodeByteArray(data, 0, data.length);
        invalidate();
    }

    public void startAnimation() {
        playing = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopAnimation() {
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        int duration = movie.duration();
        movie.setTime(playing && duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (playing) {
            invalidate();
        }
    }
}
