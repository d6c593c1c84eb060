/*
 * Defines a Glide target backed by a view, whose load size is worked out by a SizeDeterminer from
 * that view's layout. When both dimensions are already usable, getSize answers at once. Otherwise
 * it queues the callback and hooks a single pre-draw listener on the view's ViewTreeObserver. On
 * each pre-draw that listener measures again; once the size is valid, it unhooks itself and passes
 * that one size to every queued callback. removeCallback and clearCallbacksAndListener let a
 * cancelled request stop waiting.
 */
package com.jalnoren.utils.imageloader.glide;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * A Glide target backed by a view (KidsImageView); its size comes from the view's layout.
 */
public interface KidsImageTarget extends Target<Drawable> {

    @NonNull
    View getView();

    ImageView.ScaleType getScaleType();

    @NonNull
    SizeDeterminer getSizeDeterminer();

    /**
     * Works out the size to load at from the target view: its measured size without padding, or
     * its fixed layout size; WRAP_CONTENT loads the original size. Callbacks asked before the view
     * is laid out wait for the next pre-draw. Main thread only.
     */
    final class SizeDeterminer {

        private final KidsImageTarget target;
        /**
         * Callbacks still waiting for a size, in the order they asked; getSize keeps them free of
         * duplicates.
         */
        private final List<SizeReadyCallback> callbacks = new ArrayList<>();
        /**
         * Non-null only while callbacks are waiting; one listener serves all of them.
         */
        private ViewTreeObserver.OnPreDrawListener preDrawListener;

        public SizeDeterminer(@NonNull KidsImageTarget target) {
            this.target = target;
        }

        /**
         * Example: a laid-out view 200 wide and 100 high with 10 px padding on each side answers
         * 180 x 80 at once, without touching the list or the listener.
         */
        public void getSize(@NonNull SizeReadyCallback cb) {
            int width = getTargetWidth();
            int height = getTargetHeight();
            if (isValid(width) && isValid(height)) {
                cb.onSizeReady(width, height);
                return;
            }
            // A callback that asks twice before layout still gets exactly one onSizeReady.
            if (!callbacks.contains(cb)) {
                callbacks.add(cb);
            }
            if (preDrawListener == null) {
                ViewTreeObserver observer = target.getView().getViewTreeObserver();
                preDrawListener = () -> {
                    checkCurrentDimens();
                    // Returning true lets the frame draw; the listener only watches.
                    return true;
                };
                observer.addOnPreDrawListener(preDrawListener);
            }
        }

        public void removeCallback(@NonNull SizeReadyCallback cb) {
            callbacks.remove(cb);
        }

        public void clearCallbacksAndListener() {
            ViewTreeObserver observer = target.getView().getViewTreeObserver();
            // A ViewTreeObserver that is no longer alive throws on use, so removal is skipped in
            // that case, but the state below is still reset.
            if (observer.isAlive() && preDrawListener != null) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
            preDrawListener = null;
            callbacks.clear();
        }

        private void checkCurrentDimens() {
            if (callbacks.isEmpty()) {
                return;
            }
            int width = getTargetWidth();
            int height = getTargetHeight();
            if (!isValid(width) || !isValid(height)) {
                return;
            }
            // Copied first because clearCallbacksAndListener empties the list, and a callback may
            // call getSize or removeCallback while the loop runs.
            List<SizeReadyCallback> ready = new ArrayList<>(callbacks);
            clearCallbacksAndListener();
            for (SizeReadyCallback cb : ready) {
                cb.onSizeReady(width, height);
            }
        }

        private static boolean isValid(int size) {
            // Zero or MATCH_PARENT-derived sizes are not valid, so the caller keeps waiting;
            // SIZE_ORIGINAL is accepted as a real answer.
            return size > 0 || size == Target.SIZE_ORIGINAL;
        }

        private int getTargetWidth() {
            View view = target.getView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            return getSize(view.getWidth(), lp != null ? lp.width : 0,
                    view.getPaddingLeft() + view.getPaddingRight());
        }

        private int getTargetHeight() {
            View view = target.getView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            return getSize(view.getHeight(), lp != null ? lp.height : 0,
                    view.getPaddingTop() + view.getPaddingBottom());
        }

        private int getSize(int viewSize, int paramSize, int padding) {
            // Before layout, the layout params decide: a fixed 300 with 20 px padding gives 280,
            // WRAP_CONTENT gives SIZE_ORIGINAL, and MATCH_PARENT or missing params give 0, which
            // means wait.
            if (target.getView().isLayoutRequested() || viewSize <= 0) {
                if (paramSize > 0) {
                    return Math.max(paramSize - padding, 0);
                }
                if (paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    return Target.SIZE_ORIGINAL;
                }
                return 0;
            }
            // Clamped so padding larger than the view yields 0 (wait) rather than a negative size.
            return Math.max(viewSize - padding, 0);
        }
    }
}
