/*
 * Gives typed access to the views of the webview_activity_common layout, so callers do not need
 * repeated id lookups. The inflate methods build the view tree through the given LayoutInflater,
 * optionally add it to a parent, and pass the root to bind. bind looks up each required child by
 * id and uses the root itself as rlRoot. It then either constructs the binding or throws with the
 * resource name of the first id it could not find. The private constructor sets every field once,
 * and none of them change afterwards.
 */
package com.jalnoren.plugin.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.webview.R;
import com.jalnoren.widgets.ColorLoadingView;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

/**
 * Implements ViewBinding, so generic code can reach the layout root through getRoot without
 * knowing the concrete layout class.
 */
public final class WebviewActivityCommonBinding implements ViewBinding {
    @NonNull
    private final AutoRelativeLayout rootView;

    @NonNull
    public final RelativeLayout browserToolbarLayout;

    @NonNull
    public final LinearLayout layError;

    @NonNull
    public final ColorLoadingView layLoading;

    @NonNull
    public final LinearLayout layWebview;

    /**
     * Only bind builds this class, and it passes the same root view here and as rootView, so
     * rlRoot and getRoot() refer to one object.
     */
    @NonNull
    public final AutoRelativeLayout rlRoot;

    @NonNull
    public final RelativeLayout toolbarBack;

    @NonNull
    public final ImageView toolbarBackImgview;

    @NonNull
    public final TextView toolbarTitle;

    private WebviewActivityCommonBinding(@NonNull AutoRelativeLayout rootView,
            @NonNull RelativeLayout browserToolbarLayout, @NonNull LinearLayout layError,
            @NonNull ColorLoadingView layLoading, @NonNull LinearLayout layWebview,
            @NonNull AutoRelativeLayout rlRoot, @NonNull RelativeLayout toolbarBack,
            @NonNull ImageView toolbarBackImgview, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.browserToolbarLayout = browserToolbarLayout;
        this.layError = layError;
        this.layLoading = layLoading;
        this.layWebview = layWebview;
        this.rlRoot = rlRoot;
        this.toolbarBack = toolbarBack;
        this.toolbarBackImgview = toolbarBackImgview;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public AutoRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebviewActivityCommonBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attachment, so the root comes back detached and the caller
        // must add it to a view hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebviewActivityCommonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view separately, because attaching during
        // inflate would make the inflater return the parent instead of the layout root that bind
        // needs.
        View root = inflater.inflate(R.layout.webview_activity_common, parent, false);
        // When attachToParent is true the parent must be non-null, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebviewActivityCommonBinding bind(@NonNull View rootView) {
        // On a missing child the id of the last lookup is reported
        int id;
        // Each step stores its id before searching, so breaking out of this labeled block leaves
        // id naming the first child that was not found, and later children are never looked up.
        missingId: {
            id = R.id.browser_toolbar_layout;
            RelativeLayout browserToolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (browserToolbarLayout == null) {
                break missingId;
            }

            id = R.id.lay_error;
            LinearLayout layError = ViewBindings.findChildViewById(rootView, id);
            if (layError == null) {
                break missingId;
            }

            id = R.id.lay_loading;
            ColorLoadingView layLoading = ViewBindings.findChildViewById(rootView, id);
            if (layLoading == null) {
                break missingId;
            }

            id = R.id.lay_webview;
            LinearLayout layWebview = ViewBindings.findChildViewById(rootView, id);
            if (layWebview == null) {
                break missingId;
            }

            // The root itself serves as rlRoot, so if the inflated root is not an
            // AutoRelativeLayout this cast throws ClassCastException before the remaining lookups
            // run.
            AutoRelativeLayout rlRoot = (AutoRelativeLayout) rootView;

            id = R.id.toolbar_back;
            RelativeLayout toolbarBack = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBack == null) {
                break missingId;
            }

            id = R.id.toolbar_back_imgview;
            ImageView toolbarBackImgview = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBackImgview == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }

            return new WebviewActivityCommonBinding((AutoRelativeLayout) rootView,
                    browserToolbarLayout, layError, layLoading, layWebview, rlRoot, toolbarBack,
                    toolbarBackImgview, toolbarTitle);
        }
        // getResourceName returns the full package:type/entry form, so a missing lay_error child
        // gives a message ending in "id/lay_error".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
