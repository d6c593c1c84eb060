/*
 * Binds the in-app H5 activity layout to typed view fields. inflate builds the view tree from
 * adbase_activity_in_app_h5 and passes it to bind, which looks up each required child by id and
 * throws with the resource name of the first one not found. The root itself serves as both getRoot
 * and rlRoot.
 */
package com.jalnoren.plugin.adbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.adbase.R;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public final class AdbaseActivityInAppH5Binding implements ViewBinding {
    @NonNull
    private final AutoRelativeLayout rootView;

    @NonNull
    public final AutoRelativeLayout browserToolbarLayout;

    @NonNull
    public final AppCompatImageView ivPageClose;

    @NonNull
    public final AppCompatImageView ivTag;

    @NonNull
    public final LinearLayout layError;

    @NonNull
    public final LinearLayout layWebview;

    /**
     * Same object as the root, not a separate child.
     */
    @NonNull
    public final AutoRelativeLayout rlRoot;

    @NonNull
    public final AutoFrameLayout toolbarBack;

    @NonNull
    public final TextView toolbarTitle;

    private AdbaseActivityInAppH5Binding(@NonNull AutoRelativeLayout rootView,
                                         @NonNull AutoRelativeLayout browserToolbarLayout,
                                         @NonNull AppCompatImageView ivPageClose,
                                         @NonNull AppCompatImageView ivTag, @NonNull LinearLayout layError,
                                         @NonNull LinearLayout layWebview,
                                         @NonNull AutoRelativeLayout rlRoot,
                                         @NonNull AutoFrameLayout toolbarBack,
                                         @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.browserToolbarLayout = browserToolbarLayout;
        this.ivPageClose = ivPageClose;
        this.ivTag = ivTag;
        this.layError = layError;
        this.layWebview = layWebview;
        this.rlRoot = rlRoot;
        this.toolbarBack = toolbarBack;
        this.toolbarTitle = toolbarTitle;
    }

    /**
     * Returns the inflated root, the same object as rlRoot.
     */
    @Override
    @NonNull
    public AutoRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdbaseActivityInAppH5Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdbaseActivityInAppH5Binding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so the parent only supplies layout params;
        // attaching is done below so bind still receives the inflated root, not the parent. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.adbase_activity_in_app_h5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdbaseActivityInAppH5Binding bind(@NonNull View rootView) {
        // id is set before each lookup so that, when the block is left early, it holds the id of
        // the view that was not found.
        int id;
        // Leaving this labeled block by break skips the return and reaches the exception below;
        // falling through is impossible because the block ends with a return.
        missingId: {
            id = R.id.browser_toolbar_layout;
            AutoRelativeLayout browserToolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (browserToolbarLayout == null) {
                break missingId;
            }

            id = R.id.iv_page_close;
            AppCompatImageView ivPageClose = ViewBindings.findChildViewById(rootView, id);
            if (ivPageClose == null) {
                break missingId;
            }

            id = R.id.iv_tag;
            AppCompatImageView ivTag = ViewBindings.findChildViewById(rootView, id);
            if (ivTag == null) {
                break missingId;
            }

            id = R.id.lay_error;
            LinearLayout layError = ViewBindings.findChildViewById(rootView, id);
            if (layError == null) {
                break missingId;
            }

            id = R.id.lay_webview;
            LinearLayout layWebview = ViewBindings.findChildViewById(rootView, id);
            if (layWebview == null) {
                break missingId;
            }

            // No lookup here: the root must itself be an AutoRelativeLayout, or the cast throws
            // ClassCastException rather than the not-found exception.
            AutoRelativeLayout rlRoot = (AutoRelativeLayout) rootView;

            id = R.id.toolbar_back;
            AutoFrameLayout toolbarBack = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBack == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }

            return new AdbaseActivityInAppH5Binding((AutoRelativeLayout) rootView, browserToolbarLayout,
                    ivPageClose, ivTag, layError, layWebview, rlRoot, toolbarBack, toolbarTitle);
        }
        // For example, if toolbar_title is absent, id still holds R.id.toolbar_title, and
        // getResourceName turns it into that resource's full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
