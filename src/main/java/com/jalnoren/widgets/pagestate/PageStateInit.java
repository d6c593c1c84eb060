/*
 * Registers the loading and error callbacks with LoadSir's global builder once per process; later
 * init calls return immediately.
 */
package com.jalnoren.widgets.pagestate;

import com.ralbetec.android.mvp.pageload.state.loadsir.core.LoadSir;

public class PageStateInit {
    private static PageStateInit INSTANCE;

    public static PageStateInit getInstance() {
        if (INSTANCE == null) {
            synchronized (PageStateInit.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PageStateInit();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Set before building, so init runs its registration only once, even if building fails.
     */
    private boolean hasInit = false;

    public void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        // commit installs these callbacks as the LoadSir default, so pages registered after init
        // can show these two layouts.
        LoadSir.beginBuilder()
                .addCallback(new CommonLoadingCallBack()) // 自定义加载LoadingCallBack
                .addCallback(new ColorErrorCallback()) // 自定义错误界面
                .commit();
    }
}
