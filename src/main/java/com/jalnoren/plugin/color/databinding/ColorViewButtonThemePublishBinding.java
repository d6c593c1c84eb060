/*
 * Gives typed access to the two image views of color_view_button_theme_publish: a plain ImageView
 * and a KidsImageView. inflate attaches the layout's content to the caller's parent and then binds
 * that parent, so both views are searched for beneath it. bind returns only once both are found,
 * otherwise it throws naming the first missing ID.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.glide.KidsImageView;

public final class ColorViewButtonThemePublishBinding implements ViewBinding {
  /**
   * Root passed to bind; from inflate it is the parent, not a view made from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final KidsImageView kidsImageView;

  private ColorViewButtonThemePublishBinding(@NonNull View rootView, @NonNull ImageView ivBg,
      @NonNull KidsImageView kidsImageView) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.kidsImageView = kidsImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewButtonThemePublishBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Each lookup first stores its ID in id, which the code after the block uses to name
      // whichever view was missing; iv_bg is tried before kidsImageView.
      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.kidsImageView;
      KidsImageView kidsImageView = ViewBindings.findChildViewById(rootView, id);
      if (kidsImageView == null) {
        break missingId;
      }

      return new ColorViewButtonThemePublishBinding(rootView, ivBg, kidsImageView);
    }
    // The numeric ID is resolved to its resource name so the exception states which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorViewButtonThemePublishBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent would leave nothing to inflate into or to bind, so it is refused before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, and the result is ignored because parent is
    // what gets bound.
    inflater.inflate(R.layout.color_view_button_theme_publish, parent);
    return bind(parent);
  }
}
