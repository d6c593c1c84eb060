package com.ralbetec.android.mvp;

import com.ralbetec.android.mvp.ifs.IPresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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

    /** Runs the request on the io scheduler and delivers to the observer on the main thread. */
    protected <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
