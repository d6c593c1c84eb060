/*
 * Stands for the content state: getRootView returns the page's own view, so the 0 layout id from
 * onCreateView is never inflated.
 */
package com.ralbetec.android.mvp.pageload.state.loadsir.callback;

import android.view.View;

/**
 * The content state: the page's own view.
 */
public class SuccessCallback extends Callback {
    private final View content;

    public SuccessCallback(View content) {
        this.content = content;
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    public View getRootView() {
        return content;
    }
}
