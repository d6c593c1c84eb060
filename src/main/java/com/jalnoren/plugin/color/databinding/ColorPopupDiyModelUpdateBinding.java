/*
 * Binds the color_popup_diy_model_update layout: a close image, a confirm image, a content layout
 * and a cancel text are looked up under an AutoRelativeLayout root. That root also serves as
 * popupContentLayout. inflate builds the tree and calls bind, and bind throws with the resource
 * name of the first view not found.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupDiyModelUpdateBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final AutoRoundImageView ivClose;

  @NonNull
  public final AppCompatImageView ivConfirm;

  /**
   * Same object as rootView, because bind casts the root instead of searching for this view.
   */
  @NonNull
  public final AutoRelativeLayout popupContentLayout;

  /**
   * A separate layout found as a child, distinct from the root and from popupContentLayout.
   */
  @NonNull
  public final AutoRelativeLayout rlContent;

  @NonNull
  public final AutoTextView tvCancel;

  private ColorPopupDiyModelUpdateBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoRoundImageView ivClose, @NonNull AppCompatImageView ivConfirm,
      @NonNull AutoRelativeLayout popupContentLayout, @NonNull AutoRelativeLayout rlContent,
      @NonNull AutoTextView tvCancel) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivConfirm = ivConfirm;
    this.popupContentLayout = popupContentLayout;
    this.rlContent = rlContent;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupDiyModelUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupDiyModelUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; addView does that afterward and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.color_popup_diy_model_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupDiyModelUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Searches run in field order, and the first null breaks out with id still set to that view's
    // id. For example, if iv_confirm is missing, the message names iv_confirm and rl_content is
    // never searched.
    missingId: {
      id = R.id.iv_close;
      AutoRoundImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_confirm;
      AppCompatImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      // No search here: findChildViewById looks only below the root, so the root itself is cast. A
      // root that is not an AutoRelativeLayout throws ClassCastException before the remaining
      // lookups run.
      AutoRelativeLayout popupContentLayout = (AutoRelativeLayout) rootView;

      id = R.id.rl_content;
      AutoRelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AutoTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new ColorPopupDiyModelUpdateBinding((AutoRelativeLayout) rootView, ivClose, ivConfirm,
          popupContentLayout, rlContent, tvCancel);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
