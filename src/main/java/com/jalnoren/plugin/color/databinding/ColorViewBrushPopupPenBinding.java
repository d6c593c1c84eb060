/*
 * Gives typed access to the two views of the color_view_brush_popup_pen layout, an
 * AppCompatImageView and a BrushModuleRecyclerView. inflate places the layout's content inside the
 * caller's parent and binds that parent, so the parent serves as root. bind either finds both
 * children or throws with the missing ID's name.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.view.palette.popup.BrushModuleRecyclerView;

public final class ColorViewBrushPopupPenBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; from inflate it is the parent passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final BrushModuleRecyclerView rvList;

  private ColorViewBrushPopupPenBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivBg, @NonNull BrushModuleRecyclerView rvList) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewBrushPopupPenBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // iv_bg is checked first, so when both children are absent the message names iv_bg.
      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.rv_list;
      BrushModuleRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new ColorViewBrushPopupPenBinding(rootView, ivBg, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorViewBrushPopupPenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Annotations do not stop a null at run time, so the null check here is explicit.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The content is attached directly to parent, and the children are then looked up under
    // parent.
    inflater.inflate(R.layout.color_view_brush_popup_pen, parent);
    return bind(parent);
  }
}
