/*
 * Hosts DiyTagView children, routes each touch to the tag under the finger and reports taps, moves
 * and deletions through TagCallback. On a press, dispatchTouchEvent makes the topmost child whose
 * tag area holds the point currentView. If a tag is already current and the press lands on another
 * one, that tag is held as pendingView until the gesture ends. Both tags receive every later event
 * of the gesture, and on release or cancel the pending tag becomes current. Each added child gets
 * a TagControlCallback so it can ask to be removed, and setEditable switches all of this on or off
 * together.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.utils.ScreenUtil;

public class DiyLayout extends FrameLayout {

    private boolean editable = true;
    private TagCallback callback;

    /**
     * Tag that gets events first. It is cleared after a release on which it has no focus status,
     * and when it is deleted.
     */
    private DiyTagView currentView;
    /**
     * Tag pressed while another one is current; it lasts only until the end of that gesture, when
     * it replaces currentView.
     */
    private DiyTagView pendingView;
    private float touchSlop = ScreenUtil.dp2px(5);
    private float touchDownX;
    private float touchDownY;
    /**
     * Set on a press inside the current tag's area but outside isTouchInside. Cleared once the
     * finger moves further than touchSlop, and reset at every release.
     */
    private boolean dragging;

    private OnTouchListener tagLayoutTouchListener;


    public DiyLayout(Context context) {
        super(context);
    }

    public DiyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Disabling clears both tracked tags and removes focus and edit status from every child.
     * Enabling only restores edit status, so no tag regains focus until setCurrentEditView picks
     * one. The cast to DiyTagView relies on addView's type check.
     */
    private void refreshEditStatus() {
        if (!editable) {
            currentView = null;
            pendingView = null;
            for (int i = 0, size = getChildCount(); i < size; i++) {
                DiyTagView view = (DiyTagView) getChildAt(i);
                view.setFocusStatus(editable);
                view.setIsOnEditStatus(editable);
            }
        } else {
            for (int i = 0, size = getChildCount(); i < size; i++) {
                DiyTagView view = (DiyTagView) getChildAt(i);
                view.setIsOnEditStatus(editable);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) throws RuntimeException {
        super.addView(child, index, params);
        if (!DiyTagView.class.isInstance(child)) {
            throw new RuntimeException("add到DiyLayout的View必须是DiyTagView");
        }
        // Each accepted tag is wired to this layout through its own TagControlCallback and takes
        // the current edit status, so a tag added while locked starts uneditable.
        DiyTagView view = DiyTagView.class.cast(child);
        view.setControlCallback(new TagControlCallback());
        view.setIsOnEditStatus(editable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While locked no tag receives any touch, and the parent sees the gesture as unhandled.
        if (!editable) return false;
        boolean processed = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            if (currentView == null) {
                DiyTagView view;
                // Searching from the last child down picks the one drawn on top when tags overlap.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    view = (DiyTagView) getChildAt(i);
                    if (view.isInTagArea(event.getX(), event.getY())) {
                        currentView = view;
                        break;
                    }
                }
                if (currentView != null) {
                    currentView.dispatchTouchEvent(event);
                } else {
                    // A press on empty space is reported as unhandled, so the rest of that gesture
                    // is not delivered here and the touch listener is skipped.
                    processed = false;
                }
            } else {
                // The current tag sees the press even when it lands elsewhere. Any other tag under
                // the point is kept as pendingView and gets the same press.
                currentView.dispatchTouchEvent(event);
                if (!currentView.isInTagArea(event.getX(), event.getY())) {
                    DiyTagView view;
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        view = (DiyTagView) getChildAt(i);
                        if (view.isInTagArea(event.getX(), event.getY())) {
                            pendingView = view;
                            break;
                        }
                    }
                    if (pendingView != null) {
                        pendingView.dispatchTouchEvent(event);
                    }
                } else {
                    if (!currentView.isTouchInside(event.getX(), event.getY())) {
                        dragging = true;
                    }
                }
            }
        } else {
            if (currentView != null) {
                currentView.dispatchTouchEvent(event);
            }
            if (pendingView != null) {
                pendingView.dispatchTouchEvent(event);
            }
            // Example: a press at (0, 0) and a move to (3, 4) are 5 px apart; only a distance
            // strictly greater than touchSlop clears the flag.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (dragging) {
                    // moving beyond the slop cancels the pending tap
                    if (Math.sqrt((event.getX() - touchDownX) * (event.getX() - touchDownX)
                            + (event.getY() - touchDownY) * (event.getY() - touchDownY)) > touchSlop) {
                        dragging = false;
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP) {
                // A current tag without focus status at the end of the gesture counts as a tap.
                // The callback gets it with its DiyTagType, which is null for a class not listed
                // there, and the layout forgets the tag. A focused tag stays current.
                if (currentView != null) {
                    if (!currentView.hasFocusStatus()) {
                        if (callback != null) {
                            callback.onTagClicked((currentView), DiyTagType.obtain(currentView.getClass()));
                        }
                        currentView = null;
                    }
                }
                // A move is reported only for a tag that kept its focus and whose gesture stayed
                // within touchSlop of the press.
                if (currentView != null && dragging && callback != null) {
                    callback.onTagMoved(currentView, DiyTagType.obtain(currentView.getClass()));
                }
                // The pending tag is promoted last, so the next press is routed to it first.
                if (pendingView != null) {
                    currentView = pendingView;
                    pendingView = null;
                }
                dragging = false;
            }
        }
        // The outside listener sees only gestures that started on a tag, and sees each event after
        // the tags have.
        if (processed && tagLayoutTouchListener != null) {
            tagLayoutTouchListener.onTouch(this, event);
        }
        return processed;
    }

    private class TagControlCallback implements DiyTagView.ControlCallback {

        @Override
        public void onControlChanged(DiyTagView view) {
            // Only the current tag can remove itself; requests from other children are ignored.
            // currentView is cleared before removal so no further events reach the removed view.
            if (view != null && view == currentView) {
                currentView = null;
                DiyLayout.this.removeView(view);
                if (callback != null) {
                    callback.onTagDeleted(view, DiyTagType.obtain(view.getClass()));
                }
            }
        }
    }

    public void setCurrentEditView(DiyTagView view) {
        // Only a direct child can become current; the previous current and pending tags lose their
        // focus first.
        if (view == null || view.getParent() != this) return;
        if (currentView != null) {
            currentView.setFocusStatus(false);
        }
        if (pendingView != null) {
            pendingView.setFocusStatus(false);
        }
        currentView = view;
        currentView.setFocusStatus(true);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshEditStatus();
    }

    public void setCallback(TagCallback callback) {
        this.callback = callback;
    }

    public void setOnTagLayoutTouchListener(OnTouchListener tagLayoutTouchListener) {
        this.tagLayoutTouchListener = tagLayoutTouchListener;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Every callback gets the tag together with its DiyTagType, looked up from the tag's class.
     */
    public interface TagCallback {
        void onTagDeleted(DiyTagView view, DiyTagType type);

        void onTagClicked(DiyTagView view, DiyTagType type);

        void onTagMoved(DiyTagView view, DiyTagType type);
    }
}
