/*
 * Builds one shared guide PagView off the main thread when pag is supported, and hands it out only
 * after its setup completes.
 */
package com.jalnoren.utils.imageloader;

import com.jalnoren.utils.thread.KidsThreadUtil;
import com.jalnoren.widgets.pag.PagView;
import com.ralbetec.android.base.BBModuleManager;

/**
 * <br/>Description: pag 相关 Helper
 *
 */
public class KidsPagViewHelper {
    private static volatile PagView guidePagView;
    private static volatile boolean isLoadSucc;

    public static PagView getGuidePageView() {
        if (!isLoadSucc) {
            return null;
        }
        return guidePagView;
    }

    public static void loadGuidePagView() {
        if (KidsGlideImageLoader.isSupportPag()) {
            if (guidePagView == null) {
                KidsThreadUtil.executeMore(() -> {
                    guidePagView = new PagView(BBModuleManager.getContext());
                    guidePagView.setAssetsPath("pag/click.pag");
                    guidePagView.setRepeatCount(1);
                    // Set last, after the asset path and repeat count, so getGuidePageView returns
                    // null until the view is fully configured.
                    isLoadSucc = true;
                }, "loadGuidePagView");
            }
        }
    }

}
