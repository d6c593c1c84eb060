/*
 * Binds the color_item_message_item layout to a root constraint layout and thirteen required
 * children: three AvatarLayouts, four round image views, an image view, three Spaces and two text
 * views. The inflate overloads inflate the layout, optionally attach it, then call bind. bind
 * fills every field before the private constructor runs. All fields are final and set once, so
 * they can be read repeatedly without further lookups.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.view.AvatarLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * 消息页实体项
 */
public final class ColorItemMessageItemBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns it typed as
   * AutoConstraintLayout.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AvatarLayout avatarLayout1;

  @NonNull
  public final AvatarLayout avatarLayout2;

  @NonNull
  public final AvatarLayout avatarLayout3;

  @NonNull
  public final AutoRoundImageView ivHead1;

  @NonNull
  public final AutoRoundImageView ivHead2;

  @NonNull
  public final AutoRoundImageView ivHead3;

  @NonNull
  public final AutoRoundImageView ivTheme;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final Space spCenter;

  @NonNull
  public final Space spContent;

  @NonNull
  public final Space spLeft;

  @NonNull
  public final AutoTextView tvMessage;

  @NonNull
  public final AutoTextView tvTime;

  /**
   * Private so that instances come only from bind, which has already checked every argument. The
   * parameter order must match the call at the end of bind.
   */
  private ColorItemMessageItemBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AvatarLayout avatarLayout1, @NonNull AvatarLayout avatarLayout2,
      @NonNull AvatarLayout avatarLayout3, @NonNull AutoRoundImageView ivHead1,
      @NonNull AutoRoundImageView ivHead2, @NonNull AutoRoundImageView ivHead3,
      @NonNull AutoRoundImageView ivTheme, @NonNull ImageView ivTime, @NonNull Space spCenter,
      @NonNull Space spContent, @NonNull Space spLeft, @NonNull AutoTextView tvMessage,
      @NonNull AutoTextView tvTime) {
    this.rootView = rootView;
    this.avatarLayout1 = avatarLayout1;
    this.avatarLayout2 = avatarLayout2;
    this.avatarLayout3 = avatarLayout3;
    this.ivHead1 = ivHead1;
    this.ivHead2 = ivHead2;
    this.ivHead3 = ivHead3;
    this.ivTheme = ivTheme;
    this.ivTime = ivTime;
    this.spCenter = spCenter;
    this.spContent = spContent;
    this.spLeft = spLeft;
    this.tvMessage = tvMessage;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false whatever the argument says, so inflate returns the layout's own
    // root rather than parent. That root is what bind requires to be an AutoConstraintLayout.
    View root = inflater.inflate(R.layout.color_item_message_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMessageItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The thirteen lookups run in declaration order and stop at the first failure. For example, if
    // iv_head_2 is absent, the avatar layouts and iv_head_1 are found and the break leaves id
    // equal to R.id.iv_head_2. The later IDs are never searched, so a layout missing several views
    // reports only the earliest one.
    missingId: {
      id = R.id.avatar_layout_1;
      AvatarLayout avatarLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout1 == null) {
        break missingId;
      }

      id = R.id.avatar_layout_2;
      AvatarLayout avatarLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout2 == null) {
        break missingId;
      }

      id = R.id.avatar_layout_3;
      AvatarLayout avatarLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout3 == null) {
        break missingId;
      }

      id = R.id.iv_head_1;
      AutoRoundImageView ivHead1 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead1 == null) {
        break missingId;
      }

      id = R.id.iv_head_2;
      AutoRoundImageView ivHead2 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead2 == null) {
        break missingId;
      }

      id = R.id.iv_head_3;
      AutoRoundImageView ivHead3 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead3 == null) {
        break missingId;
      }

      id = R.id.iv_theme;
      AutoRoundImageView ivTheme = ViewBindings.findChildViewById(rootView, id);
      if (ivTheme == null) {
        break missingId;
      }

      id = R.id.iv_time;
      ImageView ivTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTime == null) {
        break missingId;
      }

      id = R.id.sp_center;
      Space spCenter = ViewBindings.findChildViewById(rootView, id);
      if (spCenter == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.sp_left;
      Space spLeft = ViewBindings.findChildViewById(rootView, id);
      if (spLeft == null) {
        break missingId;
      }

      id = R.id.tv_message;
      AutoTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_time;
      // tv_time is the last lookup, so it is reported only when every earlier view exists.
      AutoTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // This is reached only after all thirteen lookups succeed. The cast still fails with
      // ClassCastException if the root is another view type.
      return new ColorItemMessageItemBinding((AutoConstraintLayout) rootView, avatarLayout1,
          avatarLayout2, avatarLayout3, ivHead1, ivHead2, ivHead3, ivTheme, ivTime, spCenter,
          spContent, spLeft, tvMessage, tvTime);
    }
    // id still holds the failed lookup's ID, which getResourceName turns into the resource name
    // used in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
