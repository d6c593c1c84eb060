/*
 * Binds the single delete icon and background view of
 * color_view_my_paint_menu_popup_content_delete, a smaller variant of the menu popup layout.
 * inflate creates the layout without attaching it unless asked to, then hands the root to bind.
 * bind resolves each child id among the root's descendants and fails fast on the first one that is
 * absent. The AutoConstraintLayout root doubles as the popupContent field.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;

public final class ColorViewMyPaintMenuPopupContentDeleteBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AutoConstraintLayout popupContent;

  @NonNull
  public final View vBg;

  private ColorViewMyPaintMenuPopupContentDeleteBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView ivDelete, @NonNull AutoConstraintLayout popupContent,
      @NonNull View vBg) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.popupContent = popupContent;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewMyPaintMenuPopupContentDeleteBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's XML layout params have no parent to be resolved
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorViewMyPaintMenuPopupContentDeleteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and calling addView afterwards keeps the returned root equal to the
    // layout's root view even when attaching.
    View root = inflater.inflate(R.layout.color_view_my_paint_menu_popup_content_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorViewMyPaintMenuPopupContentDeleteBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, iv_delete then v_bg, and id tracks the current one. A root
    // lacking v_bg therefore fails with v_bg's resource name, not iv_delete's.
    missingId: {
      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      // The cast is unchecked against the layout and throws ClassCastException if the root is not
      // an AutoConstraintLayout.
      AutoConstraintLayout popupContent = (AutoConstraintLayout) rootView;

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new ColorViewMyPaintMenuPopupContentDeleteBinding((AutoConstraintLayout) rootView,
          ivDelete, popupContent, vBg);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
