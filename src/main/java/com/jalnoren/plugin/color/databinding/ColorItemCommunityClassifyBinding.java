/*
 * Holds typed references into the color_item_community_classify layout: an AutoFrameLayout root
 * with a MessageRedDotView, a Space and an AppCompatImageView. bind resolves the three children in
 * a fixed order and stops at the first absent one. Both inflate overloads delegate to bind after
 * building the tree.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.view.MessageRedDotView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorItemCommunityClassifyBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final MessageRedDotView messageRedDot;

  /**
   * The Space is looked up and required like any visible child, so the layout must keep its space
   * ID.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final AppCompatImageView themeImg;

  private ColorItemCommunityClassifyBinding(@NonNull AutoFrameLayout rootView,
      @NonNull MessageRedDotView messageRedDot, @NonNull Space space,
      @NonNull AppCompatImageView themeImg) {
    this.rootView = rootView;
    this.messageRedDot = messageRedDot;
    this.space = space;
    this.themeImg = themeImg;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemCommunityClassifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemCommunityClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; when attachToParent is true, addView attaches
    // it, so parent must then be non-null.
    View root = inflater.inflate(R.layout.color_item_community_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemCommunityClassifyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookup order is messageRedDot, space, theme_img; for example, with space and theme_img both
    // gone, the exception names space.
    missingId: {
      id = R.id.messageRedDot;
      MessageRedDotView messageRedDot = ViewBindings.findChildViewById(rootView, id);
      if (messageRedDot == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.theme_img;
      AppCompatImageView themeImg = ViewBindings.findChildViewById(rootView, id);
      if (themeImg == null) {
        break missingId;
      }

      // Only now is the root cast to the frame type, so a wrong root type is reported by
      // ClassCastException after all children were found.
      return new ColorItemCommunityClassifyBinding((AutoFrameLayout) rootView, messageRedDot, space,
          themeImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
