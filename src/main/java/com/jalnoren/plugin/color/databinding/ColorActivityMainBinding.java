/*
 * Binds the color_activity_main layout, exposing the root and three child views as typed fields.
 * inflate builds the tree and calls bind, which finds each child by id in a set order and either
 * returns a complete binding or throws with the name of the first id not found.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.ralbetec.jalnoren.color.ui.view.navigation.ColorNavigationBarLayout;

public final class ColorActivityMainBinding implements ViewBinding {
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final MainBackgroundView backgroundView;

    @NonNull
    public final ColorNavigationBarLayout bottomNavigationBarLayout;

    @NonNull
    public final ViewPager2 vpPage;

    private ColorActivityMainBinding(@NonNull AutoConstraintLayout rootView,
            @NonNull MainBackgroundView backgroundView,
            @NonNull ColorNavigationBarLayout bottomNavigationBarLayout,
            @NonNull ViewPager2 vpPage) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.bottomNavigationBarLayout = bottomNavigationBarLayout;
        this.vpPage = vpPage;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that root is always the layout's own root; the
        // optional attach happens through addView on a parent that must then be non-null.
        View root = inflater.inflate(R.layout.color_activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorActivityMainBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Checked first, so with several views absent only background_view is named in the
            // error.
            id = R.id.background_view;
            MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.bottom_navigation_bar_layout;
            ColorNavigationBarLayout bottomNavigationBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigationBarLayout == null) {
                break missingId;
            }

            id = R.id.vp_page;
            ViewPager2 vpPage = ViewBindings.findChildViewById(rootView, id);
            if (vpPage == null) {
                break missingId;
            }

            // Built only after all three lookups succeed; the root cast throws ClassCastException
            // if the root is another layout type.
            return new ColorActivityMainBinding((AutoConstraintLayout) rootView, backgroundView,
                    bottomNavigationBarLayout, vpPage);
        }
        // id names the lookup that failed; for instance, a missing vp_page yields a name of the
        // form package:id/vp_page in the message below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
