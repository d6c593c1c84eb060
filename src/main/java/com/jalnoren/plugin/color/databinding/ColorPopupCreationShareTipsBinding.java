/*
 * Binds the color_popup_creation_share_tips layout: a close icon, a share row and a background
 * view are looked up under an AutoConstraintLayout root. The root itself doubles as
 * popupContentLayout. inflate creates the tree and calls bind, which throws with the first missing
 * id's resource name.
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
import com.superdo.magina.autolayout.widget.AutoLinearLayout;

public final class ColorPopupCreationShareTipsBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AutoLinearLayout llShare;

  /**
   * Same object as rootView, because bind casts the root instead of searching for this view.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final View vBg;

  private ColorPopupCreationShareTipsBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AutoLinearLayout llShare,
      @NonNull AutoConstraintLayout popupContentLayout, @NonNull View vBg) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llShare = llShare;
    this.popupContentLayout = popupContentLayout;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupCreationShareTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupCreationShareTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does it afterward, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.color_popup_creation_share_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupCreationShareTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The searches run in field order and break on the first null, so id then holds that view's
    // id. For example, if ll_share is missing, iv_close was found and the message names ll_share.
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_share;
      AutoLinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      // findChildViewById looks only below the root, so the view with this id has to be taken from
      // the root by a cast. A root of another type throws ClassCastException here, not the
      // missing-view error.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new ColorPopupCreationShareTipsBinding((AutoConstraintLayout) rootView, ivClose,
          llShare, popupContentLayout, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
