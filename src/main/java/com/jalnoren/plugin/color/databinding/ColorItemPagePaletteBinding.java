/*
 * Binds the color_item_page_palette layout: its root linear layout, also exposed as paletteLayout,
 * plus a required RecyclerView and ColorSlider. Views come either from inflate or from an existing
 * root passed to bind. bind finds both children and then builds the instance.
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
import com.ralbetec.jalnoren.color.ui.view.palette.ColorSlider;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;

public final class ColorItemPagePaletteBinding implements ViewBinding {
  @NonNull
  private final AutoLinearLayout rootView;

  /**
   * Same object as rootView, because bind passes the root for both. This field therefore has no
   * lookup and no missing-ID error.
   */
  @NonNull
  public final AutoLinearLayout paletteLayout;

  @NonNull
  public final RecyclerView panelRv;

  @NonNull
  public final ColorSlider panelSliderView;

  private ColorItemPagePaletteBinding(@NonNull AutoLinearLayout rootView,
      @NonNull AutoLinearLayout paletteLayout, @NonNull RecyclerView panelRv,
      @NonNull ColorSlider panelSliderView) {
    this.rootView = rootView;
    this.paletteLayout = paletteLayout;
    this.panelRv = panelRv;
    this.panelSliderView = panelSliderView;
  }

  @Override
  @NonNull
  public AutoLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemPagePaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemPagePaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the result is the layout root. attachToParent true then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.color_item_page_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemPagePaletteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // panel_rv is checked before panel_slider_view, so a root lacking both reports panel_rv. The
    // slider is reported only when the RecyclerView was found.
    missingId: {
      id = R.id.panel_rv;
      RecyclerView panelRv = ViewBindings.findChildViewById(rootView, id);
      if (panelRv == null) {
        break missingId;
      }

      id = R.id.panel_slider_view;
      ColorSlider panelSliderView = ViewBindings.findChildViewById(rootView, id);
      if (panelSliderView == null) {
        break missingId;
      }

      return new ColorItemPagePaletteBinding((AutoLinearLayout) rootView,
          (AutoLinearLayout) rootView, panelRv, panelSliderView);
    }
    // Converts the stored ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
