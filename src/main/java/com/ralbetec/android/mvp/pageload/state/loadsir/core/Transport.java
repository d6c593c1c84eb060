package com.ralbetec.android.mvp.pageload.state.loadsir.core;

import android.content.Context;
import android.view.View;

/**
 * Lets the page adjust a state's view (texts, retry button).
 */
public interface Transport {
    void order(Context context, View view);
}
