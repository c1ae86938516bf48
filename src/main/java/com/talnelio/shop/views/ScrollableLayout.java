package com.talnelio.shop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header: scrolling up first moves the header away, then
 * the page below scrolls; scrolling down brings the header back once the page is at its top. The
 * page is told through getHelper().setCurrentScrollableContainer.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper helper = new ScrollableHelper();
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean decided;
    private boolean verticalDrag;
    private boolean flingUp;
    private int lastScrollerY;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    /**
     * As high as the parent plus the header, so that with the header scrolled away the children
     * below it fill the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head != null) {
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = head.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                decided = false;
                verticalDrag = false;
                downX = x;
                downY = y;
                lastY = y;
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!decided && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    decided = true;
                    verticalDrag = Math.abs(y - downY) > Math.abs(x - downX);
                }
                if (verticalDrag) {
                    // Moving the layout moves the page with the finger, so the page itself sees no
                    // movement while the header goes or comes.
                    float deltaY = lastY - y;
                    if (deltaY > 0 || helper.isTop()) {
                        scrollBy(0, (int) (deltaY + 0.5f));
                    }
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (verticalDrag) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocityY = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minimumVelocity) {
                        flingUp = velocityY > 0;
                        lastScrollerY = getScrollY();
                        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        invalidate();
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            if (flingUp || helper.isTop()) {
                scrollBy(0, currY - lastScrollerY);
            }
            lastScrollerY = currY;
            if (flingUp ? getScrollY() >= maxY : getScrollY() <= 0) {
                scroller.abortAnimation();
            } else {
                invalidate();
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
    }

    /**
     * Lets a SwipeRefreshLayout around it refresh only with the header shown and the page at its
     * top.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return getScrollY() > 0 || !helper.isTop();
        }
        return super.canScrollVertically(direction);
    }
}
