/*
 * Fragment base that runs a one-time lazyLoad only after the fragment is both prepared and
 * visible, and hosts its content in a FrameLayout created in onCreate. setUserVisibleHint updates
 * isVisible and calls onVisible or onInvisible, while onCreateView sets isPrepared. Both paths go
 * through gotoLazyLoad, which mHasLoadedOnce limits to a single run. onCreateView returns the same
 * holderFrame each time, and setContentView places the content view inside it.
 */
package com.jalnoren.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {

    private final static String TAG = "BaseLazyFragment";
    protected boolean isVisible;
    public View contentFrame;
    protected boolean isPrepared;
    protected boolean mHasLoadedOnce;
    private ViewGroup holderFrame;

    public BaseLazyFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public <T extends View> T findViewById(int id) {
        // Searches only contentFrame, which stays null until setContentView has run.
        return (T) contentFrame.findViewById(id);
    }

    protected abstract void initViews();

    protected void getParams() {
    }

    public void setContentView(View view) {
        this.contentFrame = view;
        initGlobalView();
        this.showContentFrame();
    }

    public void setContentView(int layoutId) {
        // Inflates with the hosting activity and no parent, so initGlobalView can add the view to
        // the holder frame.
        this.setContentView(View.inflate(this.getActivity(), layoutId, null));
    }

    public void showContentFrame() {
        try {
            this.initGlobalView();
            if (this.contentFrame != null) {
                this.contentFrame.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoLazyLoad() {
        // All three conditions must hold. The flag is set only after lazyLoad returns and nothing
        // in this class resets it, so later visibility changes do not load again.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            lazyLoad();
            mHasLoadedOnce = true;
        }
    }

    protected void onVisible() {
        this.gotoLazyLoad();
    }

    protected void lazyLoad() {
    }

    protected void onInvisible() {
    }

    protected void reload() {
    }

    public void initGlobalView() {
        // Adds the content only when the holder exists and the content has no parent yet. Repeated
        // calls from setContentView and showContentFrame therefore add it at most once, and
        // content set before onCreate is not added here.
        if (this.holderFrame == null
                || this.contentFrame == null
                || this.contentFrame.getParent() != null) {
            return;
        }
        this.holderFrame.addView(this.contentFrame);
    }

    public void initializationData() {
        getParams();
        this.initViews();
        this.reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holderFrame = new FrameLayout(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setting prepared here lets a fragment that was already visible load during view
        // creation, so lazyLoad runs before the returned frame is attached.
        isPrepared = true;
        gotoLazyLoad();
        ViewGroup gs = (ViewGroup) holderFrame.getParent();
        // The frame may still sit in a parent from an earlier view creation, so that parent's
        // children are cleared before the frame is returned again.
        if (gs != null) {
            gs.removeAllViewsInLayout();
        }
        return holderFrame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (holderFrame != null) {
            holderFrame.removeAllViews();
            holderFrame = null;
        }
    }

    public ViewGroup getHolderFrame() {
        return holderFrame;
    }
}
