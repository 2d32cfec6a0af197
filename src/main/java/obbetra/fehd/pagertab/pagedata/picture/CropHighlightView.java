/*
 * Draws a crop selection over an image view and lets the user move or resize it. The selection is
 * kept as imageRect in image coordinates. computeDisplayRect maps it through a copy of the view
 * matrix into cropRect in view pixels, which is what draw uses. A touch handler calls getModeAt to
 * get edge flags, then applyDrag with screen deltas; that scales them into image space and passes
 * them to translate or resize, which clamp to limitRect, refresh cropRect and invalidate.
 * initialize must run before anything else, since it sets the matrix, rectangles, paints and
 * handle drawables.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import obbetra.fehd.R;

/**
 * @Package obbetra.fehd.pagertab.pagedata.picture
 * @ClassName: CropHighlightView
 */

class CropHighlightView {

    private final Paint dimPaint = new Paint();
    private final Paint dimPaintInactive = new Paint();
    private final Paint outlinePaint = new Paint();
    /**
     * When imageRect or imageMatrix is changed from outside this class, syncDisplayRect recomputes
     * this.
     */
    Rect cropRect; // cropRect is just another version of computeDisplayRect()
    View view;
    boolean hidden;// hide all the crop ui elements
    boolean active;
    private CropMode mode = CropMode.None;
    private boolean fixedAspect = false;
    private boolean circular = false;
    /**
     * Image-space bounds that translate and resize keep imageRect inside; built from the image
     * rect given to initialize.
     */
    private RectF limitRect;
    /**
     * initialize stores the caller's RectF itself, so drags change the caller's object too.
     */
    RectF imageRect;
    Matrix imageMatrix;
    /**
     * Width over height of the selection at initialize; used only when fixedAspect, to tie dy to
     * dx.
     */
    private float aspectRatio;

    private Drawable widthHandle;
    private Drawable heightHandle;
    private Drawable cornerHandle;

    public CropHighlightView(View v) {
	this.view = v;
    }

    /**
     * draw uses these handles in Grow mode, so this must have run first.
     */
    private void loadHandles() {
	Resources res = view.getResources();
	widthHandle = res.getDrawable(R.drawable.camera_crop_width);
	heightHandle = res.getDrawable(R.drawable.camera_crop_height);
	cornerHandle = res.getDrawable(R.drawable.indicator_autocrop);
    }

    public boolean getActive() {
	return this.active;
    }

    public void setActive(boolean active) {
	this.active = active;
    }

    /**
     * Inactive: only a black outline of cropRect. Active: the view outside the crop shape is
     * dimmed, then the outline and, in Grow mode, the handles are drawn.
     */
    protected void draw(Canvas canvas) {
	if (hidden) {
	    return; // don't draw
	}

	Paint paint;
	canvas.save();
	Path path = new Path();
	if (!getActive()) {
	    paint = outlinePaint;
	    paint.setColor(Color.BLACK);
	    canvas.drawRect(cropRect, paint);
	} else {
	    Rect viewDrawingRect = new Rect();
	    view.getDrawingRect(viewDrawingRect);
	    paint = outlinePaint;
	    if (circular) {
		float w = cropRect.width();
		float h = cropRect.height();
		path.addCircle(cropRect.left + w / 2, cropRect.top + h / 2,
			w / 2, Path.Direction.CW);
		paint.setColor(0xFFEF04D6);
	    } else {
		path.addRect(new RectF(cropRect), Path.Direction.CW);
		paint.setColor(0xFFFF8A00); // highlight border color
	    }
	    // DIFFERENCE removes the crop shape from the clip, so the dim fill leaves the selection
	    // undimmed.
	    canvas.clipPath(path, Region.Op.DIFFERENCE);
	    canvas.drawRect(viewDrawingRect, getActive() ? dimPaint
		    : dimPaintInactive);
	    // Undoing the save before drawing the outline and handles keeps them from being clipped
	    // away with the selection.
	    canvas.restore();
	    canvas.drawPath(path, paint);
	    if (mode == CropMode.Grow) {
		if (circular) {

		    int width = cornerHandle.getIntrinsicWidth();
		    int height = cornerHandle.getIntrinsicHeight();

		    // The handle is centred on the circle at 45 degrees, upper right. Width 200 gives
		    // radius 100 and d = round(70.71) = 71, so the handle sits at (centreX + 71, centreY −
		    // 71).
		    int d = (int) Math.round(Math.cos(/* 45deg */Math.PI / 4D)
			    * (cropRect.width() / 2D));
		    int x = cropRect.left + cropRect.width() / 2 + d - width
			    / 2;
		    int y = cropRect.top + cropRect.height() / 2 - d - height
			    / 2;
		    cornerHandle
			    .setBounds(x, y, x + cornerHandle.getIntrinsicWidth(),
				    y + cornerHandle.getIntrinsicHeight());
		    cornerHandle.draw(canvas);

		} else {
		    int left = cropRect.left + 1;
		    int right = cropRect.right + 1;
		    int top = cropRect.top + 4;
		    int bottom = cropRect.bottom + 3;

		    // Half sizes let each handle be centred on its edge point: width handles at the
		    // vertical middle of the left and right edges, height handles at the horizontal middle
		    // of the top and bottom.
		    int widthWidth = widthHandle.getIntrinsicWidth() / 2;
		    int widthHeight = widthHandle.getIntrinsicHeight() / 2;
		    int heightHeight = heightHandle.getIntrinsicHeight() / 2;
		    int heightWidth = heightHandle.getIntrinsicWidth() / 2;

		    int yMiddle = cropRect.top
			    + (cropRect.bottom - cropRect.top) / 2;
		    int xMiddle = cropRect.left
			    + (cropRect.right - cropRect.left) / 2;

		    widthHandle.setBounds(left - widthWidth, yMiddle
			    - widthHeight, left + widthWidth, yMiddle
			    + widthHeight);
		    widthHandle.draw(canvas);
		    widthHandle.setBounds(right - widthWidth, yMiddle
			    - widthHeight, right + widthWidth, yMiddle
			    + widthHeight);
		    widthHandle.draw(canvas);

		    heightHandle.setBounds(xMiddle - heightWidth, top
			    - heightHeight, xMiddle + heightWidth, top
			    + heightHeight);
		    heightHandle.draw(canvas);
		    heightHandle.setBounds(xMiddle - heightWidth, bottom
			    - heightHeight, xMiddle + heightWidth, bottom
			    + heightHeight);
		    heightHandle.draw(canvas);
		}
	    }
	}
    }

    public void setMode(CropMode mode) {
	// Redraws only when the mode really changes.
	if (mode != this.mode) {
	    this.mode = mode;
	    view.invalidate();
	}
    }

    // Determines which edges are hit by touching at (x, y)
    // Hit flags: 1 none, 2 left, 4 right, 8 top, 16 bottom, 32 move
    public int getModeAt(float xx, float yy) {
	// For a circle, the touch's distance from the centre is compared with the radius. Within 20 px
	// of the ring, the larger of |dx| and |dy| picks one edge flag. Inside the ring is 32, outside
	// is 1. Centre (100,100), radius 50, touch (100,45): distance 55, off by 5, dy dominant and
	// negative, so 8.
	int edge = 1;
	Rect displayRect = computeDisplayRect();
	if (circular) {
	    float tempDx = xx - displayRect.centerX();
	    float tempDy = yy - displayRect.centerY();
	    int edgeDistanceX = (int) Math.sqrt(tempDx * tempDx + tempDy
		    * tempDy);
	    int circleRadius = cropRect.width() / 2;
	    int distanceFromCircle = Math.abs(edgeDistanceX - circleRadius);
	    if (distanceFromCircle <= 20) {
		if (Math.abs(tempDy) > Math.abs(tempDx)) {
		    edge = tempDy < 0 ? 8 : 16;
		} else {
		    edge = tempDx < 0 ? 2 : 4;
		}
	    } else {
		if (edgeDistanceX < circleRadius) {
		    edge = 32;
		} else {
		    edge = 1;
		}
	    }
	} else {
	    // Rectangle flags are OR'd onto 1, so a corner gives two edges: near the left and top
	    // gives 1|2|8 = 11. The 20 px band is also allowed past the ends of each edge.
	    boolean yInRange = (yy >= displayRect.top - 20)
		    && (yy < displayRect.bottom + 20);
	    boolean xInRange = (xx >= displayRect.left - 20)
		    && (xx < displayRect.right + 20);
	    edge = 1;
	    if ((Math.abs(displayRect.left - xx) < 20) && yInRange) {
		edge |= 2;
	    }
	    if ((Math.abs(displayRect.right - xx) < 20) && yInRange) {
		edge |= 4;
	    }
	    if ((Math.abs(displayRect.top - yy) < 20) && xInRange) {
		edge |= 8;
	    }
	    if ((Math.abs(displayRect.bottom - yy) < 20) && xInRange) {
		edge |= 16;
	    }
	    // Move is chosen only when no edge is near and the point is inside.
	    if ((edge == 1) && displayRect.contains((int) xx, (int) yy)) {
		edge = 32;
	    }
	}
	return edge;
    }

    // Handles motion (dx, dy) in screen space.
    // The "edge" parameter specifies which edges the user is dragging.
    void applyDrag(int edge, float dx, float dy) {
	Rect displayRect = computeDisplayRect();
	if (edge == 1) {
	    return;
	} else if (edge == 32) {
	    // Convert to image space before sending to translate()
	    translate(dx * (imageRect.width() / displayRect.width()), dy
		    * (imageRect.height() / displayRect.height()));
	} else {
	    // 6 is the left|right bits and 0x18 the top|bottom bits. An axis with no dragged edge gets
	    // no motion.
	    if ((edge & 6) == 0) {
		dx = 0;
	    }

	    if ((edge & 0x18) == 0) {
		dy = 0;
	    }

	    // Convert to image space before sending to resize
	    int directionXNeg = ((edge & 2) != 0) ? -1 : 1;
	    int directionYNeg = ((edge & 8) != 0) ? -1 : 1;
	    // resize grows both sides by the same amount, so dragging the left or top edge outward
	    // (negative delta) must become positive growth. Example at 2 image px per screen px: the
	    // left edge dragged −10 becomes dx = 20, widening the rect by 40.
	    resize(dx * (imageRect.width() / displayRect.width())
		    * directionXNeg, dy * (imageRect.height() / displayRect.height())
		    * directionYNeg);
	}
    }

    /**
     * After the offset, a selection past the left or top of limitRect is pushed back, then one
     * past the right or bottom. If it is larger than the limit, the second push wins.
     */
    void translate(float dx, float dy) {
	Rect invalRect = new Rect(cropRect);
	imageRect.offset(dx, dy);
	imageRect.offset(Math.max(0, limitRect.left - imageRect.left),
		Math.max(0, limitRect.top - imageRect.top));
	imageRect.offset(Math.min(0, limitRect.right - imageRect.right),
		Math.min(0, limitRect.bottom - imageRect.bottom));

	cropRect = computeDisplayRect();
	invalRect.union(cropRect);
	// The repaint area is the union of the old and new rects, grown by 10 px on each side to take
	// in the stroke and handles.
	invalRect.inset(-10, -10);
	view.invalidate(invalRect);
    }

    /**
     * dx and dy are growth per side, applied with inset(-dx, -dy). With a fixed aspect, the
     * nonzero one sets the other.
     */
    void resize(float dx, float dy) {
	if (fixedAspect) {
	    if (dx != 0) {
		dy = dx / aspectRatio;
	    } else if (dy != 0) {
		dx = dy * aspectRatio;
	    }
	}

	RectF originalImageRect = new RectF(imageRect);
	// Growth is capped so the width can't pass the limit. Width 80, limit 100, dx 15: 80 + 30 >
	// 100, so dx becomes 10.
	if (dx > 0 && originalImageRect.width() + 2 * dx > limitRect.width()) {
	    dx = (limitRect.width() - originalImageRect.width()) / 2F;
	    if (fixedAspect) {
		dy = dx / aspectRatio;
	    }
	}
	if (dy > 0 && originalImageRect.height() + 2 * dy > limitRect.height()) {
	    dy = (limitRect.height() - originalImageRect.height()) / 2F;
	    if (fixedAspect) {
		dx = dy * aspectRatio;
	    }
	}
	originalImageRect.inset(-dx, -dy);
	// center image
	if (originalImageRect.width() < 25) {
	    // Width is kept at least 25 by growing equally on both sides. The height minimum follows
	    // the aspect ratio when it is fixed.
	    originalImageRect.inset(-(25 - originalImageRect.width()) / 2, 0f);
	}
	float heightCap = fixedAspect ? (25F / aspectRatio) : 25F;
	if (originalImageRect.height() < heightCap) {
	    originalImageRect.inset(0f, -(heightCap - originalImageRect.height()) / 2F);
	}

	// Shifts the rect back inside limitRect on each axis without changing its size.
	if (originalImageRect.left < limitRect.left) {
	    originalImageRect.offset(limitRect.left - originalImageRect.left, 0);
	} else if (originalImageRect.right > limitRect.right) {
	    originalImageRect.offset(-(originalImageRect.right - limitRect.right), 0);
	}
	if (originalImageRect.top < limitRect.top) {
	    originalImageRect.offset(0, limitRect.top - originalImageRect.top);
	} else if (originalImageRect.bottom > limitRect.bottom) {
	    originalImageRect.offset(0, -(originalImageRect.bottom - limitRect.bottom));
	}
	imageRect.set(originalImageRect);
	cropRect = computeDisplayRect();
	view.invalidate();
    }

    public Rect getImageRect() {
	// The casts truncate toward zero, where computeDisplayRect rounds.
	return new Rect(
		(int) imageRect.left,
		(int) imageRect.top,
		(int) imageRect.right,
		(int) imageRect.bottom
	);
    }

    // Returns the cropping rectangle in display coordinates, used for drawing the
    // cropping rectangle. imageRect is the cropping rectangle in image space.
    private Rect computeDisplayRect() {
	// Maps a copy so that mapRect doesn't change imageRect.
	RectF mapImageRect = new RectF(imageRect.left, imageRect.top,
		imageRect.right, imageRect.bottom);
	imageMatrix.mapRect(mapImageRect);
	return new Rect(Math.round(mapImageRect.left),
		Math.round(mapImageRect.top),
		Math.round(mapImageRect.right),
		Math.round(mapImageRect.bottom)
	);
    }

    public void syncDisplayRect() {
	this.cropRect = computeDisplayRect();
    }

    /**
     * circle forces a fixed aspect. square is read only when circle is false.
     */
    public void initialize(Matrix m, Rect imageRect, RectF r,
	    boolean circle, boolean square) {
	boolean fixedAspect = false;
	if (circle) {
	    fixedAspect = true;
	} else if (square) {
	    fixedAspect = square;
	}
	// Copied, so later changes to m don't move the overlay.
	imageMatrix = new Matrix(m);
	this.imageRect = r;
	this.limitRect = new RectF(imageRect);

	this.fixedAspect = fixedAspect;
	this.circular = circle;

	aspectRatio = this.imageRect.width() / this.imageRect.height();
	cropRect = computeDisplayRect();
	dimPaint.setARGB(0x7D, 0x32, 0x32, 0x32);
	dimPaintInactive.setARGB(0x7D, 0x32, 0x32, 0x32);
	outlinePaint.setStrokeWidth(3F);
	outlinePaint.setStyle(Paint.Style.STROKE);
	outlinePaint.setAntiAlias(true);
	// Resets the mode without invalidating the view.
	mode = CropMode.None;
	loadHandles();
    }
}
