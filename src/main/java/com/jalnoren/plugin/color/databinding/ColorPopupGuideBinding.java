/*
 * Binds the three required children of the color_popup_guide layout to typed fields, whose root is
 * an AutoRelativeLayout. The inflate overloads both delegate to bind, and bind can also wrap a
 * root inflated elsewhere. Lookups run in a fixed order, and the first absent id ends the process
 * with an exception.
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
import com.ralbetec.jalnoren.color.ui.view.GuideBackgroundView;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public final class ColorPopupGuideBinding implements ViewBinding {
    @NonNull
    private final AutoRelativeLayout rootView;

    @NonNull
    public final GuideBackgroundView backgroundView;

    @NonNull
    public final ImageView closeIv;

    @NonNull
    public final PagView fingerIv;

    /**
     * Only bind calls this, so every field is already known to be non-null.
     */
    private ColorPopupGuideBinding(@NonNull AutoRelativeLayout rootView,
            @NonNull GuideBackgroundView backgroundView, @NonNull ImageView closeIv,
            @NonNull PagView fingerIv) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.closeIv = closeIv;
        this.fingerIv = fingerIv;
    }

    @Override
    @NonNull
    public AutoRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorPopupGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with a null parent and no attachment, so the root carries no
        // parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorPopupGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is never done by the inflater here. When attachToParent is true the root is
        // added explicitly, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.color_popup_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorPopupGuideBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is updated before every lookup, so after a break it identifies the first view that
        // was not found.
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

            id = R.id.finger_iv;
            // A view with this id but of another class causes a ClassCastException at this
            // assignment, not a missing-id error.
            PagView fingerIv = ViewBindings.findChildViewById(rootView, id);
            if (fingerIv == null) {
                break missingId;
            }

            // The root cast fails with a ClassCastException if the layout's root is not an
            // AutoRelativeLayout.
            return new ColorPopupGuideBinding((AutoRelativeLayout) rootView, backgroundView,
                    closeIv, fingerIv);
        }
        // Converts the int id into its resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
