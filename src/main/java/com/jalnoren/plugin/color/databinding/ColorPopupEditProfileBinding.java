/*
 * Binds the views of the color_popup_edit_profile layout to typed final fields, so callers reach
 * each child without repeating id lookups. Both inflate overloads end in bind, and callers that
 * already hold an inflated root can call bind directly. bind resolves the required children in a
 * fixed order and builds the object only when every one is present. The first id that cannot be
 * found stops the process with an exception naming that resource, so a half-filled binding is
 * never returned.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.view.AvatarLayout;
import com.superdo.magina.autolayout.widget.AutoEditText;

public final class ColorPopupEditProfileBinding implements ViewBinding {
    /**
     * Holds the same object as popupContentLayout, because bind passes the root for both
     * constructor arguments.
     */
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final AutoEditText etInput;

    @NonNull
    public final AvatarLayout flAvatar;

    @NonNull
    public final AutoRoundImageView ivAvatar;

    @NonNull
    public final ImageView ivAvatarChange;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivClean;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final AppCompatImageView ivDone;

    /**
     * This is the root view itself, not a child. bind obtains it by casting the root rather than
     * by an id lookup.
     */
    @NonNull
    public final AutoConstraintLayout popupContentLayout;

    @NonNull
    public final Space spContent;

    /**
     * Private, so instances come only from bind, after every required view has been resolved.
     */
    private ColorPopupEditProfileBinding(@NonNull AutoConstraintLayout rootView,
            @NonNull AutoEditText etInput, @NonNull AvatarLayout flAvatar,
            @NonNull AutoRoundImageView ivAvatar, @NonNull ImageView ivAvatarChange,
            @NonNull ImageView ivBg, @NonNull ImageView ivClean, @NonNull AppCompatImageView ivClose,
            @NonNull AppCompatImageView ivDone, @NonNull AutoConstraintLayout popupContentLayout,
            @NonNull Space spContent) {
        this.rootView = rootView;
        this.etInput = etInput;
        this.flAvatar = flAvatar;
        this.ivAvatar = ivAvatar;
        this.ivAvatarChange = ivAvatarChange;
        this.ivBg = ivBg;
        this.ivClean = ivClean;
        this.ivClose = ivClose;
        this.ivDone = ivDone;
        this.popupContentLayout = popupContentLayout;
        this.spContent = spContent;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorPopupEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no container, so the root gets no layout params from a parent. Use the
        // three-argument overload when the target container is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorPopupEditProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so that inflation can generate matching layout params.
        // Attaching is always left to the addView call below, so passing attachToParent as true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.color_popup_edit_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths share bind's lookups and its missing-view failure.
        return bind(root);
    }

    @NonNull
    public static ColorPopupEditProfileBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step assigns id before its lookup, so a break out of this block leaves id holding
        // the view that was absent. For example, if et_input exists but fl_avatar does not, the
        // message names fl_avatar and the later ids are never tried.
        missingId: {
            id = R.id.et_input;
            // The lookup is generic and returns whatever view carries this id. A view of a
            // different class fails the implicit cast here with a ClassCastException instead of
            // taking the missing-id path.
            AutoEditText etInput = ViewBindings.findChildViewById(rootView, id);
            if (etInput == null) {
                break missingId;
            }

            id = R.id.fl_avatar;
            AvatarLayout flAvatar = ViewBindings.findChildViewById(rootView, id);
            if (flAvatar == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            AutoRoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_avatar_change;
            ImageView ivAvatarChange = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatarChange == null) {
                break missingId;
            }

            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_clean;
            ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
            if (ivClean == null) {
                break missingId;
            }

            id = R.id.iv_close;
            AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_done;
            AppCompatImageView ivDone = ViewBindings.findChildViewById(rootView, id);
            if (ivDone == null) {
                break missingId;
            }

            // A root that is not an AutoConstraintLayout throws a ClassCastException at this cast.
            AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

            id = R.id.sp_content;
            Space spContent = ViewBindings.findChildViewById(rootView, id);
            if (spContent == null) {
                break missingId;
            }

            // Reached only when all nine child lookups returned non-null.
            return new ColorPopupEditProfileBinding((AutoConstraintLayout) rootView, etInput,
                    flAvatar, ivAvatar, ivAvatarChange, ivBg, ivClean, ivClose, ivDone,
                    popupContentLayout, spContent);
        }
        // getResourceName turns the numeric id back into its package:type/entry form, so the error
        // reads as a layout name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
