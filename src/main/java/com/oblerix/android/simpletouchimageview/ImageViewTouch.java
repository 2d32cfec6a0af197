/*
 * Image view that draws its bitmap through a matrix with two parts: baseMatrix fits the rotated
 * bitmap into the view, and suppMatrix carries the user's zoom and pan. getDisplayMatrix combines
 * them in that order, and each change is pushed with setImageMatrix. setImage waits for a measured
 * width by parking the call in pendingRunnable until onLayout runs it, and onLayout refits
 * baseMatrix for the new size. Bitmaps replaced through applyBitmap go to bitmapRecycler when it
 * is non-null, and zoomToPoint caps the suppMatrix scale at maxScale.
 */
package com.oblerix.android.simpletouchimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {
    private BitmapRecycler bitmapRecycler;

    public float currentScale;


    /**
     * Accumulated rotation in degrees for the rotate methods; rotateMatrix is rebuilt from it on
     * each call.
     */
    private float rotation = 0;
    Matrix rotateMatrix = new Matrix();

    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    /**
     * Reused output of getDisplayMatrix, so its contents change on every call.
     */
    protected final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    public final BitmapState imageState = new BitmapState(null);

    /**
     * Stay -1 until the first onLayout; getMaxScale divides by them.
     */
    int viewWidth = -1;
    int viewHeight = -1;

    protected Handler handler = new Handler();
    /**
     * Refreshed by setImage from getMaxScale and getMinScale.
     */
    public float maxScale;
    public float minScale;

    public ImageViewTouch(Context context) {
        super(context);

        initScaleType();
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScaleType();
    }

    /**
     * At most one deferred setImage is kept; a later call made before layout replaces the earlier
     * one.
     */
    private Runnable pendingRunnable = null;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = right-left;
        viewHeight = bottom-top;

        // Cleared before running so the deferred call is not replayed; it runs before the refit
        // below, so the refit uses the bitmap it installs.
        if (pendingRunnable != null) {
            final Runnable r = pendingRunnable;
            pendingRunnable = null;
            r.run();
        }

        // Refits to the new view size but keeps suppMatrix, so zoom and pan survive a relayout.
        if (imageState.getBitmap() != null) {
            computeFitMatrix(imageState, baseMatrix);
            setImageMatrix(getDisplayMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        applyBitmap(bitmap, 0);
    }

    /**
     * Turns on dithering for the new drawable. The previous bitmap goes to the recycler only if it
     * differs from the new one, so setting the same bitmap again does not recycle it.
     */
    private void applyBitmap(Bitmap bitmap, int rotation){
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }
        Bitmap old = imageState.getBitmap();
        imageState.setBitmap(bitmap);
        imageState.setRotation(rotation);
        
        if (old != null && old != bitmap && bitmapRecycler!=null) {
            bitmapRecycler.recycle(old);
        }
    }

    public void clear() {
        setImage((Bitmap)null, true);
    }

    public void setImage(Bitmap bitmap, boolean reset) {
        setImage(new BitmapState(bitmap), reset);
    }

    /**
     * The fit cannot be computed before the view has a width, so the call is stored and replayed
     * by onLayout.
     */
    public void setImage(BitmapState image, final boolean reset) {
        if (getWidth() <= 0) {
            pendingRunnable = new DeferredSetImage(this, image, reset);
            return;
        }

        if (image.getBitmap() != null) {
            computeFitMatrix(image, baseMatrix);
            applyBitmap(image.getBitmap(), image.getRotation());
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }

        // With reset, the user's zoom and pan are dropped; without it, they are reapplied on top
        // of the new fit.
        if (reset) {
            suppMatrix.reset();
        }

        setImageMatrix(getDisplayMatrix());
        
        maxScale = getMaxScale();
        minScale = getMinScale();

        // Holds the fit scale (x scale of baseMatrix), not the user zoom reported by getScale.
        currentScale = getMatrixScale(baseMatrix);
    }

    public void centerImage(boolean horizontal, boolean vertical) {
        centerImageCore(horizontal, vertical, false);
    }

    /**
     * On each axis, an image smaller than the view is centred; otherwise a gap at the leading edge
     * is closed first, then one at the trailing edge. Vertical example: view 1000 high, image
     * mapped to top 100 with height 600, so deltaY = (1000-600)/2 - 100 = 100. The shift goes into
     * suppMatrix, and noupdate skips pushing it to the view.
     */
    private void centerImageCore(boolean horizontal, boolean vertical, boolean noupdate) {
        float deltaX = 0, deltaY = 0;

        if (imageState.getBitmap() != null) {
            Matrix m = getDisplayMatrix();

            RectF rect = new RectF(0, 0, imageState.getBitmap().getWidth(), imageState.getBitmap().getHeight());

            m.mapRect(rect);

            float height = rect.height();
            float width = rect.width();

            if (vertical) {
                int height_ = getHeight();

                if (height < height_) {
                    deltaY = (height_ - height)/2 - rect.top;
                } else if (rect.top > 0) {
                    deltaY = -rect.top;
                } else if (rect.bottom < height_) {
                    deltaY = getHeight() - rect.bottom;
                }
            }

            if (horizontal) {
                int width_ = getWidth();

                if (width < width_) {
                    deltaX = (width_ - width)/2 - rect.left;
                } else if (rect.left > 0) {
                    deltaX = -rect.left;
                } else if (rect.right < width_) {
                    deltaX = width_ - rect.right;
                }
            }

            translate(deltaX, deltaY);

            if (!noupdate) {
                setImageMatrix(getDisplayMatrix());
            }
        }
    }

    private void initScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Fills the shared matrixValues array, so the value must be used before the next call.
     */
    protected float getMatrixValue(Matrix m, int index) {
        m.getValues(matrixValues);
        return matrixValues[index];
    }

    protected float getMatrixScale(Matrix m) {
        return getMatrixValue(m, Matrix.MSCALE_X);
    }

    public float getScale() {
        return getMatrixScale(suppMatrix);
    }

    /**
     * Scales uniformly to fit both sides, never above 3x, then centres. For a 1080x1920 view and a
     * 200x200 image, 5.4 and 9.6 are both capped to 3, and the offsets are (1080-600)/2 = 240 and
     * (1920-600)/2 = 660. The bitmap state's rotation is applied before the scale.
     */
    private void computeFitMatrix(BitmapState image, Matrix m) {
        float width = getWidth();
        float height = getHeight();
        float imageWidth = image.getWidth();
        float imageHeight = image.getHeight();

        m.reset();

        float widthScale = width / imageWidth;
        float heightScale = height / imageHeight;

        final float MAX_SCALE = 3.0f;

        // FIT the image to view by default
        widthScale = Math.min(widthScale, MAX_SCALE);
        heightScale = Math.min(heightScale, MAX_SCALE);

        float scale = Math.min(widthScale, heightScale);

        m.postConcat(image.getRotateMatrix());
        m.postScale(scale, scale);

        float dw = ( width - imageWidth * scale ) / 2;
        float dh = ( height - imageHeight * scale ) / 2;

        m.postTranslate(dw, dh);
    }

    public Matrix getDisplayMatrix() {

        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);

        return displayMatrix;
    }

    /**
     * Allows zooming to four times the larger image-to-view ratio, e.g. a 4000x3000 image in a
     * 1000x1500 view gives max(4, 2) * 4 = 16.
     */
    protected float getMaxScale() {
        if (imageState.getBitmap() == null) {
            return 1F;
        }

        return Math.max((float)imageState.getWidth()/(float)viewWidth,
                (float)imageState.getHeight()/(float)viewHeight) * 4;
    }

    /**
     * If the fit shrank the image, the user cannot zoom below the fit. Otherwise the limit is 1/s,
     * which shows the bitmap at its own pixel size, e.g. a fit of 2 allows 0.5.
     */
    protected float getMinScale() {
        float s = getMatrixScale(baseMatrix);

        if (s < 1.0f) {
            return 1.0f;
        }

        return 1.0f / s;
    }

    /**
     * scale is an absolute target for the suppMatrix factor; dividing by the current factor gives
     * the step for postScale, so current 2 and target 3 scale by 1.5 around (x, y). Recentring
     * afterwards closes gaps that the zoom opened.
     */
    protected void zoomToPoint(float scale, float x, float y) {
        float deltaScale = Math.min(scale, maxScale);

        deltaScale = deltaScale / getScale();

        suppMatrix.postScale(deltaScale, deltaScale, x, y);
        setImageMatrix(getDisplayMatrix());
        centerImage(true, true);
    }

    public void zoomToCenter(float scale) {
        final float cx = getWidth()/2F;
        final float cy = getHeight()/2F;

        zoomToPoint(scale, cx, cy);
    }

    /**
     * Pans so that (x, y) lands at the view centre, then zooms around that centre.
     */
    public void zoomAndCenter(float targetScale, float x, float y) {
        final float cx = getWidth()/2F;
        final float cy = getHeight()/2F;

        translateAndRefresh(cx - x, cy - y);
        zoomToPoint(targetScale, cx, cy);
    }

    public void scaleAround(float targetScale, float x, float y) {
        float deltaScale = targetScale / getScale();

        suppMatrix.postScale(deltaScale, deltaScale, x, y);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Updates suppMatrix and displayMatrix without pushing the result to the view; a later
     * setImageMatrix is needed to show it.
     */
    public void scaleAroundNoUpdate(float targetScale, float x, float y) {
        float deltaScale = targetScale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, x, y);
        getDisplayMatrix();
    }

    /**
     * Animates only the view itself, over 300 ms around the pixel pivot (x, y); the matrices are
     * untouched here, and ZoomAnimationListener receives the animation events.
     */
    public void animateZoom(float fromScale, float toScale, float x, float y) {
        ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale,
                                                      toScale, x, y);
        final int DEFAULT_DURATION = 300;
        animation.setDuration(DEFAULT_DURATION);
        animation.setAnimationListener(new ZoomAnimationListener(this));
        startAnimation(animation);
    }

    /**
     * Changes suppMatrix only; callers push the result with setImageMatrix.
     */
    protected void translate(float x, float y) {
        suppMatrix.postTranslate(x, y);
    }

    public void translateAndRefresh(float x, float y) {
        translate(x, y);
        setImageMatrix(getDisplayMatrix());
    }
    
    /**
     * 旋转
     */
    public void rotateBitmapBy90(Bitmap bitmap){
    	// The rotation field accumulates, so the source bitmap is turned by the running total:
    	// passing the same unrotated bitmap twice gives 90 and then 180 degrees. The result
    	// replaces the current image and resets zoom and pan.
    	int w = bitmap.getWidth();
    	int h = bitmap.getHeight();
    	
    	rotation += 90;
    	rotateMatrix.setRotate(rotation);
    	Bitmap newBitmap = null;
    	try{
    		// If createBitmap throws, the method returns and the view keeps its current image.
    		newBitmap= Bitmap.createBitmap(bitmap, 0, 0, w, h, rotateMatrix, true);
    	}catch(Exception e){
    		return;
    	}
    	
    	setImage(newBitmap, true);    	
    }
    
    public void rotateBitmapTo(Bitmap bitmap, int orientation){
    	int w = bitmap.getWidth();
    	int h = bitmap.getHeight();
    	
    	// orientation - 360 is the same turn as orientation (90 gives -270), and it also sets the
    	// base for later rotateBitmapBy90 calls.
    	rotation = orientation - 360;
    	rotateMatrix.setRotate(rotation);
    	Bitmap newBitmap = null;
    	try{
    		newBitmap= Bitmap.createBitmap(bitmap, 0, 0, w, h, rotateMatrix, true);
    	}catch(Exception e){
    		return;
    	}
    	
    	setImage(newBitmap, true);   
    }
}
