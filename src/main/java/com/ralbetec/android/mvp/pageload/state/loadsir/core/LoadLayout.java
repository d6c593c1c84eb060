/*
 * Frame that holds the page content plus at most one state view, with callbacks keyed by their
 * class. Each added callback gets this layout's context and the shared reload listener.
 * showCallback removes every child except the content, then either shows the content or hides it
 * and adds the requested state's view.
 */
package com.ralbetec.android.mvp.pageload.state.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ralbetec.android.mvp.pageload.state.loadsir.callback.Callback;
import com.ralbetec.android.mvp.pageload.state.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes the place of the registered view and shows one state at a time: the content
 * (SuccessCallback) or one of the state views.
 */
public class LoadLayout extends FrameLayout {
    /**
     * There is one callback per class, so adding a second of the same class replaces the first.
     */
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> current;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    public void addCallback(Callback callback) {
        callbacks.put(callback.getClass(), callback.setCallback(getContext(), onReloadListener));
    }

    public Callback getCallback(Class<? extends Callback> clazz) {
        Callback callback = callbacks.get(clazz);
        if (callback == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not registered with LoadSir");
        }
        return callback;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    public void showCallback(Class<? extends Callback> clazz) {
        Callback callback = getCallback(clazz);
        // getCallback runs before this check, so an unregistered class throws even if it equals
        // current. Asking again for the current state changes nothing.
        if (clazz == current) {
            return;
        }
        // A SuccessCallback must be registered before any state is shown, since its view is the
        // one child that is kept.
        View success = callbacks.get(SuccessCallback.class).getRootView();
        View view = callback.getRootView();
        // The loop walks backwards so removeViewAt does not shift indexes that are still to be
        // visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != success) {
                removeViewAt(i);
            }
        }
        if (clazz == SuccessCallback.class) {
            success.setVisibility(View.VISIBLE);
        } else {
            success.setVisibility(View.INVISIBLE);
            // A view that already has a parent cannot be added again, so it is only added when
            // detached.
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        current = clazz;
    }
}
