/*
 * Wraps the color_item_dress_up_mall_avatar_widget layout: an AutoFrameLayout root with an
 * AvatarView, two AppCompatImageView children and a plain View, each held in a public final field.
 * Both inflate overloads funnel into bind, the only path to the private constructor. bind checks
 * the four children in a fixed order and throws a NullPointerException that names the first
 * missing one, so any binding that exists has all four fields set. getRoot returns the root with
 * its concrete type so callers need no cast.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorItemDressUpMallAvatarWidgetBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AppCompatImageView ivTagNew;

  @NonNull
  public final AppCompatImageView ivTagVip;

  @NonNull
  public final View viewSelect;

  private ColorItemDressUpMallAvatarWidgetBinding(@NonNull AutoFrameLayout rootView,
      @NonNull AvatarView avatarView, @NonNull AppCompatImageView ivTagNew,
      @NonNull AppCompatImageView ivTagVip, @NonNull View viewSelect) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.ivTagNew = ivTagNew;
    this.ivTagVip = ivTagVip;
    this.viewSelect = viewSelect;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemDressUpMallAvatarWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemDressUpMallAvatarWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false gives the root layout params suited to parent without attaching it
    // yet. The attach happens in the explicit addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.color_item_dress_up_mall_avatar_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemDressUpMallAvatarWidgetBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id that could not be found.
    int id;
    // The id variable is set before every search, so when a lookup breaks out, it names that
    // child. For example, if avatarView and iv_tag_new are found but iv_tag_vip is not, the
    // message reports iv_tag_vip, and view_select is never checked.
    missingId: {
      id = R.id.avatarView;
      // A null result covers both a missing id and a root that is not a ViewGroup.
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.iv_tag_new;
      AppCompatImageView ivTagNew = ViewBindings.findChildViewById(rootView, id);
      if (ivTagNew == null) {
        break missingId;
      }

      id = R.id.iv_tag_vip;
      AppCompatImageView ivTagVip = ViewBindings.findChildViewById(rootView, id);
      if (ivTagVip == null) {
        break missingId;
      }

      id = R.id.view_select;
      View viewSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewSelect == null) {
        break missingId;
      }

      // The root must be an AutoFrameLayout; any other class throws ClassCastException at this
      // cast.
      return new ColorItemDressUpMallAvatarWidgetBinding((AutoFrameLayout) rootView, avatarView,
          ivTagNew, ivTagVip, viewSelect);
    }
    // getResourceName converts id into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
