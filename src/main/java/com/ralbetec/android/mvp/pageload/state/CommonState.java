/*
 * Wraps one content view in a FrameLayout and lays page states over it: a spinner, a tap-to-retry
 * error view or an empty view. Each show call first removes the previous state view, so only one
 * state view sits above the content at a time. While a state is shown the content is INVISIBLE, so
 * it keeps its size and position.
 */
package com.ralbetec.android.mvp.pageload.state;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbetec.android.mvp.ifs.IFetchData;

/**
 * Page states over one content view: the view is put inside a frame (the load layout) that shows
 * either the content, a spinner, a tap-to-retry error or an empty layout.
 */
public class CommonState {
    private final View content;
    private final FrameLayout loadLayout;
    private View stateView;

    public CommonState(View content) {
        this.content = content;
        this.loadLayout = new FrameLayout(content.getContext());
        // If the content is already attached, the frame takes its index and layout params, so the
        // parent's layout is unchanged. An unattached content is only wrapped, and the caller must
        // then attach getLoadLayout().
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(loadLayout, index, params);
        }
        // The content always fills the frame; its old layout params went to the frame in the step
        // above.
        loadLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getLoadLayout() {
        return loadLayout;
    }

    private void show(View view) {
        if (stateView != null) {
            loadLayout.removeView(stateView);
        }
        stateView = view;
        // INVISIBLE rather than GONE keeps the content laid out under the state view, so showing
        // it again causes no relayout jump.
        content.setVisibility(view == null ? View.VISIBLE : View.INVISIBLE);
        if (view != null) {
            loadLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void showContentView() {
        show(null);
    }

    public void showLoadingView() {
        FrameLayout frame = new FrameLayout(loadLayout.getContext());
        frame.addView(new ProgressBar(loadLayout.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        show(frame);
    }

    /**
     * A tap on the error view reloads through fetchData.
     */
    public void showErrorView(IFetchData fetchData) {
        TextView text = new TextView(loadLayout.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText("\u21bb");
        // The tap does nothing when fetchData is null.
        text.setOnClickListener(v -> {
            if (fetchData != null) {
                fetchData.loadData();
            }
        });
        show(text);
    }

    public void showEmptyView(IFetchData fetchData, int customLayoutResId) {
        // A resource id of 0 or less gives a blank View, which still fills the frame and reloads
        // on tap. A positive id is inflated unattached, so show() can add it with its own params.
        View view = customLayoutResId > 0
                ? LayoutInflater.from(loadLayout.getContext()).inflate(customLayoutResId, loadLayout, false)
                : new View(loadLayout.getContext());
        view.setOnClickListener(v -> {
            if (fetchData != null) {
                fetchData.loadData();
            }
        });
        show(view);
    }
}
