/*
 * Horizontal scroll view that keeps a selected tab in view. setSelectedIndex and size changes only
 * mark a scroll as pending, and the next onDraw performs it once the view's width is known.
 */
package obbetra.fehd.pagertab;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import obbetra.fehd.FeApp;

public class TabHorizontalScrollView extends HorizontalScrollView {

    private int selectedIndex;
    private boolean pendingScroll;

    public TabHorizontalScrollView(Context context) {
        super(context);
    }

    public TabHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        pendingScroll=true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        pendingScroll=true;
    }

    /**
     * x is dpToPixels(116.66667) times the field selectedIndex, not the index argument, minus half
     * the width left after dpToPixels(146.66667). Example: if these give 117 and 147 px, width 480
     * and selectedIndex 2 give 234 - 333/2 = 234 - 166 = 68.
     */
    private void scrollToSelected(int index, int selectedWidth) {
        // centre the selected tab within the given width
        int x = FeApp.getInstance().dpToPixels(116.66667F) * selectedIndex - (selectedWidth - FeApp.getInstance().dpToPixels(146.66667F)) / 2;
        smoothScrollTo(x, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The flag is cleared after scrolling, so the redraws caused by the smooth scroll do not
        // start it again.
        if(pendingScroll){
            scrollToSelected(selectedIndex, getWidth());
            pendingScroll = false;
        }
    }
}
