/*
 * Binds the classify item layout, an AutoFrameLayout root with the classifyIv image and the
 * ivVipTag image. Both inflate overloads feed bind, which resolves the two children by id in that
 * order and throws if one is missing, so a returned binding always has both fields non-null.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

@SuppressWarnings("all")
public final class ColorItemPaletteClassifyBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final ImageView classifyIv;

  @NonNull
  public final AppCompatImageView ivVipTag;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ColorItemPaletteClassifyBinding(@NonNull AutoFrameLayout rootView,
      @NonNull ImageView classifyIv, @NonNull AppCompatImageView ivVipTag) {
    this.rootView = rootView;
    this.classifyIv = classifyIv;
    this.ivVipTag = ivVipTag;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemPaletteClassifyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes are not turned into layout params; use the
    // three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemPaletteClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_item_palette_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemPaletteClassifyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.classify_iv;
      // findChildViewById searches below rootView only, returning null rather than throwing when
      // the id is absent.
      ImageView classifyIv = ViewBindings.findChildViewById(rootView, id);
      if (classifyIv == null) {
        break missingId;
      }

      id = R.id.iv_vip_tag;
      AppCompatImageView ivVipTag = ViewBindings.findChildViewById(rootView, id);
      if (ivVipTag == null) {
        break missingId;
      }

      return new ColorItemPaletteClassifyBinding((AutoFrameLayout) rootView, classifyIv, ivVipTag);
    }
    // getResourceName turns the failed id into a name of the form package:id/iv_vip_tag, so the
    // exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
