/*
 * Gives typed access to the delete, download and share icons and the background view of the
 * color_view_my_paint_menu_popup_content layout. Both inflate variants build the layout detached
 * and pass its root to bind. bind looks up each child by id and returns an immutable holder only
 * when every child exists. The root is cast to AutoConstraintLayout and is stored twice, so
 * getRoot and popupContent return the same object.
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

public final class ColorViewMyPaintMenuPopupContentBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivDownload;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final AutoConstraintLayout popupContent;

  @NonNull
  public final View vBg;

  private ColorViewMyPaintMenuPopupContentBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView ivDelete, @NonNull AppCompatImageView ivDownload,
      @NonNull AppCompatImageView ivShare, @NonNull AutoConstraintLayout popupContent,
      @NonNull View vBg) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivDownload = ivDownload;
    this.ivShare = ivShare;
    this.popupContent = popupContent;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewMyPaintMenuPopupContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorViewMyPaintMenuPopupContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is always the layout's own root, while a non-null
    // parent still supplies its layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.color_view_my_paint_menu_popup_content, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorViewMyPaintMenuPopupContentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends any failed lookup straight to the error path with id still holding
    // the id just tried. For example, if iv_share is absent after ivDelete and ivDownload were
    // found, the exception names iv_share.
    missingId: {
      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_download;
      AppCompatImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_share;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      // popupContent needs no lookup because it is the root itself; this cast throws
      // ClassCastException for any other root type.
      AutoConstraintLayout popupContent = (AutoConstraintLayout) rootView;

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new ColorViewMyPaintMenuPopupContentBinding((AutoConstraintLayout) rootView, ivDelete,
          ivDownload, ivShare, popupContent, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
