/*
 * Binds the like icon and like-count text of color_view_round_like, whose content is inflated
 * straight into a caller-supplied parent. The parent then serves as the binding's root, so getRoot
 * returns the same ViewGroup the caller passed to inflate. bind requires both the KidsImageView
 * and the AutoTextView to be found below that root.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewRoundLikeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final KidsImageView ivLike;

  @NonNull
  public final AutoTextView tvLikeCount;

  private ColorViewRoundLikeBinding(@NonNull View rootView, @NonNull KidsImageView ivLike,
      @NonNull AutoTextView tvLikeCount) {
    this.rootView = rootView;
    this.ivLike = ivLike;
    this.tvLikeCount = tvLikeCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewRoundLikeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent cannot be null here, because it both receives the inflated children and becomes the
    // root handed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, the two-argument inflate attaches the content, so no separate
    // addView is needed.
    inflater.inflate(R.layout.color_view_round_like, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewRoundLikeBinding bind(@NonNull View rootView) {
    int id;
    // If iv_like is missing, the block breaks before tv_like_count is tried, and the message names
    // iv_like.
    missingId: {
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

      return new ColorViewRoundLikeBinding(rootView, ivLike, tvLikeCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
