/*
 * Gives typed access to the views of the color_activity_sticker_paint layout. The inflate
 * overloads build the tree and call bind, which first casts the root to AutoConstraintLayout for
 * contentLayout. It then looks up sixteen child views by id in declaration order and throws naming
 * the first one absent. Once all are found, the private constructor stores them, with the root
 * stored twice: as the private rootView behind getRoot and as the public contentLayout.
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
import com.ralbetec.jalnoren.color.core.sticker.StickerPaintGLSurfaceView;
import com.ralbetec.jalnoren.color.ui.view.BgmPlayerView;
import com.ralbetec.jalnoren.color.ui.view.MessageBubbleView;
import com.ralbetec.jalnoren.color.ui.view.PaintModeSwitchView;
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorActivityStickerPaintBinding implements ViewBinding {
  /**
   * Same object as contentLayout; getRoot returns it.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  /**
   * The layout root rather than a child found by id, so it is the view getRoot returns, and every
   * other field here was found beneath it.
   */
  @NonNull
  public final AutoConstraintLayout contentLayout;

  @NonNull
  public final StickerPaintGLSurfaceView glSurfaceView;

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
   * A descendant found by id, so it is a different view from contentLayout although both share
   * this class.
   */
  @NonNull
  public final AutoConstraintLayout topLayout;

  @NonNull
  public final MessageBubbleView tvMsgBubble;

  @NonNull
  public final AutoTextView tvPickColor;

  private ColorActivityStickerPaintBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoConstraintLayout contentLayout, @NonNull StickerPaintGLSurfaceView glSurfaceView,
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
  public static ColorActivityStickerPaintBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorActivityStickerPaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout root that bind expects; the
    // parent is still passed so its layout params apply.
    View root = inflater.inflate(R.layout.color_activity_sticker_paint, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorActivityStickerPaintBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id before searching, so when a null result breaks out of this block,
    // id names the missing view; views after the first missing one are never checked.
    missingId: {
      // This cast runs before any lookup and before id is first set, so a root of another class
      // throws ClassCastException ahead of any missing-id error.
      AutoConstraintLayout contentLayout = (AutoConstraintLayout) rootView;

      id = R.id.gl_surface_view;
      // The generic lookup result is cast to the declared type on assignment; a view with this id
      // but another class throws ClassCastException, not the missing-id exception.
      StickerPaintGLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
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

      // The lookup uses the id ivg_revoke exactly; a layout id spelled any other way leaves this
      // null and bind throws.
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

      // A camelCase id among snake_case ones, so the layout must spell it paintModeSwitch exactly.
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

      id = R.id.tv_pick_color;
      AutoTextView tvPickColor = ViewBindings.findChildViewById(rootView, id);
      if (tvPickColor == null) {
        break missingId;
      }

      // This second cast of the root cannot fail, because the cast for contentLayout already
      // succeeded on the same object.
      return new ColorActivityStickerPaintBinding((AutoConstraintLayout) rootView, contentLayout,
          glSurfaceView, ivBack, ivBgmPlayer, ivClear, ivForward, ivRandomFill, ivSave, ivScale,
          ivTouch, ivgRevoke, layoutPalette, paintModeSwitch, spPalette, topLayout, tvMsgBubble,
          tvPickColor);
    }
    // Example: if iv_scale is absent, the root cast and the seven lookups before it succeeded, id
    // equals R.id.iv_scale, and the message ends with a name of the form package:id/iv_scale.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
