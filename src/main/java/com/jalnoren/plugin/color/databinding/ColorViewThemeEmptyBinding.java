/*
 * Binds the color_view_theme_empty layout: an image, a text and a button-like text inside an
 * AutoConstraintLayout root. inflate creates the views and hands the root to bind. bind resolves
 * the three children in order and fails fast with a NullPointerException naming the first absent
 * ID. Otherwise it returns one object that holds all of them.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewThemeEmptyBinding implements ViewBinding {
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final AutoTextView emptyBtnTv;

    @NonNull
    public final ImageView emptyIv;

    @NonNull
    public final AutoTextView emptyTv;

    /**
     * Only bind calls this, after each child lookup has returned non-null.
     */
    private ColorViewThemeEmptyBinding(@NonNull AutoConstraintLayout rootView,
                                       @NonNull AutoTextView emptyBtnTv, @NonNull ImageView emptyIv,
                                       @NonNull AutoTextView emptyTv) {
        this.rootView = rootView;
        this.emptyBtnTv = emptyBtnTv;
        this.emptyIv = emptyIv;
        this.emptyTv = emptyTv;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorViewThemeEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorViewThemeEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation itself never attaches; attaching happens only through the addView below, which
        // fails if parent is null.
        View root = inflater.inflate(R.layout.color_view_theme_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorViewThemeEmptyBinding bind(@NonNull View rootView) {
        // The last ID tried, read after the block when a lookup fails.
        int id;
        missingId:
        {
            // Lookups run in order empty_btn_tv, empty_iv, empty_tv; only the first missing one is
            // reported.
            id = R.id.empty_btn_tv;
            AutoTextView emptyBtnTv = ViewBindings.findChildViewById(rootView, id);
            if (emptyBtnTv == null) {
                break missingId;
            }

            id = R.id.empty_iv;
            ImageView emptyIv = ViewBindings.findChildViewById(rootView, id);
            if (emptyIv == null) {
                break missingId;
            }

            id = R.id.empty_tv;
            AutoTextView emptyTv = ViewBindings.findChildViewById(rootView, id);
            if (emptyTv == null) {
                break missingId;
            }

            // The root view must be an AutoConstraintLayout for this cast to succeed.
            return new ColorViewThemeEmptyBinding((AutoConstraintLayout) rootView, emptyBtnTv, emptyIv,
                    emptyTv);
        }
        // getResourceName gives the readable ID name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
