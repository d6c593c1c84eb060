/*
 * Binds the banner layout, which is inflated straight into a required parent: the parent itself
 * becomes the binding root, and bind finds adContentRl, closeIv and vipIv beneath it, naming the
 * first id not found in the exception it throws.
 */
package com.jalnoren.plugin.adbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.adbase.R;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public final class AdbaseViewBannerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final AutoRelativeLayout adContentRl;

    @NonNull
    public final AppCompatImageView closeIv;

    @NonNull
    public final AppCompatImageView vipIv;

    private AdbaseViewBannerBinding(@NonNull View rootView, @NonNull AutoRelativeLayout adContentRl,
                                    @NonNull AppCompatImageView closeIv, @NonNull AppCompatImageView vipIv) {
        this.rootView = rootView;
        this.adContentRl = adContentRl;
        this.closeIv = closeIv;
        this.vipIv = vipIv;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AdbaseViewBannerBinding inflate(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup parent) {
        // The parent is mandatory because the layout's views are added to it directly, and the
        // parent, not a new root, is what gets bound.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a parent and no attach flag the inflater attaches the views to parent, so the
        // result is ignored and parent is bound.
        inflater.inflate(R.layout.adbase_view_banner, parent);
        return bind(parent);
    }

    @NonNull
    public static AdbaseViewBannerBinding bind(@NonNull View rootView) {
        // Same pattern as the other bindings: id tracks the current lookup so a break reports
        // which view is absent.
        int id;
        missingId: {
            id = R.id.adContentRl;
            AutoRelativeLayout adContentRl = ViewBindings.findChildViewById(rootView, id);
            if (adContentRl == null) {
                break missingId;
            }

            id = R.id.closeIv;
            AppCompatImageView closeIv = ViewBindings.findChildViewById(rootView, id);
            if (closeIv == null) {
                break missingId;
            }

            id = R.id.vipIv;
            AppCompatImageView vipIv = ViewBindings.findChildViewById(rootView, id);
            if (vipIv == null) {
                break missingId;
            }

            // rootView is kept as a plain View, so any view type may be the root here.
            return new AdbaseViewBannerBinding((View) rootView, adContentRl, closeIv, vipIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
