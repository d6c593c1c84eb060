/*
 * Wraps the color_item_dress_up_comp layout: an AutoConstraintLayout root with eleven children of
 * mixed widget types, exposed as public final fields. The inflate overloads build the view tree
 * and pass it to bind. bind looks up the children one by one in a fixed order, and it either
 * builds the binding or throws an exception that names the first child it could not find.
 * Afterwards callers reach every child through the fields with no further lookups.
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
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorItemDressUpCompBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot, which narrows the ViewBinding return type to
   * AutoConstraintLayout so callers need no cast.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final CircleDownloadProgressBar cpbDownload;

  @NonNull
  public final AppCompatImageView ivNewTag;

  @NonNull
  public final AppCompatImageView ivSticker;

  @NonNull
  public final AppCompatImageView ivVipTag;

  @NonNull
  public final ImageView kivDownError;

  @NonNull
  public final ImageView kivDownStart;

  @NonNull
  public final PagView kivHighlight;

  @NonNull
  public final Space spContent;

  @NonNull
  public final Space spLayout;

  @NonNull
  public final AutoTextView tvTitle;

  @NonNull
  public final View viewTrans;

  /**
   * Private, so a binding can only come from bind, which has already checked that each argument
   * was found in the tree.
   */
  private ColorItemDressUpCompBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull CircleDownloadProgressBar cpbDownload, @NonNull AppCompatImageView ivNewTag,
      @NonNull AppCompatImageView ivSticker, @NonNull AppCompatImageView ivVipTag,
      @NonNull ImageView kivDownError, @NonNull ImageView kivDownStart,
      @NonNull PagView kivHighlight, @NonNull Space spContent, @NonNull Space spLayout,
      @NonNull AutoTextView tvTitle, @NonNull View viewTrans) {
    this.rootView = rootView;
    this.cpbDownload = cpbDownload;
    this.ivNewTag = ivNewTag;
    this.ivSticker = ivSticker;
    this.ivVipTag = ivVipTag;
    this.kivDownError = kivDownError;
    this.kivDownStart = kivDownStart;
    this.kivHighlight = kivHighlight;
    this.spContent = spContent;
    this.spLayout = spLayout;
    this.tvTitle = tvTitle;
    this.viewTrans = viewTrans;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemDressUpCompBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemDressUpCompBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, and false keeps
    // the root detached until the explicit addView below. With attachToParent true and a null
    // parent, that addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.color_item_dress_up_comp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemDressUpCompBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id that could not be found.
    int id;
    // Each lookup assigns id before searching, so a break leaves the id of the child that failed,
    // and the first missing child ends the search. For example, if cpb_download is found but
    // iv_new_tag is not, control leaves the block with id equal to R.id.iv_new_tag, and the
    // message names that entry.
    missingId: {
      id = R.id.cpb_download;
      // findChildViewById returns null when rootView is not a ViewGroup or no descendant has the
      // id. Its generic result is assigned straight to the widget type, so a view of another class
      // with this id throws ClassCastException here.
      CircleDownloadProgressBar cpbDownload = ViewBindings.findChildViewById(rootView, id);
      if (cpbDownload == null) {
        break missingId;
      }

      id = R.id.iv_new_tag;
      AppCompatImageView ivNewTag = ViewBindings.findChildViewById(rootView, id);
      if (ivNewTag == null) {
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

      id = R.id.kiv_down_error;
      ImageView kivDownError = ViewBindings.findChildViewById(rootView, id);
      if (kivDownError == null) {
        break missingId;
      }

      id = R.id.kiv_down_start;
      ImageView kivDownStart = ViewBindings.findChildViewById(rootView, id);
      if (kivDownStart == null) {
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

      id = R.id.sp_layout;
      Space spLayout = ViewBindings.findChildViewById(rootView, id);
      if (spLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_trans;
      View viewTrans = ViewBindings.findChildViewById(rootView, id);
      if (viewTrans == null) {
        break missingId;
      }

      // Casting the root means bind only accepts a tree whose root is an AutoConstraintLayout.
      return new ColorItemDressUpCompBinding((AutoConstraintLayout) rootView, cpbDownload,
          ivNewTag, ivSticker, ivVipTag, kivDownError, kivDownStart, kivHighlight, spContent,
          spLayout, tvTitle, viewTrans);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // message. Throwing here, instead of returning null, keeps the non-null promise of every
    // field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
