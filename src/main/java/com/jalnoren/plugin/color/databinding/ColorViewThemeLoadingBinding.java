/*
 * Binds the color_view_theme_loading layout's two text views, its progress view and its theme
 * image view into one holder. inflate adds the layout's views to a required parent and binds
 * against that parent. bind can also be called directly on any view that already contains children
 * with these four ids. It checks the views in a fixed order and throws, naming the first one it
 * cannot find, so the constructor only ever receives found views.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.view.ThemeImageView;
import com.ralbetec.jalnoren.color.ui.view.ThemeProgressView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewThemeLoadingBinding implements ViewBinding {
  /**
   * After inflate this is the parent passed in, since the layout's own views are attached to it
   * rather than returned.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AutoTextView loadingDotTv;

  @NonNull
  public final AutoTextView loadingTv;

  @NonNull
  public final ThemeProgressView progressView;

  @NonNull
  public final ThemeImageView themeIv;

  private ColorViewThemeLoadingBinding(@NonNull View rootView, @NonNull AutoTextView loadingDotTv,
      @NonNull AutoTextView loadingTv, @NonNull ThemeProgressView progressView,
      @NonNull ThemeImageView themeIv) {
    this.rootView = rootView;
    this.loadingDotTv = loadingDotTv;
    this.loadingTv = loadingTv;
    this.progressView = progressView;
    this.themeIv = themeIv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewThemeLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with a message naming it, before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.color_view_theme_loading, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewThemeLoadingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Breaking out with id still set to the failed lookup lets the code below report that view;
    // for example, if progress_view is absent, the two text views were found and theme_iv is never
    // checked.
    missingId: {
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

      id = R.id.theme_iv;
      ThemeImageView themeIv = ViewBindings.findChildViewById(rootView, id);
      if (themeIv == null) {
        break missingId;
      }

      return new ColorViewThemeLoadingBinding(rootView, loadingDotTv, loadingTv, progressView,
          themeIv);
    }
    // The message is built from the resource name of id, which at this point always holds the R.id
    // value of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
