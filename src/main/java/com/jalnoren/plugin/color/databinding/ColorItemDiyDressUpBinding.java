/*
 * Wraps the color_item_diy_dress_up layout: an AutoConstraintLayout root with a KidsImageView, a
 * Space and an AutoTextView. bind builds the object from an existing tree, and both inflate
 * overloads create the tree and call it. itemContentLayout is the root view itself, so it and
 * getRoot return the same object.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorItemDiyDressUpBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  /**
   * Set from the root in bind, not by a child lookup, so it needs no ID match and can never
   * trigger the missing-view error.
   */
  @NonNull
  public final AutoConstraintLayout itemContentLayout;

  @NonNull
  public final KidsImageView kidsImageView;

  @NonNull
  public final Space spTitle;

  @NonNull
  public final AutoTextView tvTitle;

  private ColorItemDiyDressUpBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoConstraintLayout itemContentLayout, @NonNull KidsImageView kidsImageView,
      @NonNull Space spTitle, @NonNull AutoTextView tvTitle) {
    this.rootView = rootView;
    this.itemContentLayout = itemContentLayout;
    this.kidsImageView = kidsImageView;
    this.spTitle = spTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemDiyDressUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemDiyDressUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_item_diy_dress_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemDiyDressUpBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws ClassCastException at
      // once, before a missing child could be reported.
      AutoConstraintLayout itemContentLayout = (AutoConstraintLayout) rootView;

      // findChildViewById searches the root's descendants, not the root itself, so the three IDs
      // below must belong to views inside it.
      id = R.id.kidsImageView;
      KidsImageView kidsImageView = ViewBindings.findChildViewById(rootView, id);
      if (kidsImageView == null) {
        break missingId;
      }

      id = R.id.sp_title;
      Space spTitle = ViewBindings.findChildViewById(rootView, id);
      if (spTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The second cast repeats the one above on the same object, so it cannot fail once control
      // gets here.
      return new ColorItemDiyDressUpBinding((AutoConstraintLayout) rootView, itemContentLayout,
          kidsImageView, spTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
