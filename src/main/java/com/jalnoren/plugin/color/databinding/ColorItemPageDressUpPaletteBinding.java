/*
 * Binds the color_item_page_dress_up_palette layout, whose root linear layout doubles as
 * paletteLayout and must contain one RecyclerView. Inflation flows through bind, the only path to
 * the private constructor.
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

public final class ColorItemPageDressUpPaletteBinding implements ViewBinding {
  @NonNull
  private final AutoLinearLayout rootView;

  /**
   * paletteLayout is not looked up by ID. bind passes the root view for both this field and
   * rootView, so paletteLayout and getRoot() are the same object.
   */
  @NonNull
  public final AutoLinearLayout paletteLayout;

  @NonNull
  public final RecyclerView panelRv;

  private ColorItemPageDressUpPaletteBinding(@NonNull AutoLinearLayout rootView,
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
  public static ColorItemPageDressUpPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemPageDressUpPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching only after inflation keeps the return value as the inflated root, which bind casts
    // to AutoLinearLayout.
    View root = inflater.inflate(R.layout.color_item_page_dress_up_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemPageDressUpPaletteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // panel_rv is the only lookup, so it is the only ID this method can report as missing.
    missingId: {
      id = R.id.panel_rv;
      RecyclerView panelRv = ViewBindings.findChildViewById(rootView, id);
      if (panelRv == null) {
        break missingId;
      }

      // Both casts act on the same object and fail together if the root is not an
      // AutoLinearLayout.
      return new ColorItemPageDressUpPaletteBinding((AutoLinearLayout) rootView,
          (AutoLinearLayout) rootView, panelRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
