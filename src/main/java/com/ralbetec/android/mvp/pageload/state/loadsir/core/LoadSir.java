/*
 * Process-wide page-state manager. A Builder collects prototype Callbacks and an optional default
 * state, and commit() installs it on the single default instance. register() wraps a view, or the
 * first child of an activity's content frame, in a new LoadLayout. It then adds a SuccessCallback
 * for that content and a fresh copy of each prototype, and shows the default state or the content.
 * The returned LoadService switches states for that one target only.
 */
package com.ralbetec.android.mvp.pageload.state.loadsir.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetec.android.mvp.pageload.state.loadsir.callback.Callback;
import com.ralbetec.android.mvp.pageload.state.loadsir.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Page-state manager: register() puts a LoadLayout in the place of a view (or of an activity's
 * content) and returns the LoadService that switches its states. The states come from the
 * builder committed at start-up.
 */
public class LoadSir {
    private static volatile LoadSir sDefault;
    /**
     * This is an empty builder until commit() runs, so register() before that offers only the
     * content state.
     */
    private Builder builder = new Builder();

    private LoadSir() {
    }

    public static LoadSir getDefault() {
        if (sDefault == null) {
            synchronized (LoadSir.class) {
                if (sDefault == null) {
                    sDefault = new LoadSir();
                }
            }
        }
        return sDefault;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * @param target an Activity (its content view is wrapped) or a View
     */
    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        View content;
        if (target instanceof Activity) {
            ViewGroup root = ((Activity) target).findViewById(android.R.id.content);
            // setContentView must already have run; otherwise there is no child at index 0 to
            // wrap.
            content = root.getChildAt(0);
        } else {
            content = (View) target;
        }
        // The LoadLayout takes the content's place at the same index with its layout params, so
        // the parent's layout is unchanged.
        ViewGroup parent = (ViewGroup) content.getParent();
        LoadLayout loadLayout = new LoadLayout(content.getContext(), onReloadListener);
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadLayout.addCallback(new SuccessCallback(content));
        for (Callback callback : builder.callbacks) {
            // Each page gets its own copy, because a Callback caches its inflated view and reload
            // listener. copy() needs a public no-arg constructor on each prototype class.
            loadLayout.addCallback(callback.copy());
        }
        LoadService loadService = new LoadService(loadLayout);
        // The default class must be one of the committed callbacks, or showCallback throws
        // IllegalArgumentException.
        if (builder.defaultCallback != null) {
            loadService.showCallback(builder.defaultCallback);
        } else {
            loadService.showSuccess();
        }
        return loadService;
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            this.defaultCallback = callback;
            return this;
        }

        /**
         * Makes these states the ones getDefault() uses.
         */
        public void commit() {
            // This replaces the whole configuration. Later register() calls use it, while pages
            // already registered keep the copies they got.
            getDefault().builder = this;
        }
    }
}
