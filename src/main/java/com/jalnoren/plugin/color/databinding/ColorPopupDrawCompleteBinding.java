/*
 * Holds typed references to every view of the color_popup_draw_complete layout: a background, a
 * title, left and right images, a preview, a photo frame, a particle view, a message bubble and
 * publish controls. Both inflate methods build that layout and pass its root to bind. bind checks
 * seventeen children by id, one after another, and throws a NullPointerException naming the first
 * one it cannot find. When all are present, it passes them to the private constructor together
 * with the root. The root serves both as getRoot's result and as popupContentLayout, so the
 * layout's top element must be an AutoConstraintLayout.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.DrawCompletePreviewView;
import com.ralbetec.jalnoren.color.ui.view.MessageBubbleView;
import com.ralbetec.jalnoren.color.ui.view.PhotoFrameLayout;
import com.ralbetec.jalnoren.color.ui.view.particle.ParticleView;
import com.ralbetec.jalnoren.color.ui.view.ThemePublishButton;
import com.superdo.magina.autolayout.widget.AutoTextView;

@SuppressWarnings("all")
public final class ColorPopupDrawCompleteBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBg;

  /**
   * Declared as a text view, so callers get AutoTextView methods, not image methods, despite the
   * iv prefix.
   */
  @NonNull
  public final AutoTextView ivCancelPublish;

  @NonNull
  public final AppCompatImageView ivCommunity;

  @NonNull
  public final AppCompatImageView ivContentView;

  /**
   * Typed as the project's DrawCompletePreviewView, so the layout must use that class for this id.
   */
  @NonNull
  public final DrawCompletePreviewView ivDefaultView;

  @NonNull
  public final AppCompatImageView ivHomeMain;

  @NonNull
  public final AppCompatImageView ivLeft;

  @NonNull
  public final ThemePublishButton ivPublish;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final ParticleView particleView;

  @NonNull
  public final PhotoFrameLayout photoFrameLayout;

  @NonNull
  public final AppCompatImageView photoFrameView;

  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final Space spContent;

  @NonNull
  public final Space spMainButton;

  @NonNull
  public final MessageBubbleView tvMsgBubble;

  /**
   * Private, so the only way to get an instance is through bind. This keeps every public field
   * non-null.
   */
  private ColorPopupDrawCompleteBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView ivBg, @NonNull AutoTextView ivCancelPublish,
      @NonNull AppCompatImageView ivCommunity, @NonNull AppCompatImageView ivContentView,
      @NonNull DrawCompletePreviewView ivDefaultView, @NonNull AppCompatImageView ivHomeMain,
      @NonNull AppCompatImageView ivLeft, @NonNull ThemePublishButton ivPublish,
      @NonNull AppCompatImageView ivRight, @NonNull ImageView ivTitle,
      @NonNull ParticleView particleView, @NonNull PhotoFrameLayout photoFrameLayout,
      @NonNull AppCompatImageView photoFrameView, @NonNull AutoConstraintLayout popupContentLayout,
      @NonNull Space spContent, @NonNull Space spMainButton, @NonNull MessageBubbleView tvMsgBubble) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivCancelPublish = ivCancelPublish;
    this.ivCommunity = ivCommunity;
    this.ivContentView = ivContentView;
    this.ivDefaultView = ivDefaultView;
    this.ivHomeMain = ivHomeMain;
    this.ivLeft = ivLeft;
    this.ivPublish = ivPublish;
    this.ivRight = ivRight;
    this.ivTitle = ivTitle;
    this.particleView = particleView;
    this.photoFrameLayout = photoFrameLayout;
    this.photoFrameView = photoFrameView;
    this.popupContentLayout = popupContentLayout;
    this.spContent = spContent;
    this.spMainButton = spMainButton;
    this.tvMsgBubble = tvMsgBubble;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupDrawCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent and leaves it detached; the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupDrawCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. bind therefore receives the layout's root rather than
    // the parent. Attaching is done separately afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.color_popup_draw_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupDrawCompleteBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks here to the shared throw. For example, if the first twelve views
    // are found but photoFrameView is missing, id holds R.id.photoFrameView when the block ends,
    // and that name appears in the message. Because the lookups run in this order, later missing
    // views are not reported until the earlier ones exist.
    missingId: {
      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_cancel_publish;
      // The variable's type fixes what the lookup casts to. A view with this id that is not an
      // AutoTextView throws ClassCastException rather than being reported as missing.
      AutoTextView ivCancelPublish = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelPublish == null) {
        break missingId;
      }

      id = R.id.iv_community;
      AppCompatImageView ivCommunity = ViewBindings.findChildViewById(rootView, id);
      if (ivCommunity == null) {
        break missingId;
      }

      id = R.id.iv_content_view;
      AppCompatImageView ivContentView = ViewBindings.findChildViewById(rootView, id);
      if (ivContentView == null) {
        break missingId;
      }

      id = R.id.iv_default_view;
      DrawCompletePreviewView ivDefaultView = ViewBindings.findChildViewById(rootView, id);
      if (ivDefaultView == null) {
        break missingId;
      }

      id = R.id.iv_home_main;
      AppCompatImageView ivHomeMain = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeMain == null) {
        break missingId;
      }

      id = R.id.iv_left;
      AppCompatImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_publish;
      ThemePublishButton ivPublish = ViewBindings.findChildViewById(rootView, id);
      if (ivPublish == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_title;
      // Any ImageView subclass with this id is accepted, since the field uses the plain platform
      // type.
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.particle_view;
      ParticleView particleView = ViewBindings.findChildViewById(rootView, id);
      if (particleView == null) {
        break missingId;
      }

      id = R.id.photoFrameLayout;
      PhotoFrameLayout photoFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (photoFrameLayout == null) {
        break missingId;
      }

      id = R.id.photoFrameView;
      AppCompatImageView photoFrameView = ViewBindings.findChildViewById(rootView, id);
      if (photoFrameView == null) {
        break missingId;
      }

      // The root is reused without a lookup, and id is not changed. The cast fails with
      // ClassCastException if the layout's top element is not an AutoConstraintLayout.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.sp_main_button;
      Space spMainButton = ViewBindings.findChildViewById(rootView, id);
      if (spMainButton == null) {
        break missingId;
      }

      id = R.id.tv_msg_bubble;
      MessageBubbleView tvMsgBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgBubble == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as popupContentLayout, so the two
      // fields refer to one view.
      return new ColorPopupDrawCompleteBinding((AutoConstraintLayout) rootView, ivBg,
          ivCancelPublish, ivCommunity, ivContentView, ivDefaultView, ivHomeMain, ivLeft,
          ivPublish, ivRight, ivTitle, particleView, photoFrameLayout, photoFrameView,
          popupContentLayout, spContent, spMainButton, tvMsgBubble);
    }
    // id still holds the failed lookup, and getResourceName expands it to the package:type/name
    // form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
