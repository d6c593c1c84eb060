/*
 * Wraps the inflated color_activity_dress_up_mall layout and holds typed references to its child
 * views, so callers use fields instead of repeated id lookups. A caller either calls inflate,
 * which builds the view tree and passes its root to bind, or calls bind on a tree that already
 * exists. bind looks up each required view by id in a fixed order and builds the binding only when
 * every one is found; otherwise it throws, naming the first absent id. An instance keeps no other
 * state, and its fields never change after construction.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorActivityDressUpMallBinding implements ViewBinding {
    @NonNull
    private final AutoConstraintLayout rootView;

    @NonNull
    public final AvatarView avatarView;

    @NonNull
    public final AppCompatImageView backgroundDecorateView;

    @NonNull
    public final MainBackgroundView backgroundView;

    @NonNull
    public final AutoFrameLayout flClose;

    /**
     * This is the same object as rootView, because bind assigns the root itself here rather than a
     * looked-up child.
     */
    @NonNull
    public final AutoConstraintLayout popupContentLayout;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final Space spTab;

    @NonNull
    public final Space spTop;

    @NonNull
    public final AutoTextView tvTabAvatar;

    @NonNull
    public final AutoTextView tvTabWidget;

    @NonNull
    public final AutoTextView tvTitle;

    @NonNull
    public final View vBg;

    @NonNull
    public final View vLineAvatar;

    @NonNull
    public final View vLineWidget;

    @NonNull
    public final View vTabAvatar;

    @NonNull
    public final View vTabWidget;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private so that instances come only from bind, which has already checked that each argument
     * is non-null.
     */
    private ColorActivityDressUpMallBinding(@NonNull AutoConstraintLayout rootView,
            @NonNull AvatarView avatarView, @NonNull AppCompatImageView backgroundDecorateView,
            @NonNull MainBackgroundView backgroundView, @NonNull AutoFrameLayout flClose,
            @NonNull AutoConstraintLayout popupContentLayout, @NonNull RecyclerView rvList,
            @NonNull Space spTab, @NonNull Space spTop, @NonNull AutoTextView tvTabAvatar,
            @NonNull AutoTextView tvTabWidget, @NonNull AutoTextView tvTitle, @NonNull View vBg,
            @NonNull View vLineAvatar, @NonNull View vLineWidget, @NonNull View vTabAvatar,
            @NonNull View vTabWidget, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.backgroundDecorateView = backgroundDecorateView;
        this.backgroundView = backgroundView;
        this.flClose = flClose;
        this.popupContentLayout = popupContentLayout;
        this.rvList = rvList;
        this.spTab = spTab;
        this.spTop = spTop;
        this.tvTabAvatar = tvTabAvatar;
        this.tvTabWidget = tvTabWidget;
        this.tvTitle = tvTitle;
        this.vBg = vBg;
        this.vLineAvatar = vLineAvatar;
        this.vLineWidget = vLineWidget;
        this.vTabAvatar = vTabAvatar;
        this.vTabWidget = vTabWidget;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public AutoConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorActivityDressUpMallBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is inflated without parent layout params and stays
        // detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorActivityDressUpMallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so that inflate returns the layout's own root rather
        // than the parent. The attach is done separately by addView below, which lets bind always
        // receive the layout root.
        View root = inflater.inflate(R.layout.color_activity_dress_up_mall, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorActivityDressUpMallBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The lookups run in this order, so when several views are missing only the first one
            // here is reported. Reordering the blocks changes which id appears in the error.
            id = R.id.avatarView;
            AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            id = R.id.backgroundDecorateView;
            AppCompatImageView backgroundDecorateView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundDecorateView == null) {
                break missingId;
            }

            id = R.id.background_view;
            MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.fl_close;
            AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
            if (flClose == null) {
                break missingId;
            }

            // This view is not looked up: the root itself fills the field. The cast throws
            // ClassCastException if the layout root is of some other type.
            AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

            id = R.id.rv_list;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.sp_tab;
            Space spTab = ViewBindings.findChildViewById(rootView, id);
            if (spTab == null) {
                break missingId;
            }

            id = R.id.sp_top;
            Space spTop = ViewBindings.findChildViewById(rootView, id);
            if (spTop == null) {
                break missingId;
            }

            id = R.id.tv_tab_avatar;
            AutoTextView tvTabAvatar = ViewBindings.findChildViewById(rootView, id);
            if (tvTabAvatar == null) {
                break missingId;
            }

            id = R.id.tv_tab_widget;
            AutoTextView tvTabWidget = ViewBindings.findChildViewById(rootView, id);
            if (tvTabWidget == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.v_bg;
            View vBg = ViewBindings.findChildViewById(rootView, id);
            if (vBg == null) {
                break missingId;
            }

            id = R.id.v_line_avatar;
            View vLineAvatar = ViewBindings.findChildViewById(rootView, id);
            if (vLineAvatar == null) {
                break missingId;
            }

            id = R.id.v_line_widget;
            View vLineWidget = ViewBindings.findChildViewById(rootView, id);
            if (vLineWidget == null) {
                break missingId;
            }

            id = R.id.v_tab_avatar;
            View vTabAvatar = ViewBindings.findChildViewById(rootView, id);
            if (vTabAvatar == null) {
                break missingId;
            }

            id = R.id.v_tab_widget;
            View vTabWidget = ViewBindings.findChildViewById(rootView, id);
            if (vTabWidget == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups succeeded. The same root cast fills the
            // private rootView field.
            return new ColorActivityDressUpMallBinding((AutoConstraintLayout) rootView, avatarView,
                    backgroundDecorateView, backgroundView, flClose, popupContentLayout, rvList,
                    spTab, spTop, tvTabAvatar, tvTabWidget, tvTitle, vBg, vLineAvatar, vLineWidget,
                    vTabAvatar, vTabWidget, viewPager);
        }
        // Example: if v_bg is the first absent view, id still holds R.id.v_bg here, and
        // getResourceName turns it into a name of the form package:id/v_bg for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as this exception rather than as a null field, so no binding
        // with an absent view is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
