/*
 * Binds the six child views of the color_view_model_loading layout to final fields. inflate
 * attaches the layout's views to a required parent and then binds against that parent, which
 * becomes the root returned by getRoot. bind searches the ids in a fixed order and builds an
 * instance only when every view is present. Otherwise it throws a NullPointerException with the
 * resource name of the first missing id.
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
import com.ralbetec.jalnoren.color.ui.view.ThemeProgressView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewModelLoadingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final KidsImageView kidsImageView;

  @NonNull
  public final AutoTextView loadingDotTv;

  @NonNull
  public final AutoTextView loadingTv;

  @NonNull
  public final ThemeProgressView progressView;

  private ColorViewModelLoadingBinding(@NonNull View rootView, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivBg, @NonNull KidsImageView kidsImageView,
      @NonNull AutoTextView loadingDotTv, @NonNull AutoTextView loadingTv,
      @NonNull ThemeProgressView progressView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.kidsImageView = kidsImageView;
    this.loadingDotTv = loadingDotTv;
    this.loadingTv = loadingTv;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Rejects a null parent with the message "parent", because the layout is attached to that parent
   * and bind searches beneath it.
   */
  @NonNull
  public static ColorViewModelLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching to parent makes LayoutInflater return the parent itself, so bind is given parent
    // rather than the return value.
    inflater.inflate(R.layout.color_view_model_loading, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewModelLoadingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // For example, if loading_tv is missing, ivBack, ivBg, kidsImageView and loadingDotTv are
    // found first, id holds R.id.loading_tv, and progress_view is never checked.
    missingId: {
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

      id = R.id.kidsImageView;
      KidsImageView kidsImageView = ViewBindings.findChildViewById(rootView, id);
      if (kidsImageView == null) {
        break missingId;
      }

      id = R.id.loading_dot_tv;
      AutoTextView loadingDotTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingDotTv == null) {
        break missingId;
      }

      id = R.id.loading_tv;
      AutoTextView loadingTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingTv == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ThemeProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null views.
      return new ColorViewModelLoadingBinding(rootView, ivBack, ivBg, kidsImageView, loadingDotTv,
          loadingTv, progressView);
    }
    // getResourceName turns the id left in place by the failed lookup into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
