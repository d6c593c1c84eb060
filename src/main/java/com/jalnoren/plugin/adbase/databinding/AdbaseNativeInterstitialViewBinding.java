/*
 * Binds the native interstitial layout, whose root is its only bound view: bind finds no children
 * and exposes the root both as getRoot and as activityRootView.
 */
package com.jalnoren.plugin.adbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalnoren.plugin.adbase.R;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public final class AdbaseNativeInterstitialViewBinding implements ViewBinding {
    @NonNull
    private final AutoRelativeLayout rootView;

    @NonNull
    public final AutoRelativeLayout activityRootView;

    private AdbaseNativeInterstitialViewBinding(@NonNull AutoRelativeLayout rootView,
                                                @NonNull AutoRelativeLayout activityRootView) {
        this.rootView = rootView;
        this.activityRootView = activityRootView;
    }

    @Override
    @NonNull
    public AutoRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdbaseNativeInterstitialViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached and without a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdbaseNativeInterstitialViewBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens on the next lines, which
        // need a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.adbase_native_interstitial_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdbaseNativeInterstitialViewBinding bind(@NonNull View rootView) {
        // Rejects a null root with a named exception; the casts below would let null through.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be an AutoRelativeLayout; any other view type throws ClassCastException
        // here.
        AutoRelativeLayout activityRootView = (AutoRelativeLayout) rootView;

        return new AdbaseNativeInterstitialViewBinding((AutoRelativeLayout) rootView, activityRootView);
    }
}
