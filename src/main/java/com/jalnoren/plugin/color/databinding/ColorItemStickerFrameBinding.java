/*
 * Maps the color_item_sticker_frame layout onto typed fields. inflate builds the view tree and
 * hands its root to bind, and bind can also be given a root that was inflated elsewhere. bind
 * finds each of the eight required children by id and passes them, with the root, to the private
 * constructor. A binding is therefore only created once every child has been found, and every
 * field is set once and never reassigned.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.widgets.pag.PagView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.download.CircleDownloadProgressBar;

public final class ColorItemStickerFrameBinding implements ViewBinding {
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
  public final AppCompatImageView ivVipTag;

  @NonNull
  public final PagView kivHighlight;

  @NonNull
  public final Space spContent;

  @NonNull
  public final View viewTrans;

  private ColorItemStickerFrameBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull CircleDownloadProgressBar cpbDownload, @NonNull ImageView ivDownError,
      @NonNull ImageView ivDownStart, @NonNull AppCompatImageView ivSticker,
      @NonNull AppCompatImageView ivVipTag, @NonNull PagView kivHighlight,
      @NonNull Space spContent, @NonNull View viewTrans) {
    this.rootView = rootView;
    this.cpbDownload = cpbDownload;
    this.ivDownError = ivDownError;
    this.ivDownStart = ivDownStart;
    this.ivSticker = ivSticker;
    this.ivVipTag = ivVipTag;
    this.kivHighlight = kivHighlight;
    this.spContent = spContent;
    this.viewTrans = viewTrans;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemStickerFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemStickerFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater returns the inflated root rather than parent,
    // which is the view bind needs. parent still lets the inflater build the root's layout params.
    View root = inflater.inflate(R.layout.color_item_sticker_frame, parent, false);
    // parent is dereferenced here, so it must be non-null whenever attachToParent is true; the
    // one-argument inflate always passes null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemStickerFrameBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the first child that
    // was missing, in the order listed. For example, if cpb_download is found but iv_down_error is
    // not, id stays R.id.iv_down_error and the later six lookups never run.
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

      id = R.id.iv_vip_tag;
      AppCompatImageView ivVipTag = ViewBindings.findChildViewById(rootView, id);
      if (ivVipTag == null) {
        break missingId;
      }

      id = R.id.kiv_highlight;
      PagView kivHighlight = ViewBindings.findChildViewById(rootView, id);
      if (kivHighlight == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.view_trans;
      View viewTrans = ViewBindings.findChildViewById(rootView, id);
      if (viewTrans == null) {
        break missingId;
      }

      // The layout root must be an AutoConstraintLayout; any other root type throws
      // ClassCastException here, even after all eight lookups have succeeded.
      return new ColorItemStickerFrameBinding((AutoConstraintLayout) rootView, cpbDownload,
          ivDownError, ivDownStart, ivSticker, ivVipTag, kivHighlight, spContent, viewTrans);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the exception message ends in something like id/iv_down_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
