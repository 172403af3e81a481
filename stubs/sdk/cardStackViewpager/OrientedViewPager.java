// Small replacement for the card-stack library's OrientedViewPager, which is not available here: a support-v4 ViewPager that can page vertically.
package cardStackViewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A ViewPager that pages horizontally or vertically. The paging itself stays horizontal: in
 * VERTICAL mode the touch event's x and y are swapped, so a vertical drag pages, and the page
 * transformer moves the pages back into a vertical layout.
 * <p>
 * support-v4 r7 has no page transformer, so this class adds one: it is applied after every
 * scroll and layout, with the page position computed as in later ViewPager versions (0 = current
 * page, 1 = next, -1 = previous).
 */
public class OrientedViewPager extends ViewPager {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /** Transforms one page for its position relative to the current scroll. */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private Orientation orientation = Orientation.HORIZONTAL;
    private int horizontalOverScrollMode;
    private PageTransformer pageTransformer;
    private boolean reverseDrawingOrder;
    private final ArrayList<View> drawingOrder = new ArrayList<View>();

    public OrientedViewPager(Context context) {
        super(context);
        horizontalOverScrollMode = getOverScrollMode();
    }

    public OrientedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalOverScrollMode = getOverScrollMode();
    }

    /** VERTICAL also turns off the (left/right) edge glow. */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        setOverScrollMode(orientation == Orientation.VERTICAL ? OVER_SCROLL_NEVER
                : horizontalOverScrollMode);
    }

    /**
     * @param reverseDrawingOrder true draws later pages first, so the current page is on top
     * @param transformer         applied to every page on each scroll, or null for none
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.reverseDrawingOrder = reverseDrawingOrder;
        this.pageTransformer = transformer;
        setChildrenDrawingOrderEnabled(transformer != null);
        applyTransformer();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applyTransformer();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransformer();
    }

    private void applyTransformer() {
        if (pageTransformer == null) {
            return;
        }
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
        if (pageWidth <= 0) {
            return;
        }
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDecor(child)) {
                continue;
            }
            float position = (child.getLeft() - getPaddingLeft() - scrollX) / (float) pageWidth;
            pageTransformer.transformPage(child, position);
        }
        invalidate();
    }

    private static boolean isDecor(View child) {
        return child.getLayoutParams() instanceof ViewPager.LayoutParams
                && ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (i == 0 || drawingOrder.size() != childCount) {
            drawingOrder.clear();
            for (int c = 0; c < childCount; c++) {
                drawingOrder.add(getChildAt(c));
            }
            // 按页的位置排序，reverse 时后面的页先画
            Collections.sort(drawingOrder, new Comparator<View>() {
                @Override
                public int compare(View a, View b) {
                    int d = a.getLeft() - b.getLeft();
                    return reverseDrawingOrder ? -d : d;
                }
            });
        }
        int index = indexOfChild(drawingOrder.get(i));
        return index >= 0 ? index : i;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swaps()) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // children get the event unchanged
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swaps()) {
            return super.onTouchEvent(ev);
        }
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev); // the caller may reuse the event
        return handled;
    }

    private boolean swaps() {
        return orientation == Orientation.VERTICAL && getWidth() > 0 && getHeight() > 0;
    }

    /** Swaps x and y, scaled to the other axis. Applying it twice restores the event. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }
}
