/*
 * Lazy fragment base that builds its presenter in onCreate, attaches the fragment as the
 * presenter's view on every onResume, and in onDestroy detaches it and clears currentFragment.
 */
package com.jalnoren.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralbetec.android.mvp.BasePresenter;
import com.ralbetec.android.mvp.ifs.IBaseView;

public abstract class KidsBaseFragment<V extends IBaseView, T extends BasePresenter<V>> extends BaseLazyFragment {

    public Fragment currentFragment;
    public T presenter;

    public abstract T initPresenter();

    public boolean registerOrientationEventListener() {
        return false;
    }

    public void onNotchUpdate(int notchNum, int notchHeight, int notchWidth, int screenOrientation) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = this.initPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            // The cast throws ClassCastException unless the subclass implements IBaseView, and
            // attachView repeats on every resume, not only the first.
            this.presenter.attachView((V) (IBaseView) this);
        }

    }

    @Override
    public void onDestroy() {
        // Detaching happens before super.onDestroy, while the base class's holder frame still
        // exists.
        if (this.presenter != null) {
            this.presenter.detachView();
        }

        if (this.currentFragment != null) {
            this.currentFragment = null;
        }

        super.onDestroy();
    }
}
