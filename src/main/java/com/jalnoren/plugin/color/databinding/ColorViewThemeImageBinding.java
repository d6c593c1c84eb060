/*
 * Holds typed references to an image, a frame image, a VIP tag image and a loading view from the
 * color_view_theme_image layout. inflate adds that layout's views to a required parent and passes
 * the parent to bind. bind looks each view up by id under the given root and builds the holder
 * only if all four exist. The root kept by the holder is the view that was passed to bind.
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
import com.jalnoren.widgets.ColorLoadingView;

public final class ColorViewThemeImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final KidsImageView iv;

  @NonNull
  public final AppCompatImageView ivFrame;

  @NonNull
  public final AppCompatImageView ivVipTag;

  @NonNull
  public final ColorLoadingView loadingView;

  private ColorViewThemeImageBinding(@NonNull View rootView, @NonNull KidsImageView iv,
      @NonNull AppCompatImageView ivFrame, @NonNull AppCompatImageView ivVipTag,
      @NonNull ColorLoadingView loadingView) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivFrame = ivFrame;
    this.ivVipTag = ivVipTag;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewThemeImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused because the layout's views would have nowhere to go, and bind needs
    // the parent as its root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root this inflate overload attaches the inflated views to parent, so parent,
    // not a returned view, is what bind searches.
    inflater.inflate(R.layout.color_view_theme_image, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewThemeImageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The first null lookup breaks out with id naming that view; iv is checked first and
    // loading_view last.
    missingId: {
      id = R.id.iv;
      KidsImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_frame;
      AppCompatImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.iv_vip_tag;
      AppCompatImageView ivVipTag = ViewBindings.findChildViewById(rootView, id);
      if (ivVipTag == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ColorLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new ColorViewThemeImageBinding(rootView, iv, ivFrame, ivVipTag, loadingView);
    }
    // Resolves the id to its resource name so the exception message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
