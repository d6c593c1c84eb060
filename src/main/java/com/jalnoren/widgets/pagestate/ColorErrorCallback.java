/*
 * LoadSir error-state callback whose view is the mvp_status_error layout.
 */
package com.jalnoren.widgets.pagestate;

import com.jalnoren.R;
import com.ralbetec.android.mvp.pageload.state.loadsir.callback.Callback;

public class ColorErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.mvp_status_error;
    }
}
