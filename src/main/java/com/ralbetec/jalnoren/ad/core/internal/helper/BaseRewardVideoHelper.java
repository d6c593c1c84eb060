/*
 * Base for reward video helpers. load stores the latest params and listener after the base load,
 * and subclasses implement show on an Activity for a chosen AdNativeBean.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;

/**
 * 激励视频 Helper 基类：保存最近一次加载的参数与回调，子类实现加载与展示
 */
public abstract class BaseRewardVideoHelper extends BaseHelper {
    protected IAdListener.RewardVideoListener mListener;
    protected AdParam.RewardVideo mParam;

    public BaseRewardVideoHelper(Context context) {
        super(context);
    }

    public IAdListener.RewardVideoListener getListener() {
        return mListener;
    }

    /**
     * Each load replaces the saved param and listener, so getListener returns those of the most
     * recent load, or null before any load.
     */
    public void load(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        super.load(param);
        this.mParam = param;
        this.mListener = listener;
    }

    public abstract boolean show(Activity activity, AdNativeBean bean);
}
