/*
 * Base for banner helpers. load records the latest params and listener for later callbacks,
 * subclasses implement show into a container, and close can deliver a close callback through
 * runWhenCloseNotInvokedCallback.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;

/**
 * Banner Helper 基类：保存最近一次加载的参数与回调，子类实现加载与展示到容器
 */
public abstract class BaseBannerHelper extends BaseHelper {
    protected IAdListener.BannerListener mListener;
    protected AdParam.Banner mParam;

    public BaseBannerHelper(Context context) {
        super(context);
    }

    public IAdListener.BannerListener getListener() {
        return mListener;
    }

    public void load(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        // super.load runs first, before the fields take the new request's values.
        super.load(param);
        this.mParam = param;
        this.mListener = listener;
    }

    public abstract boolean show(Activity activity, ViewGroup container, AdNativeBean bean);

    /**
     * @param callbackClose 是否回调关闭
     */
    public void close(Context context, boolean callbackClose) {
        // Before any load, mParam and mListener are null, so no close is reported even when
        // callbackClose is true.
        if (callbackClose && mParam != null && mListener != null) {
            runWhenCloseNotInvokedCallback(() -> callbackBannerClose(mParam, mListener, true));
        }
    }

    @Override
    protected void destroyAd() {
    }
}
