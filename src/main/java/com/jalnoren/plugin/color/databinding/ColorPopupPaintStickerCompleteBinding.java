/*
 * Binds the color_popup_paint_sticker_complete layout to ten typed view fields. The inflate
 * overloads inflate that layout and hand its root to bind. bind looks up nine children by id in
 * declaration order and uses the root itself as popupContentLayout. The private constructor only
 * stores what bind has already checked, so every public field is non-null once an instance exists.
 * The first missing child aborts with a NullPointerException naming its resource.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.DrawCompletePreviewView;
import com.ralbetec.jalnoren.color.ui.view.particle.ParticleView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupPaintStickerCompleteBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final DrawCompletePreviewView frameView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final AppCompatImageView ivContentView;

  @NonNull
  public final AppCompatImageView ivHomeMain;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final ParticleView particleView;

  /**
   * This is the same view as rootView; bind casts the root rather than finding a child with this
   * name.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final AutoTextView tvSubTitle;

  @NonNull
  public final AutoTextView tvTitle;

  private ColorPopupPaintStickerCompleteBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull DrawCompletePreviewView frameView, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivBg, @NonNull AppCompatImageView ivContentView,
      @NonNull AppCompatImageView ivHomeMain, @NonNull ImageView ivTitle,
      @NonNull ParticleView particleView, @NonNull AutoConstraintLayout popupContentLayout,
      @NonNull AutoTextView tvSubTitle, @NonNull AutoTextView tvTitle) {
    this.rootView = rootView;
    this.frameView = frameView;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivContentView = ivContentView;
    this.ivHomeMain = ivHomeMain;
    this.ivTitle = ivTitle;
    this.particleView = particleView;
    this.popupContentLayout = popupContentLayout;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupPaintStickerCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. The root's own layout_* attributes are dropped, so
    // the caller must set layout params when adding getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupPaintStickerCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself. With attachToRoot true
    // it would return the parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.color_popup_paint_sticker_complete, parent, false);
    if (attachToParent) {
      // This runs only when attachToParent is true; a null parent in that case throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupPaintStickerCompleteBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds its resource id for the error message.
    int id;
    // Lookups run from frame_view through tv_title, and the first null exits the block. For
    // example, if iv_title and tv_sub_title are both missing, frame_view through iv_home_main
    // succeed, iv_title fails first, and only iv_title appears in the message.
    missingId: {
      id = R.id.frame_view;
      DrawCompletePreviewView frameView = ViewBindings.findChildViewById(rootView, id);
      if (frameView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_content_view;
      AppCompatImageView ivContentView = ViewBindings.findChildViewById(rootView, id);
      if (ivContentView == null) {
        break missingId;
      }

      id = R.id.iv_home_main;
      AppCompatImageView ivHomeMain = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeMain == null) {
        break missingId;
      }

      id = R.id.iv_title;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.particle_view;
      ParticleView particleView = ViewBindings.findChildViewById(rootView, id);
      if (particleView == null) {
        break missingId;
      }

      // No lookup is made for the root role, so id still holds particle_view at this point. A root
      // that is not an AutoConstraintLayout fails here with ClassCastException.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.tv_sub_title;
      AutoTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and popupContentLayout are passed as the same object; the other nine arguments
      // have each passed a null check above.
      return new ColorPopupPaintStickerCompleteBinding((AutoConstraintLayout) rootView, frameView,
          ivBack, ivBg, ivContentView, ivHomeMain, ivTitle, particleView, popupContentLayout,
          tvSubTitle, tvTitle);
    }
    // getResourceName turns the recorded int id back into its package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
