/*
 * Binds the color_activity_model_paint layout: the root AutoConstraintLayout and seventeen view
 * fields are held as final public fields, and sixteen of those views are looked up by id. inflate
 * builds the view tree from the layout resource and hands its root to bind. bind checks each id in
 * a fixed order and then either builds the binding or throws, naming the first absent id.
 * contentLayout is not looked up: bind passes the root itself for it, so contentLayout and
 * getRoot() return the same view.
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
import com.ralbetec.jalnoren.color.core.dress.ModelPaintGLSurfaceView;
import com.ralbetec.jalnoren.color.ui.view.BgmPlayerView;
import com.ralbetec.jalnoren.color.ui.view.MessageBubbleView;
import com.ralbetec.jalnoren.color.ui.view.PaintModeSwitchView;
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * 涂色界面绑定
 */
public final class ColorActivityModelPaintBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which returns it typed as AutoConstraintLayout.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the root for both constructor
   * arguments; code that treats this as a separate child container would be acting on the whole
   * screen.
   */
  @NonNull
  public final AutoConstraintLayout contentLayout;

  @NonNull
  public final ModelPaintGLSurfaceView glSurfaceView;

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
  public final PaintModeSwitchView paintModeSwitch;

  @NonNull
  public final Space spPalette;

  /**
   * Found by id like the other children, so it is a view separate from contentLayout even though
   * both have the same type.
   */
  @NonNull
  public final AutoConstraintLayout topLayout;

  @NonNull
  public final MessageBubbleView tvMsgBubble;

  @NonNull
  public final AutoTextView tvPickColor;

  /**
   * Only bind calls this, after all sixteen looked-up views have passed their null checks, so no
   * field here is null.
   */
  private ColorActivityModelPaintBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoConstraintLayout contentLayout, @NonNull ModelPaintGLSurfaceView glSurfaceView,
      @NonNull AppCompatImageView ivBack, @NonNull BgmPlayerView ivBgmPlayer,
      @NonNull AppCompatImageView ivClear, @NonNull AppCompatImageView ivForward,
      @NonNull AppCompatImageView ivRandomFill, @NonNull AppCompatImageView ivSave,
      @NonNull AppCompatImageView ivScale, @NonNull AppCompatImageView ivTouch,
      @NonNull AppCompatImageView ivgRevoke, @NonNull PaletteLayout layoutPalette,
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
    this.paintModeSwitch = paintModeSwitch;
    this.spPalette = spPalette;
    this.topLayout = topLayout;
    this.tvMsgBubble = tvMsgBubble;
    this.tvPickColor = tvPickColor;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorActivityModelPaintBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the returned root has no layout params from a
    // container until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorActivityModelPaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater create matching layout params for the root; attaching is
    // done separately below, and bind receives the same root whether or not it was attached.
    View root = inflater.inflate(R.layout.color_activity_model_paint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorActivityModelPaintBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the failing id, while
    // passing every check returns from inside the block.
    missingId: {
      id = R.id.gl_surface_view;
      // The search starts at gl_surface_view because content_layout is never looked up; the checks
      // then follow id-name order, and the first miss ends the search.
      ModelPaintGLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.layout_palette;
      PaletteLayout layoutPalette = ViewBindings.findChildViewById(rootView, id);
      if (layoutPalette == null) {
        break missingId;
      }

      // The R field name must match the layout's id exactly, so this camelCase id cannot be
      // renamed in the layout alone without changing this line.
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

      // This is the last required view; reaching past this check means all sixteen lookups
      // succeeded.
      id = R.id.tv_pick_color;
      AutoTextView tvPickColor = ViewBindings.findChildViewById(rootView, id);
      if (tvPickColor == null) {
        break missingId;
      }

      // The root is cast twice, once as the root and once as contentLayout; a root of another type
      // throws ClassCastException here rather than the missing-view error.
      return new ColorActivityModelPaintBinding((AutoConstraintLayout) rootView,
          (AutoConstraintLayout) rootView, glSurfaceView, ivBack, ivBgmPlayer, ivClear, ivForward,
          ivRandomFill, ivSave, ivScale, ivTouch, ivgRevoke, layoutPalette, paintModeSwitch,
          spPalette, topLayout, tvMsgBubble, tvPickColor);
    }
    // getResourceName maps the int id to its package:type/entry name, so the message identifies
    // the view by name, for example one ending in id/iv_scale.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here ensures no partially bound instance is returned; the failure appears at bind
    // time rather than on first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
