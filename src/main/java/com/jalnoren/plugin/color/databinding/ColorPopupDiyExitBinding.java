/*
 * Binds the color_popup_diy_exit layout, exposing a close image, an exit image and an inner
 * content layout found by id under an AutoRelativeLayout root. inflate builds the tree and calls
 * bind, and bind throws naming the first id it cannot find.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public final class ColorPopupDiyExitBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final AutoRoundImageView actionCloseImg;

  @NonNull
  public final ImageView actionExitImg;

  /**
   * Found by a child lookup, so this is a view inside the root and not the root itself.
   */
  @NonNull
  public final AutoRelativeLayout popupContentLayout;

  private ColorPopupDiyExitBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoRoundImageView actionCloseImg, @NonNull ImageView actionExitImg,
      @NonNull AutoRelativeLayout popupContentLayout) {
    this.rootView = rootView;
    this.actionCloseImg = actionCloseImg;
    this.actionExitImg = actionExitImg;
    this.popupContentLayout = popupContentLayout;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupDiyExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupDiyExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; addView does that afterward, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.color_popup_diy_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupDiyExitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each search so that a break leaves it naming the view that failed. For
    // example, if action_exit_img is missing, the message reports that id and popup_content_layout
    // is never searched.
    missingId: {
      id = R.id.action_close_img;
      AutoRoundImageView actionCloseImg = ViewBindings.findChildViewById(rootView, id);
      if (actionCloseImg == null) {
        break missingId;
      }

      id = R.id.action_exit_img;
      ImageView actionExitImg = ViewBindings.findChildViewById(rootView, id);
      if (actionExitImg == null) {
        break missingId;
      }

      id = R.id.popup_content_layout;
      AutoRelativeLayout popupContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupContentLayout == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed; it requires the root to be an
      // AutoRelativeLayout.
      return new ColorPopupDiyExitBinding((AutoRelativeLayout) rootView, actionCloseImg,
          actionExitImg, popupContentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
