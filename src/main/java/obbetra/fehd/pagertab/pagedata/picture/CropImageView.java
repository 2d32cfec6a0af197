package obbetra.fehd.pagertab.pagedata.picture;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * CropActivity's image: draws the crop highlights over it, and a finger moves the highlight it
 * touches inside, or resizes it from an edge.
 */
class CropImageView extends ImageViewTouchBase {
  final ArrayList<CropHighlightView> highlightViews = new ArrayList<CropHighlightView>();
  private CropHighlightView motionHighlight;
  private int motionEdge;
  private float lastX;
  private float lastY;

  CropImageView(Context context) {
    super(context);
  }

  void addHighlight(CropHighlightView highlight) {
    highlightViews.add(highlight);
    invalidate();
  }

  void removeHighlight(CropHighlightView highlight) {
    highlightViews.remove(highlight);
    invalidate();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Each highlight keeps its own copy of the image matrix; a refit moves it with the image.
    for (CropHighlightView highlight : highlightViews) {
      highlight.imageMatrix.set(getImageMatrix());
      highlight.syncDisplayRect();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (CropHighlightView highlight : highlightViews) {
      highlight.draw(canvas);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      for (CropHighlightView highlight : highlightViews) {
        int edge = highlight.getModeAt(event.getX(), event.getY());
        // 1 is no hit, 32 is inside; any other value names the edges touched.
        if (edge != 1) {
          motionHighlight = highlight;
          motionEdge = edge;
          lastX = event.getX();
          lastY = event.getY();
          highlight.setMode(edge == 32 ? CropMode.Move : CropMode.Grow);
          break;
        }
      }
      break;
    case MotionEvent.ACTION_MOVE:
      if (motionHighlight != null) {
        motionHighlight.applyDrag(motionEdge, event.getX() - lastX, event.getY() - lastY);
        lastX = event.getX();
        lastY = event.getY();
      }
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      if (motionHighlight != null) {
        motionHighlight.setMode(CropMode.None);
        motionHighlight = null;
      }
      break;
    }
    return true;
  }
}
