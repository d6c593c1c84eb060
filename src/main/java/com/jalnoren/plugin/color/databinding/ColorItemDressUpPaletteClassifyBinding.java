/*
 * Wraps the color_item_dress_up_palette_classify layout: an AutoFrameLayout root with a
 * classify_iv AppCompatImageView and a tv_title AutoTextView. The inflate overloads create the
 * tree and hand it to bind, which finds both children before the private constructor runs. If
 * either child is absent, bind throws instead of returning a partial binding.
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
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorItemDressUpPaletteClassifyBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final AppCompatImageView classifyIv;

  @NonNull
  public final AutoTextView tvTitle;

  private ColorItemDressUpPaletteClassifyBinding(@NonNull AutoFrameLayout rootView,
      @NonNull AppCompatImageView classifyIv, @NonNull AutoTextView tvTitle) {
    this.rootView = rootView;
    this.classifyIv = classifyIv;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemDressUpPaletteClassifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemDressUpPaletteClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, but attaching waits for the explicit
    // addView. That means a true attachToParent paired with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.color_item_dress_up_palette_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemDressUpPaletteClassifyBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id that could not be found.
    int id;
    // classify_iv is checked before tv_title, and the first child found missing is the one
    // reported, because the break skips the rest of the block.
    missingId: {
      id = R.id.classify_iv;
      AppCompatImageView classifyIv = ViewBindings.findChildViewById(rootView, id);
      if (classifyIv == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // The generic lookup result is assigned directly to AutoTextView, so a view of another class
      // with this id throws ClassCastException.
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting requires the root passed to bind to be an AutoFrameLayout.
      return new ColorItemDressUpPaletteClassifyBinding((AutoFrameLayout) rootView, classifyIv,
          tvTitle);
    }
    // The numeric id is turned into its resource name so the message identifies the child
    // readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
