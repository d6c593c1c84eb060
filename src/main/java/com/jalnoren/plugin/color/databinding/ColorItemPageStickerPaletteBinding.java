/*
 * Wraps the sticker palette page layout, whose AutoLinearLayout root also serves as paletteLayout
 * and holds the RecyclerView panelRv. Both inflate methods end in bind, and bind can also wrap an
 * existing view; it resolves panelRv once so callers read fields instead of searching the tree.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;

@SuppressWarnings("all")
public final class ColorItemPageStickerPaletteBinding implements ViewBinding {
  @NonNull
  private final AutoLinearLayout rootView;

  @NonNull
  public final AutoLinearLayout paletteLayout;

  @NonNull
  public final RecyclerView panelRv;

  private ColorItemPageStickerPaletteBinding(@NonNull AutoLinearLayout rootView,
      @NonNull AutoLinearLayout paletteLayout, @NonNull RecyclerView panelRv) {
    this.rootView = rootView;
    this.paletteLayout = paletteLayout;
    this.panelRv = panelRv;
  }

  @Override
  @NonNull
  public AutoLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemPageStickerPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemPageStickerPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the parent only supplies layout params; adding happens
    // separately below, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.color_item_page_sticker_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemPageStickerPaletteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is taken as paletteLayout because findChildViewById searches only
      // descendants, never the root; a root of another type throws ClassCastException here.
      AutoLinearLayout paletteLayout = (AutoLinearLayout) rootView;

      id = R.id.panel_rv;
      RecyclerView panelRv = ViewBindings.findChildViewById(rootView, id);
      if (panelRv == null) {
        break missingId;
      }

      return new ColorItemPageStickerPaletteBinding((AutoLinearLayout) rootView, paletteLayout,
          panelRv);
    }
    // Reached only by break, with id still holding the failed lookup, so the message names that
    // view, ending in :id/panel_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
