/*
 * Binds the four required children of the color_popup_guide_brightness layout to typed fields,
 * with an AutoConstraintLayout root. Inflation through either overload hands the root to bind,
 * which can also be called on a root inflated elsewhere. bind fetches background_view, close_iv,
 * finger_iv and guide_arrow in that order. The first one missing aborts with an exception, and the
 * others after it are not checked.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.view.GuideBackgroundView;

public final class ColorPopupGuideBrightnessBinding implements ViewBinding {
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final GuideBackgroundView backgroundView;

    @NonNull
    public final ImageView closeIv;

    /**
     * The same finger_iv id is an AutoRoundImageView in this layout, whereas
     * ColorPopupGuideBinding binds it as a PagView. Each binding class casts according to its own
     * layout.
     */
    @NonNull
    public final AutoRoundImageView fingerIv;

    @NonNull
    public final PagView guideArrow;

    /**
     * Only reachable from bind, so a constructed binding always has all four views.
     */
    private ColorPopupGuideBrightnessBinding(@NonNull AutoConstraintLayout rootView,
            @NonNull GuideBackgroundView backgroundView, @NonNull ImageView closeIv,
            @NonNull AutoRoundImageView fingerIv, @NonNull PagView guideArrow) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.closeIv = closeIv;
        this.fingerIv = fingerIv;
        this.guideArrow = guideArrow;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorPopupGuideBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated without a parent, so it has no container-specific layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorPopupGuideBrightnessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent informs only layout-param generation. The explicit addView below does the
        // attaching and needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.color_popup_guide_brightness, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorPopupGuideBrightnessBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each id is assigned just before its lookup, so a break carries the absent id out of the
        // labeled block. If only guide_arrow is missing, for example, the first three lookups
        // succeed and the message names guide_arrow.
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
            // The implicit generic cast throws a ClassCastException if the view found under
            // finger_iv is not an AutoRoundImageView.
            AutoRoundImageView fingerIv = ViewBindings.findChildViewById(rootView, id);
            if (fingerIv == null) {
                break missingId;
            }

            id = R.id.guide_arrow;
            PagView guideArrow = ViewBindings.findChildViewById(rootView, id);
            if (guideArrow == null) {
                break missingId;
            }

            // Casting the root assumes the layout's top element is an AutoConstraintLayout. Any
            // other root type throws a ClassCastException here.
            return new ColorPopupGuideBrightnessBinding((AutoConstraintLayout) rootView,
                    backgroundView, closeIv, fingerIv, guideArrow);
        }
        // Produces the textual resource name for the id left by the failed step.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
