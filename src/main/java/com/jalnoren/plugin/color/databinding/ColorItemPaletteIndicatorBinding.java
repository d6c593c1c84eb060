/*
 * Binds the indicator tab layout, an AutoRelativeLayout root with a single AppCompatImageView
 * subTab. inflate creates the tree and bind looks up subTab, throwing with its resource name when
 * it is absent, so a returned binding always has a usable subTab.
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
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

/**
 * @des Color插件自定义的Tab指示器
 */
@SuppressWarnings("all")
public final class ColorItemPaletteIndicatorBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  /**
   * Must be a descendant of the root; an element that is itself the root would not be found by
   * bind.
   */
  @NonNull
  public final AppCompatImageView subTab;

  private ColorItemPaletteIndicatorBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AppCompatImageView subTab) {
    this.rootView = rootView;
    this.subTab = subTab;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemPaletteIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemPaletteIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here so that the binding, not the inflater, decides when to add
    // the root to parent.
    View root = inflater.inflate(R.layout.color_item_palette_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemPaletteIndicatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sub_tab;
      AppCompatImageView subTab = ViewBindings.findChildViewById(rootView, id);
      if (subTab == null) {
        break missingId;
      }

      return new ColorItemPaletteIndicatorBinding((AutoRelativeLayout) rootView, subTab);
    }
    // Only the break reaches this; with one lookup, id is always R.id.sub_tab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
