package obbetra.fehd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the main screen. It reports size changes, such as the soft keyboard opening or
 * closing, to its listener.
 */
public class ResizeRelativeLayout extends RelativeLayout {

	public interface OnResizeListener {
		void onResize(int width, int height, int oldWidth, int oldHeight);
	}

	private OnResizeListener listener;

	public ResizeRelativeLayout(Context context) {
		super(context);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onResize(w, h, oldw, oldh);
		}
	}
}
