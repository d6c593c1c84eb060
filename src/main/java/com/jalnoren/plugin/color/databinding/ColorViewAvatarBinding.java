/*
 * Binds the color_view_avatar layout to an AutoRoundFrameLayout, a FitCircleImageView and an
 * AppCompatImageView. inflate adds the layout's views into a caller-supplied parent and binds
 * against that parent. bind can also be called on any view that already contains these children.
 * The result either holds all three views or bind throws, naming the missing id.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.widgets.AutoRoundFrameLayout;
import com.jalnoren.widgets.FitCircleImageView;

public final class ColorViewAvatarBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind. When created through inflate, this is the caller's
   * parent container rather than a view from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AutoRoundFrameLayout flAvatarLayout;

  @NonNull
  public final FitCircleImageView ivHeadImage;

  @NonNull
  public final AppCompatImageView ivWidget;

  private ColorViewAvatarBinding(@NonNull View rootView,
      @NonNull AutoRoundFrameLayout flAvatarLayout, @NonNull FitCircleImageView ivHeadImage,
      @NonNull AppCompatImageView ivWidget) {
    this.rootView = rootView;
    this.flAvatarLayout = flAvatarLayout;
    this.ivHeadImage = ivHeadImage;
    this.ivWidget = ivWidget;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails early with a message of "parent" instead of letting the inflater or bind fail on a
    // null parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null, so the layout's
    // views end up inside the caller's container.
    inflater.inflate(R.layout.color_view_avatar, parent);
    // Binds against parent, so the lookups search the container the views were just added to.
    return bind(parent);
  }

  @NonNull
  public static ColorViewAvatarBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup jumps past the return, with id still set to that view's resource.
    missingId: {
      id = R.id.fl_avatar_layout;
      AutoRoundFrameLayout flAvatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (flAvatarLayout == null) {
        break missingId;
      }

      id = R.id.iv_head_image;
      FitCircleImageView ivHeadImage = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadImage == null) {
        break missingId;
      }

      id = R.id.iv_widget;
      AppCompatImageView ivWidget = ViewBindings.findChildViewById(rootView, id);
      if (ivWidget == null) {
        break missingId;
      }

      // rootView is stored uncast, so any view type can serve as the root.
      return new ColorViewAvatarBinding(rootView, flAvatarLayout, ivHeadImage, ivWidget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
