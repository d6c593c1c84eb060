/*
 * Maps the color_item_sticker_palette_classify layout, an AutoFrameLayout root with a single
 * required image child. inflate creates the tree and bind checks that classify_iv is present
 * before the binding is built.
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
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorItemStickerPaletteClassifyBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final AppCompatImageView classifyIv;

  private ColorItemStickerPaletteClassifyBinding(@NonNull AutoFrameLayout rootView,
      @NonNull AppCompatImageView classifyIv) {
    this.rootView = rootView;
    this.classifyIv = classifyIv;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemStickerPaletteClassifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemStickerPaletteClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_item_sticker_palette_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemStickerPaletteClassifyBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break always means classify_iv was not found under rootView. The
    // failure message is then built from R.id.classify_iv.
    missingId: {
      id = R.id.classify_iv;
      AppCompatImageView classifyIv = ViewBindings.findChildViewById(rootView, id);
      if (classifyIv == null) {
        break missingId;
      }

      // rootView must be an AutoFrameLayout; a root of any other type throws ClassCastException
      // instead of the missing-view exception.
      return new ColorItemStickerPaletteClassifyBinding((AutoFrameLayout) rootView, classifyIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
