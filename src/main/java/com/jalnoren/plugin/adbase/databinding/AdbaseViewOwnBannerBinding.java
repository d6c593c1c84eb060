/*
 * Wraps the inflated own-render banner layout and exposes each of its child views as a typed final
 * field, so callers need no per-view lookups. Both inflate overloads inflate the layout resource
 * and pass the root to bind, which finds each child by id and builds the instance through the
 * private constructor. If any child is missing, bind throws instead of returning a partly filled
 * binding, so every field is non-null once an instance exists. rootView and parentCl refer to the
 * same root view.
 */
package com.jalnoren.plugin.adbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.adbase.R;
import com.jalnoren.plugin.adbase.widget.InterruptTouchLinearLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

/**
 * 自渲染 Banner 布局的 ViewBinding
 */
public final class AdbaseViewOwnBannerBinding implements ViewBinding {
    /**
     * The layout's root, returned by getRoot; it is the same object as parentCl.
     */
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView adTipIv;

    @NonNull
    public final AppCompatImageView bgIv;

    @NonNull
    public final AppCompatImageView bigImageIv;

    @NonNull
    public final FrameLayout flH5Container;

    @NonNull
    public final AutoFrameLayout flRender;

    @NonNull
    public final AutoRoundImageView iconIv;

    @NonNull
    public final InterruptTouchLinearLayout llVideo;

    /**
     * Not found by a child lookup: bind fills it with the root view itself, cast to
     * AutoConstraintLayout.
     */
    @NonNull
    public final AutoConstraintLayout parentCl;

    @NonNull
    public final Space spContent;

    private AdbaseViewOwnBannerBinding(@NonNull AutoConstraintLayout rootView,
            @NonNull AppCompatImageView adTipIv, @NonNull AppCompatImageView bgIv,
            @NonNull AppCompatImageView bigImageIv, @NonNull FrameLayout flH5Container,
            @NonNull AutoFrameLayout flRender, @NonNull AutoRoundImageView iconIv,
            @NonNull InterruptTouchLinearLayout llVideo, @NonNull AutoConstraintLayout parentCl,
            @NonNull Space spContent) {
        this.rootView = rootView;
        this.adTipIv = adTipIv;
        this.bgIv = bgIv;
        this.bigImageIv = bigImageIv;
        this.flH5Container = flH5Container;
        this.flRender = flRender;
        this.iconIv = iconIv;
        this.llVideo = llVideo;
        this.parentCl = parentCl;
        this.spContent = spContent;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attaches nothing, so root layout params from the XML are not
     * resolved against any container.
     */
    @NonNull
    public static AdbaseViewOwnBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdbaseViewOwnBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and adds the view by hand below, so bind gets
        // the layout's own root rather than the parent; parent must be non-null when
        // attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.adbase_view_own_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdbaseViewOwnBannerBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so when a lookup fails and the block is left, it still
        // holds the id that was not found, for the error message.
        int id;
        // Labeled block: each break skips the constructor and falls through to the throw after the
        // block; only a full set of views reaches the return.
        missingId: {
            id = R.id.adTipIv;
            AppCompatImageView adTipIv = ViewBindings.findChildViewById(rootView, id);
            if (adTipIv == null) {
                break missingId;
            }

            id = R.id.bgIv;
            AppCompatImageView bgIv = ViewBindings.findChildViewById(rootView, id);
            if (bgIv == null) {
                break missingId;
            }

            id = R.id.bigImageIv;
            AppCompatImageView bigImageIv = ViewBindings.findChildViewById(rootView, id);
            if (bigImageIv == null) {
                break missingId;
            }

            id = R.id.fl_h5_container;
            FrameLayout flH5Container = ViewBindings.findChildViewById(rootView, id);
            if (flH5Container == null) {
                break missingId;
            }

            id = R.id.fl_render;
            AutoFrameLayout flRender = ViewBindings.findChildViewById(rootView, id);
            if (flRender == null) {
                break missingId;
            }

            id = R.id.iconIv;
            AutoRoundImageView iconIv = ViewBindings.findChildViewById(rootView, id);
            if (iconIv == null) {
                break missingId;
            }

            id = R.id.ll_video;
            InterruptTouchLinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
            if (llVideo == null) {
                break missingId;
            }

            // The root itself fills parentCl; this cast, and the one at the return, throw
            // ClassCastException if bind is given a root that is not an AutoConstraintLayout.
            AutoConstraintLayout parentCl = (AutoConstraintLayout) rootView;

            id = R.id.sp_content;
            Space spContent = ViewBindings.findChildViewById(rootView, id);
            if (spContent == null) {
                break missingId;
            }

            return new AdbaseViewOwnBannerBinding((AutoConstraintLayout) rootView, adTipIv, bgIv,
                    bigImageIv, flH5Container, flRender, iconIv, llVideo, parentCl, spContent);
        }
        // getResourceName turns the failing id into its resource name, so the message names the
        // missing view instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
