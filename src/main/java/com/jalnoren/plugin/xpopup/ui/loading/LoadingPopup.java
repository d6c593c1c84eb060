/*
 * Keeps one lazily built XPopup spinner and reuses it across shows, rebuilding it only when the
 * shadow or anchoring no longer matches. Every show overload ends in show(Activity, View,
 * boolean), which moves to the main thread, reuses or replaces the cached view, then applies
 * shadow and title before showing. dismiss also runs its work on the main thread, and a null
 * cached view makes dismiss, delayDismiss and isShow do nothing or return false.
 */
package com.jalnoren.plugin.xpopup.ui.loading;

import android.app.Activity;
import android.view.View;

import com.jalnoren.plugin.xpopup.R;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

/**
 * @desc 转圈loading
 */

public class LoadingPopup {

    private LoadingPopupView loadingPopupView;
    /**
     * Applied only inside show, so setTitle after a show takes effect on the next show.
     */
    private String title;

    public LoadingPopup() {
    }

    public void delayDismiss(long millis) {
        if (loadingPopupView != null) {
            loadingPopupView.delayDismiss(millis);
        }
    }

    public void dismiss() {
        if (KidsThreadUtil.isMainThread()) {
            if (loadingPopupView != null) {
                loadingPopupView.dismiss();
            }
        } else {
            KidsThreadUtil.executeMain(() -> {
                if (loadingPopupView != null) {
                    loadingPopupView.dismiss();
                }
            });
        }
    }

    public boolean isShow() {
        if (loadingPopupView != null) {
            return loadingPopupView.isShow();
        } else {
            return false;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show(Activity context) {
        // Default: anchored at the decor view with the shadow shown.
        show(context, context.getWindow().getDecorView(), false);
    }

    /**
     * @param atView   是否以DecorView作为弹出框的atView
     * @param hideCard 是否隐藏背景阴影
     */
    public void show(Activity context, boolean atView, boolean hideCard) {
        show(context, atView ? context.getWindow().getDecorView() : null, hideCard);
    }

    public void show(Activity context, View atView, boolean hideCard) {
        if (context == null) {
            return;
        }

        if (!KidsThreadUtil.isMainThread()) {
            // Re-enters itself on the main thread, so creating and changing the view only ever
            // happens there.
            KidsThreadUtil.executeMain(() -> show(context, atView, hideCard));
            return;
        }

        if (loadingPopupView != null) {
            // hasShadowBg equal to hideCard means the current shadow is the opposite of the
            // request, e.g. true with hideCard true. A visible view is rebuilt; a hidden one is
            // kept and just gets the flag below.
            if (loadingPopupView.popupInfo.hasShadowBg == hideCard && loadingPopupView.isShow()) {//阴影设置变化且正在显示，重新创建
                loadingPopupView.dismiss();
                loadingPopupView = null;
            } else {//atView有无变化时重新创建
                View viewChanged = loadingPopupView.popupInfo.atView;
                // Only a switch between anchored and unanchored forces a rebuild; a different
                // non-null view keeps the old view and its old anchor.
                if ((viewChanged == null && atView != null) || (viewChanged != null && atView == null)) {
                    loadingPopupView.dismiss();
                    loadingPopupView = null;
                }
            }
        }

        if (loadingPopupView == null) {
            loadingPopupView = (LoadingPopupView) new XPopup.Builder(context)
                    .atView(atView)
                    .hasShadowBg(!hideCard)
                    .isCenterHorizontal(true)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .asCustom(new LoadingPopupView(context, R.layout.popup_view_center_loading));
        }

        // Reassigned on every show so a reused view gets the requested shadow.
        loadingPopupView.popupInfo.hasShadowBg = !hideCard;
        loadingPopupView.setTitle(title);
        loadingPopupView.show();
    }

}
