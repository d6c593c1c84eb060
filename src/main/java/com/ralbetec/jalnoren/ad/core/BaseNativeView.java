/*
 * Renders a native ad into a container through a layout the subclass supplies. The root view is
 * built at the first showNative and reused by later calls, which re-add it to the new container,
 * refill the title and description, and rebind the click and close handlers. destroyNative
 * detaches the root view and drops the listener but keeps the view, so a later showNative can show
 * it again. Every element getter defaults to null or an empty list, so a subclass only overrides
 * the ones its layout has.
 */
package com.ralbetec.jalnoren.ad.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告的渲染视图。子类给出布局（getLayout 或 getLayoutRes）和各元素控件；
 * showNative 把布局放进容器、填入标题与描述、绑定点击与关闭
 */
public abstract class BaseNativeView {

    private ViewGroup rootView;
    private IBaseNativeViewListener nativeViewListener;

    /**
     * 已创建好的布局；返回 null 时按 getLayoutRes 填充
     */
    public ViewGroup getLayout() {
        return null;
    }

    @LayoutRes
    public int getLayoutRes() {
        return 0;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public List<ImageView> getImageViewList() {
        return new ArrayList<>();
    }

    public List<View> getCloseViewList() {
        return new ArrayList<>();
    }

    public List<View> getClickViewList() {
        return new ArrayList<>();
    }

    public ViewGroup getVideoLayout() {
        return null;
    }

    public ImageView getLogoView() {
        return null;
    }

    public int getLogoRes() {
        return 0;
    }

    public MediaInterface getMediaInterface() {
        return null;
    }

    public View getReplayView() {
        return null;
    }

    public View getCreativeView() {
        return null;
    }

    public TextView getTitleView() {
        return null;
    }

    public TextView getDescView() {
        return null;
    }

    public TextView getSourceView() {
        return null;
    }

    public ImageView getIconView() {
        return null;
    }

    protected void onRootViewCreate(ViewGroup container) {
    }

    public void showNative(AdParam.Native nativeData, AdNativeBean adNativeBean, ViewGroup container, IBaseNativeViewListener listener) {
        // The handlers read this field when clicked, so the listener from the latest showNative
        // gets the events, and no listener gets them after destroyNative.
        nativeViewListener = listener;
        if (rootView == null) {
            ViewGroup layout = getLayout();
            if (layout == null && getLayoutRes() != 0 && container != null) {
                // Inflation needs a non-null container and uses it only for layout params, since
                // attach is false. The layout's root must be a ViewGroup or the cast throws.
                layout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(getLayoutRes(), container, false);
            }
            rootView = layout;
        }
        // With no layout, rootView stays null, so the next call tries to build it again.
        if (rootView == null) {
            if (listener != null) {
                listener.onAdRenderFail(50004, CoreErrorCode.getErrorMessage(50004, "no layout"));
            }
            return;
        }
        if (container != null && rootView.getParent() != container) {
            // A view that still has a parent cannot be added elsewhere, so it is removed first.
            // The container is then cleared to hold only this ad; when the container is already
            // the parent, its other children stay.
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            container.removeAllViews();
            container.addView(rootView);
        }
        onRootViewCreate(container);
        AdNativeContentBean content = adNativeBean == null ? null : adNativeBean.getContent();
        if (content != null) {
            // Null content leaves the previous texts in place. Each getter is called twice, so it
            // should return the same view both times.
            if (getTitleView() != null) getTitleView().setText(content.getTitle());
            if (getDescView() != null) getDescView().setText(content.getDesc());
        }
        if (getLogoView() != null && getLogoRes() != 0) {
            getLogoView().setImageResource(getLogoRes());
        }
        for (View view : getCloseViewList()) {
            view.setOnClickListener(v -> {
                if (nativeViewListener != null) nativeViewListener.onAdClose();
            });
        }
        for (View view : getClickViewList()) {
            view.setOnClickListener(v -> {
                if (nativeViewListener != null) nativeViewListener.onAdClick();
            });
        }
    }

    public void destroyNative() {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        nativeViewListener = null;
    }
}
