/*
 * Generic base for popups that builds its concrete popup object lazily on first show and relays
 * show and dismiss events to an optional PopupCallBack. Subclasses supply createPopup, view lookup
 * and shadow handling. The PopupViewHelper made in the constructor reaches views only through
 * getView, so helper calls need the popup to exist already.
 */
package com.jalnoren.plugin.xpopup.core;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/**
 * 描述：弹框基类
 */
public abstract class BasePopup<PopupImp> implements IPopup<PopupImp> {
    //数据帮助类
    protected PopupViewHelper helper;
    //具体的弹框实现
    protected PopupImp popupImp;
    public Context context;
    //回调
    protected PopupCallBack callBack;

    public BasePopup(Context context) {
        // The helper holds a back-reference to this popup, so every helper method resolves its
        // views through this object's getView.
        this.helper = new PopupViewHelper(this);
        this.context = context;
    }


    public PopupCallBack<?> getCallBack() {
        return callBack;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public PopupImp getPopup() {
        return popupImp;
    }

    public abstract <T extends View> T getView(@IdRes int id);

    public abstract boolean isShowShadow();

    /**
     * Subclasses call this when the popup goes away; it is the path by which a wrapping PopupChain
     * callback moves on to its next popup.
     */
    public void onDismiss() {
        if (callBack != null) {
            callBack.onDismiss(this);
        }
    }

    public abstract void setShowShadow(boolean showShadow);


    public void setCallBack(PopupCallBack<?> callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean show() {
        // createPopup runs once; later show calls reuse the same object, so settings read during
        // creation stay fixed after the first show.
        if (popupImp == null) {
            popupImp = createPopup(getContext());
        }
        // Fires when showing is requested, before a subclass actually displays anything;
        // BaseXPopup's library onShow does not call it again.
        if (callBack != null) {
            callBack.onShow(this);
        }
        // Always true here, which BaseXPopup.show relies on to display the popup it just created.
        return true;
    }

    @NonNull
    @Override
    public abstract PopupImp createPopup(Context context);
}
