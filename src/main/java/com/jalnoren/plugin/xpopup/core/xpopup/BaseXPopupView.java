/*
 * Wraps a popup description (BaseXPopup) in one of two XPopup library views, full-screen or bottom
 * sheet, chosen once in the constructor. Both anonymous subclasses take their layout from the
 * popup. When content is initialised they apply the shadow flag and call popup._initPopup. They
 * report show to PopupSDK on attach and dismiss on detach, and they forward window visibility
 * changes to an optional listener. Detach first runs checkDismiss, which calls popup.onDismiss
 * only while the library view is not yet marked dismissed. show, dismiss and dismissWith all
 * delegate to the one rootView.
 */
package com.jalnoren.plugin.xpopup.core.xpopup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalnoren.plugin.xpopup.core.OnPopupVisibilityListener;
import com.jalnoren.plugin.xpopup.core.PopupSDK;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;

public final class BaseXPopupView {

    private BasePopupView rootView;
    private BaseXPopup popup;
    private OnPopupVisibilityListener onPopupVisibilityListener;
    /**
     * Copied from the popup at construction and read in initPopupContent, so a setShowShadow call
     * made before content setup decides the shadow the view starts with.
     */
    private boolean showShadow;

    public BaseXPopupView(@NonNull Context context, BaseXPopup popup, XPopupType popupType) {
        this.popup = popup;
        showShadow = popup.isShowShadow();
        // Only FullScreen and Bottom build a view; any other type throws, so a constructed wrapper
        // always holds a rootView.
        switch (popupType) {
            case FullScreen:
                initFullScreen(context);
                break;
            case Bottom:
                initBottom(context);
                break;
            default:
                throw new RuntimeException("Unsupport popup type");
        }
    }

    private void initBottom(Context context) {
        rootView = new BottomPopupView(context) {
            @Override
            protected int getImplLayoutId() {
                return popup.getLayoutId();
            }

            @Override
            protected void initPopupContent() {
                super.initPopupContent();
                // Written after super so this wrapper's showShadow is the value left in popupInfo
                // once content setup finishes, before the popup binds its own content.
                popupInfo.hasShadowBg = showShadow;
                popup._initPopup();
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                PopupSDK.onPopupShow(BaseXPopupView.this.popup);
            }

            @Override
            protected void onDetachedFromWindow() {
                // Called before super, while the view's state is still as it was when detaching
                // began; popup.onDismiss runs only if the view was not already marked dismissed.
                checkDismiss();
                super.onDetachedFromWindow();
                PopupSDK.onPopupDismiss(BaseXPopupView.this.popup);
            }

            @Override
            protected void onWindowVisibilityChanged(int visibility) {
                super.onWindowVisibilityChanged(visibility);
                if (onPopupVisibilityListener != null) {
                    onPopupVisibilityListener.onVisibilityChanged(visibility);
                }
            }
        };
    }

    private void initFullScreen(Context context) {
        rootView = new FullScreenPopupView(context) {
            @Override
            protected int getImplLayoutId() {
                return popup.getLayoutId();
            }

            @Override
            protected void initPopupContent() {
                super.initPopupContent();
                popupInfo.hasShadowBg = showShadow;
                popup._initPopup();
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                PopupSDK.onPopupShow(BaseXPopupView.this.popup);
            }

            @Override
            protected void onDetachedFromWindow() {
                checkDismiss();
                super.onDetachedFromWindow();
                // After detach, a TranslateAnimator's content view is moved back to the animator's
                // start offsets and the animator is marked initialised, so the next show animates
                // from the start position.
                if (popupInfo != null && popupContentAnimator != null && popupContentAnimator instanceof TranslateAnimator) {
                    TranslateAnimator animatorImpl = (TranslateAnimator) this.popupContentAnimator;
                    getPopupContentView().setTranslationX(animatorImpl.startTranslationX);
                    getPopupContentView().setTranslationY(animatorImpl.startTranslationY);
                    animatorImpl.hasInit = true;
                }
                PopupSDK.onPopupDismiss(BaseXPopupView.this.popup);
            }

            @Override
            protected PopupAnimator genAnimatorByPopupType() {
                // Returns one cached animator for the life of this view, the same instance whose
                // start offsets onDetachedFromWindow restores.
                if (cachedAnimator != null) return cachedAnimator;
                return cachedAnimator = super.genAnimatorByPopupType();
            }

            private PopupAnimator cachedAnimator;

            @Override
            protected void onWindowVisibilityChanged(int visibility) {
                super.onWindowVisibilityChanged(visibility);
                if (onPopupVisibilityListener != null) {
                    onPopupVisibilityListener.onVisibilityChanged(visibility);
                }
            }
        };
    }

    /**
     * Also called from both detach overrides; does nothing when rootView or popup is null.
     */
    public void checkDismiss() {
        // 判断弹框是否已经关闭了
        if (rootView != null && !rootView.isDismiss()) {
            if (popup != null) popup.onDismiss();
        }
    }

    public void dismiss() {
        // Runs on the caller's thread, unlike dismissWith, which is posted through
        // KidsThreadUtil.executeMain.
        rootView.dismiss();
    }

    public void dismissWith(final Runnable runnable) {
        KidsThreadUtil.executeMain(() -> rootView.dismissWith(runnable));
    }

    public BasePopupView getView() {
        return rootView;
    }

    public void setOnPopupVisibilityListener(OnPopupVisibilityListener onPopupVisibilityListener) {
        this.onPopupVisibilityListener = onPopupVisibilityListener;
    }

    /**
     * 是否显示背景阴影
     */
    public void setShowShadow(boolean showShadow) {
        // Also written into the live popupInfo, so an already-built view picks up the change and
        // not only content set up later.
        this.showShadow = showShadow;
        if (rootView != null) {
            rootView.popupInfo.hasShadowBg = showShadow;
        }
    }

    public void show() {
        rootView.show();
    }
}
