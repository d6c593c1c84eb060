/*
 * Binds the views of the subs_dialog_subscribe_reward layout to typed final fields. This layout
 * has the same banner, close icon, restore row, subscribe button, texts and spacers as the plain
 * subscribe dialog, plus a reward-ad frame, two comp images, a reward text and a spacer for the
 * button. Both inflate overloads create the layout and pass its root to bind. bind looks up every
 * child by ID and constructs the binding only when all of them exist. The root must be an
 * AutoFrameLayout and is exposed both as getRoot() and as popupContentLayout.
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

public final class SubsDialogSubscribeRewardBinding implements ViewBinding {
    @NonNull
    private final AutoFrameLayout rootView;

    /**
     * Container looked up by R.id.fl_reward_ad, the first ID that bind checks.
     */
    @NonNull
    public final AutoFrameLayout flRewardAd;

    @NonNull
    public final AppCompatImageView ivBanner;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final AppCompatImageView ivComp;

    @NonNull
    public final AppCompatImageView ivCompFrame;

    /**
     * Despite the iv prefix, this field is typed as an AutoTextView, matching the lookup in bind.
     */
    @NonNull
    public final AutoTextView ivRewardText;

    @NonNull
    public final AutoLinearLayout llRestorePurchase;

    /**
     * Holds the root view itself, not a child found by ID.
     */
    @NonNull
    public final AutoFrameLayout popupContentLayout;

    @NonNull
    public final Space spButton;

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
     * Private, so the only way to obtain an instance is through bind, which guarantees that all
     * seventeen arguments are non-null.
     */
    private SubsDialogSubscribeRewardBinding(@NonNull AutoFrameLayout rootView, @NonNull AutoFrameLayout flRewardAd,
                                             @NonNull AppCompatImageView ivBanner, @NonNull AppCompatImageView ivClose,
                                             @NonNull AppCompatImageView ivComp, @NonNull AppCompatImageView ivCompFrame,
                                             @NonNull AutoTextView ivRewardText, @NonNull AutoLinearLayout llRestorePurchase,
                                             @NonNull AutoFrameLayout popupContentLayout, @NonNull Space spButton,
                                             @NonNull Space spContent, @NonNull Space spText,
                                             @NonNull SubscribeButton subscribeButton, @NonNull AutoTextView tvDesc,
                                             @NonNull AutoTextView tvExtra, @NonNull AutoStroke3TextView tvTitle,
                                             @NonNull View vContent) {
        this.rootView = rootView;
        this.flRewardAd = flRewardAd;
        this.ivBanner = ivBanner;
        this.ivClose = ivClose;
        this.ivComp = ivComp;
        this.ivCompFrame = ivCompFrame;
        this.ivRewardText = ivRewardText;
        this.llRestorePurchase = llRestorePurchase;
        this.popupContentLayout = popupContentLayout;
        this.spButton = spButton;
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
    public static SubsDialogSubscribeRewardBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the root's layout params are not derived from any container and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubsDialogSubscribeRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // The inflater gets parent only for building layout params and does not attach. Attaching,
        // if requested, happens below, and then parent must not be null.
        View root = inflater.inflate(R.layout.subs_dialog_subscribe_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubsDialogSubscribeRewardBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id naming the view that was not
        // found and the code after the block can report it. The checks stop at the first missing
        // view, so with several absent only the earliest in this order (fl_reward_ad first,
        // v_content last) is reported.
        missingId: {
            id = R.id.fl_reward_ad;
            AutoFrameLayout flRewardAd = ViewBindings.findChildViewById(rootView, id);
            if (flRewardAd == null) {
                break missingId;
            }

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

            id = R.id.iv_comp;
            AppCompatImageView ivComp = ViewBindings.findChildViewById(rootView, id);
            if (ivComp == null) {
                break missingId;
            }

            id = R.id.iv_comp_frame;
            AppCompatImageView ivCompFrame = ViewBindings.findChildViewById(rootView, id);
            if (ivCompFrame == null) {
                break missingId;
            }

            id = R.id.iv_reward_text;
            AutoTextView ivRewardText = ViewBindings.findChildViewById(rootView, id);
            if (ivRewardText == null) {
                break missingId;
            }

            id = R.id.ll_restore_purchase;
            AutoLinearLayout llRestorePurchase = ViewBindings.findChildViewById(rootView, id);
            if (llRestorePurchase == null) {
                break missingId;
            }

            // A cast rather than a lookup. If the root is not an AutoFrameLayout, a
            // ClassCastException is thrown here, not the missing-view exception.
            AutoFrameLayout popupContentLayout = (AutoFrameLayout) rootView;

            id = R.id.sp_button;
            Space spButton = ViewBindings.findChildViewById(rootView, id);
            if (spButton == null) {
                break missingId;
            }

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

            // Reached only when all sixteen lookups succeeded. The same root appears twice in the
            // arguments, once as rootView and once as popupContentLayout.
            return new SubsDialogSubscribeRewardBinding((AutoFrameLayout) rootView, flRewardAd, ivBanner, ivClose, ivComp,
                    ivCompFrame, ivRewardText, llRestorePurchase, popupContentLayout, spButton, spContent, spText,
                    subscribeButton, tvDesc, tvExtra, tvTitle, vContent);
        }
        // Converts the numeric id into its resource name, for example a name ending in "iv_comp",
        // so the message identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
