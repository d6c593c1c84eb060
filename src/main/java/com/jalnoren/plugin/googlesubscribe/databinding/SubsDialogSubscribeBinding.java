/*
 * Binds the views of the subs_dialog_subscribe layout to typed final fields, so callers reach the
 * banner, close icon, restore-purchase row, subscribe button, texts and spacers without doing
 * their own lookups. Both inflate overloads create the layout and pass its root to bind, which
 * finds each child by ID and builds the binding only when every child is present. The root must be
 * an AutoFrameLayout, and it serves as both getRoot() and popupContentLayout.
 */
package com.jalnoren.plugin.googlesubscribe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.googlesubscribe.R;
import com.jalnoren.plugin.googlesubscribe.ui.view.SubscribeButton;
import com.jalnoren.widgets.AutoStroke3TextView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class SubsDialogSubscribeBinding implements ViewBinding {
    @NonNull
    private final AutoFrameLayout rootView;

    @NonNull
    public final AppCompatImageView ivBanner;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final AutoLinearLayout llRestorePurchase;

    /**
     * The same object as the root view, not a separate child, so changes to it affect the whole
     * dialog layout.
     */
    @NonNull
    public final AutoFrameLayout popupContentLayout;

    @NonNull
    public final Space spContent;

    @NonNull
    public final Space spText;

    @NonNull
    public final SubscribeButton subscribeButton;

    @NonNull
    public final AutoTextView tvDesc;

    @NonNull
    public final AutoTextView tvExtra;

    @NonNull
    public final AutoStroke3TextView tvTitle;

    @NonNull
    public final View vContent;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private SubsDialogSubscribeBinding(@NonNull AutoFrameLayout rootView, @NonNull AppCompatImageView ivBanner,
                                       @NonNull AppCompatImageView ivClose, @NonNull AutoLinearLayout llRestorePurchase,
                                       @NonNull AutoFrameLayout popupContentLayout, @NonNull Space spContent,
                                       @NonNull Space spText, @NonNull SubscribeButton subscribeButton,
                                       @NonNull AutoTextView tvDesc, @NonNull AutoTextView tvExtra,
                                       @NonNull AutoStroke3TextView tvTitle, @NonNull View vContent) {
        this.rootView = rootView;
        this.ivBanner = ivBanner;
        this.ivClose = ivClose;
        this.llRestorePurchase = llRestorePurchase;
        this.popupContentLayout = popupContentLayout;
        this.spContent = spContent;
        this.spText = spText;
        this.subscribeButton = subscribeButton;
        this.tvDesc = tvDesc;
        this.tvExtra = tvExtra;
        this.tvTitle = tvTitle;
        this.vContent = vContent;
    }

    @Override
    @NonNull
    public AutoFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubsDialogSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubsDialogSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from
        // parent while leaving the adding to the next step. When attachToParent is true, parent
        // must be non-null.
        View root = inflater.inflate(R.layout.subs_dialog_subscribe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubsDialogSubscribeBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup break out while id still holds the missing ID,
        // so one exception path reports the view that was absent. Lookups run in the order below,
        // so if two views are missing only the first is named.
        missingId: {
            id = R.id.iv_banner;
            AppCompatImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivBanner == null) {
                break missingId;
            }

            id = R.id.iv_close;
            AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ll_restore_purchase;
            AutoLinearLayout llRestorePurchase = ViewBindings.findChildViewById(rootView, id);
            if (llRestorePurchase == null) {
                break missingId;
            }

            // No lookup happens here. The root itself is cast, which throws ClassCastException if
            // the inflated root is of another type.
            AutoFrameLayout popupContentLayout = (AutoFrameLayout) rootView;

            id = R.id.sp_content;
            Space spContent = ViewBindings.findChildViewById(rootView, id);
            if (spContent == null) {
                break missingId;
            }

            id = R.id.sp_text;
            Space spText = ViewBindings.findChildViewById(rootView, id);
            if (spText == null) {
                break missingId;
            }

            id = R.id.subscribeButton;
            SubscribeButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
            if (subscribeButton == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            AutoTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_extra;
            AutoTextView tvExtra = ViewBindings.findChildViewById(rootView, id);
            if (tvExtra == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AutoStroke3TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.v_content;
            View vContent = ViewBindings.findChildViewById(rootView, id);
            if (vContent == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a view.
            return new SubsDialogSubscribeBinding((AutoFrameLayout) rootView, ivBanner, ivClose, llRestorePurchase,
                    popupContentLayout, spContent, spText, subscribeButton, tvDesc, tvExtra, tvTitle, vContent);
        }
        // Turns the numeric id into its resource name so that the exception message names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
