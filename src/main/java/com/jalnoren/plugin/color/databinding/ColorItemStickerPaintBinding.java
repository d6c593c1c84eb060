/*
 * Maps the color_item_sticker_paint layout onto typed fields, following the same inflate-then-bind
 * path as ColorItemStickerFrameBinding. bind requires six children under an AutoConstraintLayout
 * root: the same download and sticker views, plus v_content and view_trans. It has no vip tag,
 * highlight or space view.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.download.CircleDownloadProgressBar;

public final class ColorItemStickerPaintBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final CircleDownloadProgressBar cpbDownload;

  @NonNull
  public final ImageView ivDownError;

  @NonNull
  public final ImageView ivDownStart;

  @NonNull
  public final AppCompatImageView ivSticker;

  @NonNull
  public final View vContent;

  @NonNull
  public final View viewTrans;

  private ColorItemStickerPaintBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull CircleDownloadProgressBar cpbDownload, @NonNull ImageView ivDownError,
      @NonNull ImageView ivDownStart, @NonNull AppCompatImageView ivSticker,
      @NonNull View vContent, @NonNull View viewTrans) {
    this.rootView = rootView;
    this.cpbDownload = cpbDownload;
    this.ivDownError = ivDownError;
    this.ivDownStart = ivDownStart;
    this.ivSticker = ivSticker;
    this.vContent = vContent;
    this.viewTrans = viewTrans;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemStickerPaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemStickerPaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, comes back. Attaching is done
    // separately below, and that step needs parent to be non-null.
    View root = inflater.inflate(R.layout.color_item_sticker_paint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemStickerPaintBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so when the block breaks it identifies the first
    // missing child. For example, if only view_trans is absent, all five earlier lookups succeed
    // and id ends as R.id.view_trans.
    missingId: {
      id = R.id.cpb_download;
      CircleDownloadProgressBar cpbDownload = ViewBindings.findChildViewById(rootView, id);
      if (cpbDownload == null) {
        break missingId;
      }

      id = R.id.iv_down_error;
      ImageView ivDownError = ViewBindings.findChildViewById(rootView, id);
      if (ivDownError == null) {
        break missingId;
      }

      id = R.id.iv_down_start;
      ImageView ivDownStart = ViewBindings.findChildViewById(rootView, id);
      if (ivDownStart == null) {
        break missingId;
      }

      id = R.id.iv_sticker;
      AppCompatImageView ivSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker == null) {
        break missingId;
      }

      id = R.id.v_content;
      View vContent = ViewBindings.findChildViewById(rootView, id);
      if (vContent == null) {
        break missingId;
      }

      id = R.id.view_trans;
      View viewTrans = ViewBindings.findChildViewById(rootView, id);
      if (viewTrans == null) {
        break missingId;
      }

      // This is the only return path. Every lookup must have succeeded, and rootView must be an
      // AutoConstraintLayout or the cast throws.
      return new ColorItemStickerPaintBinding((AutoConstraintLayout) rootView, cpbDownload,
          ivDownError, ivDownStart, ivSticker, vContent, viewTrans);
    }
    // The numeric id is turned into its resource name, so the NullPointerException reports which
    // view the layout lacks rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
