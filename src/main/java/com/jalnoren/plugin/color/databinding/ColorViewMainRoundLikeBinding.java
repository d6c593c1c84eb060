/*
 * Binds the three child views of the color_view_main_round_like layout to final fields. inflate
 * attaches the layout's views to a required parent and then binds against that parent, which
 * becomes the root. bind finds the views in a fixed order and throws a NullPointerException naming
 * the first missing id.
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
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewMainRoundLikeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final KidsImageView ivLike;

  @NonNull
  public final AutoTextView tvLikeCount;

  private ColorViewMainRoundLikeBinding(@NonNull View rootView, @NonNull AppCompatImageView ivBg,
      @NonNull KidsImageView ivLike, @NonNull AutoTextView tvLikeCount) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivLike = ivLike;
    this.tvLikeCount = tvLikeCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A null parent is rejected with the message "parent", because the layout is attached to it and
   * searched beneath it.
   */
  @NonNull
  public static ColorViewMainRoundLikeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.color_view_main_round_like, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewMainRoundLikeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // For example, if iv_like is missing, only ivBg has been found, id holds R.id.iv_like, and
    // tv_like_count is not checked.
    missingId: {
      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_like;
      KidsImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      AutoTextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      // Reached only when all three views were found, so none of the fields is null.
      return new ColorViewMainRoundLikeBinding(rootView, ivBg, ivLike, tvLikeCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
