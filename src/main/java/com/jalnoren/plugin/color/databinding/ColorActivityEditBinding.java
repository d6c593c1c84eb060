/*
 * Wraps the inflated color_activity_edit layout and exposes its child views as typed final fields.
 * inflate creates the view tree and hands its root to bind. bind resolves eighteen required
 * children by id in a fixed order and constructs the binding only if all are present; the first
 * absent id aborts with an exception that carries its resource name. The root here is an
 * AutoFrameLayout, and every other view, including the two constraint layouts, is found as a
 * descendant of it.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.core.ColoringGLSurfaceView;
import com.ralbetec.jalnoren.color.ui.view.BgmPlayerView;
import com.ralbetec.jalnoren.color.ui.view.MessageBubbleView;
import com.ralbetec.jalnoren.color.ui.view.PaintModeSwitchView;
import com.ralbetec.jalnoren.color.ui.view.ThemeLoadingView;
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteLayout;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorActivityEditBinding implements ViewBinding {
    @NonNull
    private final AutoFrameLayout rootView;

    /**
     * Unlike the root, this layout is found by id, so it must sit inside the root with the id
     * content_layout.
     */
    @NonNull
    public final AutoConstraintLayout contentLayout;

    @NonNull
    public final ColoringGLSurfaceView glSurfaceView;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final BgmPlayerView ivBgmPlayer;

    @NonNull
    public final AppCompatImageView ivClear;

    @NonNull
    public final AppCompatImageView ivForward;

    @NonNull
    public final AppCompatImageView ivRandomFill;

    @NonNull
    public final AppCompatImageView ivSave;

    @NonNull
    public final AppCompatImageView ivScale;

    @NonNull
    public final AppCompatImageView ivTouch;

    @NonNull
    public final AppCompatImageView ivgRevoke;

    @NonNull
    public final PaletteLayout layoutPalette;

    @NonNull
    public final ThemeLoadingView loadingView;

    @NonNull
    public final PaintModeSwitchView paintModeSwitch;

    @NonNull
    public final Space spPalette;

    /**
     * Also located by id as a descendant of the root, not taken from the root itself.
     */
    @NonNull
    public final AutoConstraintLayout topLayout;

    @NonNull
    public final MessageBubbleView tvMsgBubble;

    @NonNull
    public final AutoTextView tvPickColor;

    /**
     * Private, so callers cannot build a binding with unchecked views; only bind, after every
     * lookup has succeeded, calls this constructor.
     */
    private ColorActivityEditBinding(@NonNull AutoFrameLayout rootView,
            @NonNull AutoConstraintLayout contentLayout,
            @NonNull ColoringGLSurfaceView glSurfaceView, @NonNull AppCompatImageView ivBack,
            @NonNull BgmPlayerView ivBgmPlayer, @NonNull AppCompatImageView ivClear,
            @NonNull AppCompatImageView ivForward, @NonNull AppCompatImageView ivRandomFill,
            @NonNull AppCompatImageView ivSave, @NonNull AppCompatImageView ivScale,
            @NonNull AppCompatImageView ivTouch, @NonNull AppCompatImageView ivgRevoke,
            @NonNull PaletteLayout layoutPalette, @NonNull ThemeLoadingView loadingView,
            @NonNull PaintModeSwitchView paintModeSwitch, @NonNull Space spPalette,
            @NonNull AutoConstraintLayout topLayout, @NonNull MessageBubbleView tvMsgBubble,
            @NonNull AutoTextView tvPickColor) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.glSurfaceView = glSurfaceView;
        this.ivBack = ivBack;
        this.ivBgmPlayer = ivBgmPlayer;
        this.ivClear = ivClear;
        this.ivForward = ivForward;
        this.ivRandomFill = ivRandomFill;
        this.ivSave = ivSave;
        this.ivScale = ivScale;
        this.ivTouch = ivTouch;
        this.ivgRevoke = ivgRevoke;
        this.layoutPalette = layoutPalette;
        this.loadingView = loadingView;
        this.paintModeSwitch = paintModeSwitch;
        this.spPalette = spPalette;
        this.topLayout = topLayout;
        this.tvMsgBubble = tvMsgBubble;
        this.tvPickColor = tvPickColor;
    }

    @Override
    @NonNull
    public AutoFrameLayout getRoot() {
        // Returns the same AutoFrameLayout on every call; this is the view a caller attaches or
        // passes to setContentView.
        return rootView;
    }

    @NonNull
    public static ColorActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the returned root has no parent layout params
        // and must be added by the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorActivityEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching is wanted, because with true inflate would
        // return the parent and bind would search the wrong tree; the separate addView keeps bind
        // working on the layout root.
        View root = inflater.inflate(R.layout.color_activity_edit, parent, false);
        // parent may be null only when this flag is false; otherwise the addView call dereferences
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorActivityEditBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // content_layout is checked first, so if the whole layout is wrong this is the id most
            // likely to be named in the error.
            id = R.id.content_layout;
            AutoConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.gl_surface_view;
            ColoringGLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
            if (glSurfaceView == null) {
                break missingId;
            }

            id = R.id.iv_back;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_bgm_player;
            BgmPlayerView ivBgmPlayer = ViewBindings.findChildViewById(rootView, id);
            if (ivBgmPlayer == null) {
                break missingId;
            }

            id = R.id.iv_clear;
            AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.iv_forward;
            AppCompatImageView ivForward = ViewBindings.findChildViewById(rootView, id);
            if (ivForward == null) {
                break missingId;
            }

            id = R.id.iv_random_fill;
            AppCompatImageView ivRandomFill = ViewBindings.findChildViewById(rootView, id);
            if (ivRandomFill == null) {
                break missingId;
            }

            id = R.id.iv_save;
            AppCompatImageView ivSave = ViewBindings.findChildViewById(rootView, id);
            if (ivSave == null) {
                break missingId;
            }

            id = R.id.iv_scale;
            AppCompatImageView ivScale = ViewBindings.findChildViewById(rootView, id);
            if (ivScale == null) {
                break missingId;
            }

            id = R.id.iv_touch;
            AppCompatImageView ivTouch = ViewBindings.findChildViewById(rootView, id);
            if (ivTouch == null) {
                break missingId;
            }

            id = R.id.ivg_revoke;
            AppCompatImageView ivgRevoke = ViewBindings.findChildViewById(rootView, id);
            if (ivgRevoke == null) {
                break missingId;
            }

            // layout_palette is typed as PaletteLayout, so a view with this id of a different
            // class would fail the generic assignment with a ClassCastException rather than be
            // reported as missing.
            id = R.id.layout_palette;
            PaletteLayout layoutPalette = ViewBindings.findChildViewById(rootView, id);
            if (layoutPalette == null) {
                break missingId;
            }

            id = R.id.loading_view;
            ThemeLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.paintModeSwitch;
            PaintModeSwitchView paintModeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (paintModeSwitch == null) {
                break missingId;
            }

            id = R.id.sp_palette;
            Space spPalette = ViewBindings.findChildViewById(rootView, id);
            if (spPalette == null) {
                break missingId;
            }

            id = R.id.top_layout;
            AutoConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.tv_msg_bubble;
            MessageBubbleView tvMsgBubble = ViewBindings.findChildViewById(rootView, id);
            if (tvMsgBubble == null) {
                break missingId;
            }

            // This is the last lookup; the block reaches the return below only if it and the
            // seventeen before it all found a view.
            id = R.id.tv_pick_color;
            AutoTextView tvPickColor = ViewBindings.findChildViewById(rootView, id);
            if (tvPickColor == null) {
                break missingId;
            }

            // The cast happens only after all lookups, so a layout with the wrong root type still
            // reports a missing child first if one is absent.
            return new ColorActivityEditBinding((AutoFrameLayout) rootView, contentLayout,
                    glSurfaceView, ivBack, ivBgmPlayer, ivClear, ivForward, ivRandomFill, ivSave,
                    ivScale, ivTouch, ivgRevoke, layoutPalette, loadingView, paintModeSwitch,
                    spPalette, topLayout, tvMsgBubble, tvPickColor);
        }
        // id still holds the value set just before the failed lookup. For example, a missing
        // iv_save leaves R.id.iv_save here, giving a name of the form package:id/iv_save.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException with the resolved name is thrown instead of returning a partial
        // binding, so every public field is non-null in any instance.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
