/*
 * Binds the views of the color_fragment_main_mine layout into typed fields, so callers reach the
 * page header, loading view, list and top spacer without repeated lookups. Both inflate overloads
 * build the view tree and pass its root to bind. bind looks up each required child by ID in a
 * fixed order and stops at the first one that is missing, throwing with its resource name. When
 * all four are found, it wraps the root and the children in one object whose fields never change.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.view.PageHeaderView;
import com.jalnoren.widgets.ColorLoadingView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;

public final class ColorFragmentMainMineBinding implements ViewBinding {
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final PageHeaderView headerView;

    @NonNull
    public final ColorLoadingView loadingView;

    @NonNull
    public final RecyclerView rvLocal;

    @NonNull
    public final Space topSpace;

    /**
     * Private, so instances come only from bind, which has already checked that every view is
     * non-null.
     */
    private ColorFragmentMainMineBinding(@NonNull AutoConstraintLayout rootView,
                                         @NonNull PageHeaderView headerView,
                                         @NonNull ColorLoadingView loadingView,
                                         @NonNull RecyclerView rvLocal,
                                         @NonNull Space topSpace) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.loadingView = loadingView;
        this.rvLocal = rvLocal;
        this.topSpace = topSpace;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorFragmentMainMineBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root's layout params are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorFragmentMainMineBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Always inflates with attachToParent false and adds the view by hand, so root is the
        // layout's own root and not the parent that LayoutInflater returns when it attaches.
        View root = inflater.inflate(R.layout.color_fragment_main_mine, parent, false);
        // attachToParent true needs a non-null parent, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorFragmentMainMineBinding bind(@NonNull View rootView) {
        // Holds the ID being checked, so the code after the labeled block can name whichever
        // lookup failed.
        int id;
        // Each break leaves this block early and skips the return, which sends control to the
        // exception below.
        missingId:
        {
            id = R.id.header_view;
            PageHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            id = R.id.loading_view;
            ColorLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.rv_local;
            RecyclerView rvLocal = ViewBindings.findChildViewById(rootView, id);
            if (rvLocal == null) {
                break missingId;
            }

            id = R.id.top_space;
            Space topSpace = ViewBindings.findChildViewById(rootView, id);
            if (topSpace == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be an AutoConstraintLayout; any other
            // root type throws ClassCastException here.
            return new ColorFragmentMainMineBinding((AutoConstraintLayout) rootView, headerView,
                    loadingView, rvLocal, topSpace);
        }
        // Turns the numeric ID into its package:type/name form, so the message names the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
