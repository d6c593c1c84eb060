/*
 * Binds the children of the color_popup_guide_my_paints layout to typed fields under an
 * AutoConstraintLayout root. popupContentLayout is the root itself and is obtained by a cast. The
 * inflate overloads both end in bind, which looks up btn_to_my_painting, iv_close, iv_finger,
 * iv_ip and tv_message in that order. The first missing id throws an exception naming it, so no
 * binding is returned with absent views.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupGuideMyPaintsBinding implements ViewBinding {
    /**
     * Refers to the same object as popupContentLayout, since bind passes the root for both
     * arguments.
     */
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView btnToMyPainting;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final AutoRoundImageView ivFinger;

    @NonNull
    public final AppCompatImageView ivIp;

    /**
     * This is not found by id. bind assigns the root view here, so this field and getRoot() return
     * one instance.
     */
    @NonNull
    public final AutoConstraintLayout popupContentLayout;

    @NonNull
    public final AutoTextView tvMessage;

    /**
     * Private, so it is called only by bind once every lookup has produced a view.
     */
    private ColorPopupGuideMyPaintsBinding(@NonNull AutoConstraintLayout rootView,
            @NonNull AppCompatImageView btnToMyPainting, @NonNull AppCompatImageView ivClose,
            @NonNull AutoRoundImageView ivFinger, @NonNull AppCompatImageView ivIp,
            @NonNull AutoConstraintLayout popupContentLayout, @NonNull AutoTextView tvMessage) {
        this.rootView = rootView;
        this.btnToMyPainting = btnToMyPainting;
        this.ivClose = ivClose;
        this.ivFinger = ivFinger;
        this.ivIp = ivIp;
        this.popupContentLayout = popupContentLayout;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorPopupGuideMyPaintsBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no container, so the root gets no parent-derived layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorPopupGuideMyPaintsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent guides only layout-param creation. Attaching is done by the addView below,
        // which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.color_popup_guide_my_paints, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorPopupGuideMyPaintsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Storing id before each lookup means a break leaves the failing id behind for the
        // message. For example, if iv_ip is absent, the first three views are found, tv_message is
        // never looked up, and iv_ip is reported.
        missingId: {
            id = R.id.btn_to_my_painting;
            AppCompatImageView btnToMyPainting = ViewBindings.findChildViewById(rootView, id);
            if (btnToMyPainting == null) {
                break missingId;
            }

            id = R.id.iv_close;
            AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_finger;
            // A view under iv_finger that is not an AutoRoundImageView triggers a
            // ClassCastException at this assignment.
            AutoRoundImageView ivFinger = ViewBindings.findChildViewById(rootView, id);
            if (ivFinger == null) {
                break missingId;
            }

            id = R.id.iv_ip;
            AppCompatImageView ivIp = ViewBindings.findChildViewById(rootView, id);
            if (ivIp == null) {
                break missingId;
            }

            // The root doubles as the content layout. If the root is not an AutoConstraintLayout,
            // this cast throws a ClassCastException before tv_message is looked up.
            AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

            id = R.id.tv_message;
            AutoTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            // Reached only after all five child lookups succeed.
            return new ColorPopupGuideMyPaintsBinding((AutoConstraintLayout) rootView,
                    btnToMyPainting, ivClose, ivFinger, ivIp, popupContentLayout, tvMessage);
        }
        // Converts the remaining id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
