/*
 * Binds the direct-sold interstitial layout to typed fields. inflate builds the layout without
 * attaching it, optionally adds it to the parent, then hands the root to bind. bind looks up each
 * required child by id. It either returns a binding that holds all of them or throws, naming the
 * first id it could not find. Fields are final and set once, so a binding always reflects the one
 * view tree it was built from.
 */
package com.jalnoren.plugin.adbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.adbase.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundLinearLayout;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;

/**
 * 直客插屏自渲染布局的 ViewBinding
 */
public final class AdbaseRenderViewOwnInsertNormalBinding implements ViewBinding {
    /**
     * The inflated root. The cast in bind requires the layout's root to be an
     * AutoConstraintLayout.
     */
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final AutoConstraintLayout adContainer;

    @NonNull
    public final AppCompatImageView adTipIv;

    @NonNull
    public final AppCompatImageView adTipIvVideo;

    /**
     * A ConstraintLayout Group: changing its visibility changes the visibility of every view it
     * references.
     */
    @NonNull
    public final Group imageGroup;

    @NonNull
    public final AppCompatImageView ivClickBtn;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final AutoRoundImageView ivImg;

    @NonNull
    public final AutoRoundLinearLayout llVideo;

    @NonNull
    public final AutoLinearLayout llVideoControl;

    @NonNull
    public final View vMask;

    @NonNull
    public final Group videoCompleteGroup;

    @NonNull
    public final Group videoGroup;

    /**
     * Private, so a binding only comes from bind, after every view has been found.
     */
    private AdbaseRenderViewOwnInsertNormalBinding(@NonNull AutoConstraintLayout rootView,
            @NonNull AutoConstraintLayout adContainer, @NonNull AppCompatImageView adTipIv,
            @NonNull AppCompatImageView adTipIvVideo, @NonNull Group imageGroup,
            @NonNull AppCompatImageView ivClickBtn, @NonNull AppCompatImageView ivClose,
            @NonNull AutoRoundImageView ivImg, @NonNull AutoRoundLinearLayout llVideo,
            @NonNull AutoLinearLayout llVideoControl, @NonNull View vMask,
            @NonNull Group videoCompleteGroup, @NonNull Group videoGroup) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adTipIv = adTipIv;
        this.adTipIvVideo = adTipIvVideo;
        this.imageGroup = imageGroup;
        this.ivClickBtn = ivClickBtn;
        this.ivClose = ivClose;
        this.ivImg = ivImg;
        this.llVideo = llVideo;
        this.llVideoControl = llVideoControl;
        this.vMask = vMask;
        this.videoCompleteGroup = videoCompleteGroup;
        this.videoGroup = videoGroup;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdbaseRenderViewOwnInsertNormalBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdbaseRenderViewOwnInsertNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false here, so the root is added by addView below. The parent
        // is still passed so that its layout params apply to the root.
        View root = inflater.inflate(R.layout.adbase_render_view_own_insert_normal, parent, false);
        if (attachToParent) {
            // When attachToParent is true, the parent must be non-null, otherwise this throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdbaseRenderViewOwnInsertNormalBinding bind(@NonNull View rootView) {
        // id always holds the view currently being looked up, so after a break it names the
        // missing one.
        int id;
        // A labelled block: any failed lookup breaks out to the error path below and skips the
        // constructor.
        missingId: {
            id = R.id.ad_container;
            // findChildViewById searches the root's descendants for the given id.
            AutoConstraintLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.adTipIv;
            AppCompatImageView adTipIv = ViewBindings.findChildViewById(rootView, id);
            if (adTipIv == null) {
                break missingId;
            }

            id = R.id.ad_tip_iv_video;
            AppCompatImageView adTipIvVideo = ViewBindings.findChildViewById(rootView, id);
            if (adTipIvVideo == null) {
                break missingId;
            }

            id = R.id.image_group;
            Group imageGroup = ViewBindings.findChildViewById(rootView, id);
            if (imageGroup == null) {
                break missingId;
            }

            id = R.id.iv_click_btn;
            AppCompatImageView ivClickBtn = ViewBindings.findChildViewById(rootView, id);
            if (ivClickBtn == null) {
                break missingId;
            }

            id = R.id.iv_close;
            AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_img;
            AutoRoundImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.ll_video;
            AutoRoundLinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
            if (llVideo == null) {
                break missingId;
            }

            id = R.id.ll_video_control;
            AutoLinearLayout llVideoControl = ViewBindings.findChildViewById(rootView, id);
            if (llVideoControl == null) {
                break missingId;
            }

            id = R.id.v_mask;
            View vMask = ViewBindings.findChildViewById(rootView, id);
            if (vMask == null) {
                break missingId;
            }

            id = R.id.video_complete_group;
            Group videoCompleteGroup = ViewBindings.findChildViewById(rootView, id);
            if (videoCompleteGroup == null) {
                break missingId;
            }

            id = R.id.video_group;
            Group videoGroup = ViewBindings.findChildViewById(rootView, id);
            if (videoGroup == null) {
                break missingId;
            }

            // Reached only when all twelve children were found. The cast fails if the layout's
            // root type changes.
            return new AdbaseRenderViewOwnInsertNormalBinding((AutoConstraintLayout) rootView,
                    adContainer, adTipIv, adTipIvVideo, imageGroup, ivClickBtn, ivClose, ivImg,
                    llVideo, llVideoControl, vMask, videoCompleteGroup, videoGroup);
        }
        // Example: if iv_close is absent, the first six lookups succeed and id is left at
        // R.id.iv_close. The message then ends with that id's full resource name, in
        // package:id/iv_close form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
