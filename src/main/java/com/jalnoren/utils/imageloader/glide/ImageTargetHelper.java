/*
 * Runs size-determiner calls for a KidsImageTarget by posting them to the target's own view, so
 * they execute later on that view's UI queue. Each post method wraps the matching direct method in
 * a Runnable. The direct methods forward straight to getSizeDeterminer() without posting.
 */
package com.jalnoren.utils.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SizeReadyCallback;

public final class ImageTargetHelper {
    /**
     * The request reaches the determiner only when the view's queue runs the Runnable, so cb
     * cannot fire inside this call.
     */
    public static void postGetSize(final KidsImageTarget target, @NonNull final SizeReadyCallback cb) {
        target.getView().post(() -> requestSize(target, cb));
    }

    public static void requestSize(KidsImageTarget target, SizeReadyCallback cb) {
        target.getSizeDeterminer().getSize(cb);
    }

    public static void postRemoveCallback(final KidsImageTarget target, @NonNull final SizeReadyCallback cb) {
        target.getView().post(() -> removeSizeCallback(target, cb));
    }

    public static void removeSizeCallback(KidsImageTarget target, SizeReadyCallback cb) {
        target.getSizeDeterminer().removeCallback(cb);
    }

    public static void postClearCallbacks(final KidsImageTarget target, @Nullable Drawable placeholder) {
        target.getView().post(() -> clearCallbacks(target));
    }

    public static void clearCallbacks(KidsImageTarget target) {
        target.getSizeDeterminer().clearCallbacksAndListener();
    }
}
