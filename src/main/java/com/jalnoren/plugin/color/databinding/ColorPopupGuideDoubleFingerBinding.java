/*
 * Binds the four required children of the color_popup_guide_double_finger layout to typed fields
 * under an AutoConstraintLayout root. The no-parent inflate forwards to the three-argument one,
 * which inflates, optionally attaches, and then calls bind. bind resolves background_view,
 * close_iv, pagView and tv_tips in that order. If any of them is absent, it throws an exception
 * naming the first one missing instead of returning a partial binding.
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
import com.jalnoren.widgets.pag.PagView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.GuideBackgroundView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupGuideDoubleFingerBinding implements ViewBinding {
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final GuideBackgroundView backgroundView;

    @NonNull
    public final ImageView closeIv;

    @NonNull
    public final PagView pagView;

    @NonNull
    public final AutoTextView tvTips;

    /**
     * Private, so bind is the only way to construct it, and it does so only after every lookup has
     * succeeded.
     */
    private ColorPopupGuideDoubleFingerBinding(@NonNull AutoConstraintLayout rootView,
            @NonNull GuideBackgroundView backgroundView, @NonNull ImageView closeIv,
            @NonNull PagView pagView, @NonNull AutoTextView tvTips) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.closeIv = closeIv;
        this.pagView = pagView;
        this.tvTips = tvTips;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorPopupGuideDoubleFingerBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument form with a null parent and attachToParent false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorPopupGuideDoubleFingerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root. The parent, if any, is used only for layout
        // params, and attaching happens below and requires parent to be non-null.
        View root = inflater.inflate(R.layout.color_popup_guide_double_finger, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorPopupGuideDoubleFingerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Setting id before each lookup lets the code after the block report exactly which view
        // failed. Only the first failure is reported, because the break skips the remaining
        // lookups.
        missingId: {
            id = R.id.background_view;
            GuideBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.close_iv;
            ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
            if (closeIv == null) {
                break missingId;
            }

            // This id is spelled pagView, not in the snake_case used by the other ids, and the
            // lookup must use it exactly as it is declared in the layout.
            id = R.id.pagView;
            PagView pagView = ViewBindings.findChildViewById(rootView, id);
            if (pagView == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            // A view with this id that is not an AutoTextView throws a ClassCastException here
            // rather than producing the missing-id message.
            AutoTextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }

            // The root must be an AutoConstraintLayout, or this cast throws a ClassCastException.
            return new ColorPopupGuideDoubleFingerBinding((AutoConstraintLayout) rootView,
                    backgroundView, closeIv, pagView, tvTips);
        }
        // Converts the int id into a readable resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
