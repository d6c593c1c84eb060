/*
 * Binds the color_item_main_navigation layout. Its root is an AutoLinearLayout holding an
 * AppCompatImageView under R.id.iv_tab and an AutoTextView under R.id.tv_title. inflate creates
 * the tree unattached, optionally adds it to the parent, and calls bind. bind resolves iv_tab and
 * then tv_title, and builds the binding only if both exist; otherwise it throws and names the
 * first missing id.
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
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * 主页导航页面的item
 */
public final class ColorItemMainNavigationBinding implements ViewBinding {
  /**
   * The root is typed as AutoLinearLayout, and getRoot returns it with that type.
   */
  @NonNull
  private final com.superdo.magina.autolayout.widget.AutoLinearLayout rootView;

  /**
   * tab图片
   *
   */
  @NonNull
  public final AppCompatImageView ivTab;

  /**
   * tab标题
   *
   */
  @NonNull
  public final AutoTextView tvTitle;

  /**
   * Private, so bind is the only caller, and only once both views are found.
   */
  private ColorItemMainNavigationBinding(
      @NonNull com.superdo.magina.autolayout.widget.AutoLinearLayout rootView,
      @NonNull AppCompatImageView ivTab, @NonNull AutoTextView tvTitle) {
    this.rootView = rootView;
    this.ivTab = ivTab;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public com.superdo.magina.autolayout.widget.AutoLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMainNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMainNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the item root that bind expects rather
    // than the parent.
    View root = inflater.inflate(R.layout.color_item_main_navigation, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMainNavigationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // iv_tab is checked first, so if both views are missing, the error names iv_tab.
      id = R.id.iv_tab;
      AppCompatImageView ivTab = ViewBindings.findChildViewById(rootView, id);
      if (ivTab == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not an AutoLinearLayout.
      return new ColorItemMainNavigationBinding((AutoLinearLayout) rootView, ivTab, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
