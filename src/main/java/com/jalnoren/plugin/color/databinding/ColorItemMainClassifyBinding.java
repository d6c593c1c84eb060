/*
 * Wraps the color_item_main_classify layout: an AutoFrameLayout root with one theme_img ImageView.
 * The inflate overloads build the view and hand it to bind, which finds the single child and
 * builds the binding. If the child is missing, bind throws with the id's resource name, so a
 * returned binding always has both fields set.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorItemMainClassifyBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final ImageView themeImg;

  private ColorItemMainClassifyBinding(@NonNull AutoFrameLayout rootView,
      @NonNull ImageView themeImg) {
    this.rootView = rootView;
    this.themeImg = themeImg;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMainClassifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMainClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater build the root's layout params while leaving
    // attachment to the explicit addView. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.color_item_main_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMainClassifyBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.theme_img;
      // Null here means no descendant carries theme_img, or rootView is not a ViewGroup.
      ImageView themeImg = ViewBindings.findChildViewById(rootView, id);
      if (themeImg == null) {
        break missingId;
      }

      // The cast requires the root to be an AutoFrameLayout; otherwise it throws
      // ClassCastException.
      return new ColorItemMainClassifyBinding((AutoFrameLayout) rootView, themeImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
