/*
 * Binds the sticker item layout, an AutoConstraintLayout root with the ivSticker image and the
 * spContent Space. Both inflate overloads end in bind, which looks up ivSticker and then spContent
 * and throws naming the first one absent, so callers get either a complete binding or an
 * exception.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;

/**
 * @des 贴纸item
 */
@SuppressWarnings("all")
public final class ColorItemStickerBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivSticker;

  /**
   * Held though a Space draws nothing; bind still fails if the id is gone from the layout.
   */
  @NonNull
  public final Space spContent;

  private ColorItemStickerBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView ivSticker, @NonNull Space spContent) {
    this.rootView = rootView;
    this.ivSticker = ivSticker;
    this.spContent = spContent;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_item_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_sticker;
      AppCompatImageView ivSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker == null) {
        break missingId;
      }

      // sp_content is also used by the search user item; each binding looks it up only inside its
      // own root.
      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      return new ColorItemStickerBinding((AutoConstraintLayout) rootView, ivSticker, spContent);
    }
    // id is R.id.iv_sticker or R.id.sp_content depending on which break fired.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
