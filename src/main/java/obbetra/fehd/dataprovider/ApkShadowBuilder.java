/*
 * Draws a drag shadow from a fixed app-package icon. FileDragListener uses it when no entry list
 * has been set. The shadow is 100 pixels wide and as tall as the dragged view, and the touch point
 * sits to the right of and below the icon.
 */
package obbetra.fehd.dataprovider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import obbetra.fehd.R;

class ApkShadowBuilder extends View.DragShadowBuilder {
    final FileDragListener outer;
	
	private Context context;

	public ApkShadowBuilder(FileDragListener fileDragListener, View v, Context context) {
		super(v);
		this.outer = fileDragListener;
		this.context = context;
	}

	@Override
	public void onDrawShadow(Canvas canvas) {
		
		// The icon is decoded again on each draw and placed 10 pixels in and 20 pixels down.
		Bitmap adkIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_class_apk_icon);
		canvas.drawBitmap(adkIcon, 10, 20, null);
		
	}

	@Override
	public void onProvideShadowMetrics(Point outShadowSize,
			Point outShadowTouchPoint) {

		View v = getView();
		int height = v.getHeight();

		int width = 100;
		int bmpHeight = height/2;
		outShadowSize.set(width, height);
		// For a view 80 pixels tall, the touch point is (110, 80), since 80/2 + 40 = 80.
		outShadowTouchPoint.set(110, bmpHeight+40);
	}
}
