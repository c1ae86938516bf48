package com.talnelio.shop.views;

import android.view.View;

/**
 * Knows the inner scrollable view of the page a ScrollableLayout shows.
 */
public class ScrollableHelper {

    private ScrollableContainer currentScrollableContainer;

    /**
     * A page that scrolls inside a ScrollableLayout.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.currentScrollableContainer = scrollableContainer;
    }

    /**
     * True when the current page's view shows its top (or there is no page).
     */
    public boolean isTop() {
        View view = currentScrollableContainer == null ? null : currentScrollableContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
