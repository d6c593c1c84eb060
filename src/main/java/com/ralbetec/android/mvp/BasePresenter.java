package com.ralbetec.android.mvp;

import com.ralbetec.android.mvp.ifs.IPresenter;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly; getView() is null before attachView and after detachView.
 */
public abstract class BasePresenter<V> implements IPresenter<V> {
    private WeakReference<V> mViewRef;

    @Override
    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
