/*
 * Shrinks an activity's content to the visible window area while the soft keyboard is up.
 * assistActivity hooks a global-layout listener onto the first child of android.R.id.content. On
 * each layout pass the listener compares the bottom of the visible frame with the root view height
 * and rewrites the child's layout height. clear detaches that same listener. If no content view is
 * set yet, assistActivity does nothing.
 */
package com.jalnoren.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android bug 5497: in full-screen windows adjustResize doesn't shrink the content when the soft
 * keyboard opens. This resizes the activity's content view to the visible area instead.
 */
public class AndroidBug5497Workaround {

    private View childOfContent;
    /**
     * Visible bottom last acted on. It starts at 0, so the first layout pass always goes through.
     */
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams layoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    public void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        childOfContent = content.getChildAt(0);
        layoutParams = childOfContent.getLayoutParams();
        // Kept in a field so clear removes this exact listener object.
        listener = this::possiblyResizeChildOfContent;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = childOfContent.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeightNow;
        // Example: with a 2000 px root and a visible bottom of 1200, the gap of 800 is more than
        // 500, so the child is pinned to 1200 px. A bottom of 1900 leaves a gap of 100 and
        // restores MATCH_PARENT.
        if (keyboardHeight > fullHeight / 4) {
            layoutParams.height = usableHeightNow;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    /**
     * Stops listening; the content keeps its last height.
     */
    public void clear() {
        if (childOfContent != null && listener != null) {
            childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        listener = null;
    }
}
