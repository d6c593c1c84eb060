/*
 * Gives typed access to the color_item_creation layout: an AutoConstraintLayout root holding an
 * AutoRoundImageView, an AppCompatImageView, a ColorLoadingView, a Space and two plain Views. An
 * instance is constructed only in bind, after all six children are found; inflate builds the tree
 * and delegates to bind. All references are final, so a binding stays tied to the tree it was made
 * from.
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
import com.jalnoren.widgets.ColorLoadingView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;

public final class ColorItemCreationBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoRoundImageView ivImage;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final ColorLoadingView loadingView;

  @NonNull
  public final Space spContent;

  /**
   * vSelect and vUnselect are both plain Views, so callers needing type-specific methods must cast
   * them.
   */
  @NonNull
  public final View vSelect;

  @NonNull
  public final View vUnselect;

  private ColorItemCreationBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoRoundImageView ivImage, @NonNull AppCompatImageView ivSelect,
      @NonNull ColorLoadingView loadingView, @NonNull Space spContent, @NonNull View vSelect,
      @NonNull View vUnselect) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivSelect = ivSelect;
    this.loadingView = loadingView;
    this.spContent = spContent;
    this.vSelect = vSelect;
    this.vUnselect = vUnselect;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_item_creation, parent, false);
    // The tree is bound only after the optional addView, so with attachToParent true the returned
    // binding's root is already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemCreationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // id is reassigned before each lookup so that, at any break, it names the child that failed; a
    // tree missing both iv_select and loadingView reports iv_select.
    missingId: {
      id = R.id.iv_image;
      AutoRoundImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_select;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ColorLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.v_select;
      View vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      id = R.id.v_unselect;
      View vUnselect = ViewBindings.findChildViewById(rootView, id);
      if (vUnselect == null) {
        break missingId;
      }

      return new ColorItemCreationBinding((AutoConstraintLayout) rootView, ivImage, ivSelect,
          loadingView, spContent, vSelect, vUnselect);
    }
    // getResourceName gives the full resource name for the ID, and the failure surfaces as
    // NullPointerException with that name appended.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
