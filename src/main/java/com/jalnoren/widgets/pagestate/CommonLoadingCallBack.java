/*
 * LoadSir loading-state callback whose view is the mvp_status_loading layout; PageStateInit
 * registers it.
 */
package com.jalnoren.widgets.pagestate;

import com.jalnoren.R;
import com.ralbetec.android.mvp.pageload.state.loadsir.callback.Callback;

// 自定义加载
public class CommonLoadingCallBack extends Callback {


    @Override
    protected int onCreateView() {
        return R.layout.mvp_status_loading;
    }
}
