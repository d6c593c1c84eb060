/*
 * Binds the color_item_main_theme layout, keeping its root constraint layout and three required
 * child views as final fields. Both inflate overloads end in bind, which finds each child by ID
 * and only then calls the private constructor. So every instance holds all four views non-null and
 * never changes them.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.ThemeImageView;
import com.ralbetec.jalnoren.color.ui.view.ThemeLastTimeView;

public final class ColorItemMainThemeBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final ThemeLastTimeView lastTime;

  @NonNull
  public final KidsImageView newTag;

  @NonNull
  public final ThemeImageView themeImg;

  private ColorItemMainThemeBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull ThemeLastTimeView lastTime, @NonNull KidsImageView newTag,
      @NonNull ThemeImageView themeImg) {
    this.rootView = rootView;
    this.lastTime = lastTime;
    this.newTag = newTag;
    this.themeImg = themeImg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMainThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMainThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added afterwards, so parent can still supply layout
    // params. Passing attachToParent true with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.color_item_main_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMainThemeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each ID is stored in id before its lookup, so a null result breaks out with id still naming
    // that view. The first missing view in lookup order is the one reported.
    missingId: {
      id = R.id.last_time;
      ThemeLastTimeView lastTime = ViewBindings.findChildViewById(rootView, id);
      if (lastTime == null) {
        break missingId;
      }

      id = R.id.new_tag;
      KidsImageView newTag = ViewBindings.findChildViewById(rootView, id);
      if (newTag == null) {
        break missingId;
      }

      id = R.id.theme_img;
      ThemeImageView themeImg = ViewBindings.findChildViewById(rootView, id);
      if (themeImg == null) {
        break missingId;
      }

      // A root that is not an AutoConstraintLayout throws ClassCastException here, even when every
      // child was found.
      return new ColorItemMainThemeBinding((AutoConstraintLayout) rootView, lastTime, newTag,
          themeImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
