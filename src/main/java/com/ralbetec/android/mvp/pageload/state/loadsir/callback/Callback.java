package com.ralbetec.android.mvp.pageload.state.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One page state (loading, error, ...) shown over the content by LoadSir; subclasses give its
 * layout.
 */
public abstract class Callback {
    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public interface OnReloadListener {
        void onReload(View v);
    }

    /**
     * The state's layout id.
     */
    protected abstract int onCreateView();

    public Callback setCallback(Context context, OnReloadListener onReloadListener) {
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /**
     * The state's view, inflated on first use; a click on it asks for a reload.
     */
    public View getRootView() {
        if (rootView == null) {
            rootView = View.inflate(context, onCreateView(), null);
            rootView.setOnClickListener(v -> {
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            });
        }
        return rootView;
    }

    /**
     * A fresh instance of the same state for another page.
     */
    public Callback copy() {
        try {
            return getClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Callback needs a public no-arg constructor: " + getClass(), e);
        }
    }
}
