/*
 * Holds typed references to the views of the color_popup_guide_sticker layout: an
 * AutoConstraintLayout root with a GuideBackgroundView, a close ImageView, a finger
 * AutoRoundImageView and a PagView. Both inflate overloads end in bind. bind looks up each child
 * by id under the root and either builds the binding or throws, naming the id it could not find.
 * Callers then read the public final fields and getRoot, none of which change after construction.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.widgets.pag.PagView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.view.GuideBackgroundView;

public final class ColorPopupGuideStickerBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final GuideBackgroundView backgroundView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final AutoRoundImageView fingerIv;

  @NonNull
  public final PagView kivTrialing;

  /**
   * Private, so every instance comes from bind, which has already checked that each view was
   * found.
   */
  private ColorPopupGuideStickerBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull GuideBackgroundView backgroundView, @NonNull ImageView closeIv,
      @NonNull AutoRoundImageView fingerIv, @NonNull PagView kivTrialing) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.closeIv = closeIv;
    this.fingerIv = fingerIv;
    this.kivTrialing = kivTrialing;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupGuideStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupGuideStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but never attached here, so the root still gets layout
    // params from parent while attaching stays under attachToParent's control. parent must be
    // non-null when attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.color_popup_guide_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupGuideStickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw below, with id still holding the id
    // that failed. If several views are missing, only the first in this order (background_view,
    // close_iv, finger_iv, kiv_trialing) is named.
    missingId: {
      id = R.id.background_view;
      GuideBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.finger_iv;
      AutoRoundImageView fingerIv = ViewBindings.findChildViewById(rootView, id);
      if (fingerIv == null) {
        break missingId;
      }

      id = R.id.kiv_trialing;
      PagView kivTrialing = ViewBindings.findChildViewById(rootView, id);
      if (kivTrialing == null) {
        break missingId;
      }

      // The cast requires the layout's root to be an AutoConstraintLayout; any other root type
      // fails with a ClassCastException rather than the missing-view message.
      return new ColorPopupGuideStickerBinding((AutoConstraintLayout) rootView, backgroundView,
          closeIv, fingerIv, kivTrialing);
    }
    // For a missing close_iv, id is R.id.close_iv here, and getResourceName returns a name of the
    // form package:id/close_iv, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
