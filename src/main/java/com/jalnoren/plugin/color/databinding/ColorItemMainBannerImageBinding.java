/*
 * Wraps the color_item_main_banner_image layout: an AutoFrameLayout root holding a KidsImageView
 * and a v_border View, exposed as typed fields. inflate creates the tree and delegates to bind.
 * bind resolves both children in order and either returns a complete binding or throws a
 * NullPointerException that names the missing id.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorItemMainBannerImageBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final KidsImageView kidsImageView;

  @NonNull
  public final View vBorder;

  private ColorItemMainBannerImageBinding(@NonNull AutoFrameLayout rootView,
      @NonNull KidsImageView kidsImageView, @NonNull View vBorder) {
    this.rootView = rootView;
    this.kidsImageView = kidsImageView;
    this.vBorder = vBorder;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMainBannerImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMainBannerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build the root's layout params. Attaching is left to
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.color_item_main_banner_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMainBannerImageBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id that could not be found.
    int id;
    // kidsImageView is looked up before v_border. If kidsImageView is missing, the break leaves id
    // on it and v_border is never searched.
    missingId: {
      id = R.id.kidsImageView;
      KidsImageView kidsImageView = ViewBindings.findChildViewById(rootView, id);
      if (kidsImageView == null) {
        break missingId;
      }

      id = R.id.v_border;
      View vBorder = ViewBindings.findChildViewById(rootView, id);
      if (vBorder == null) {
        break missingId;
      }

      // A root of any class other than AutoFrameLayout throws ClassCastException here.
      return new ColorItemMainBannerImageBinding((AutoFrameLayout) rootView, kidsImageView,
          vBorder);
    }
    // getResourceName gives the package:type/entry form of id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
