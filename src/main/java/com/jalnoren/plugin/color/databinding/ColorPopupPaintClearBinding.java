/*
 * Binds the color_popup_paint_clear layout to typed view fields. Both inflate overloads inflate
 * that layout and pass its root to bind. bind looks up the four required views by id, casts the
 * root to AutoRelativeLayout, and stores everything in final fields through the private
 * constructor. If a view is missing, binding stops with a NullPointerException that names its id.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public final class ColorPopupPaintClearBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final AutoRoundImageView actionCloseImg;

  @NonNull
  public final ImageView actionDeleteImg;

  /**
   * This layout is found under the root by its own id, so it is a different view from rootView.
   */
  @NonNull
  public final AutoRelativeLayout popupContentLayout;

  @NonNull
  public final AutoStrokeTextView tvContent;

  private ColorPopupPaintClearBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoRoundImageView actionCloseImg, @NonNull ImageView actionDeleteImg,
      @NonNull AutoRelativeLayout popupContentLayout, @NonNull AutoStrokeTextView tvContent) {
    this.rootView = rootView;
    this.actionCloseImg = actionCloseImg;
    this.actionDeleteImg = actionDeleteImg;
    this.popupContentLayout = popupContentLayout;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupPaintClearBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout_* attributes on the layout's root
    // element, so the caller must supply layout params when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupPaintClearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return the
    // parent rather than the layout root that bind needs. Passing parent still gives the root
    // layout params generated by that parent.
    View root = inflater.inflate(R.layout.color_popup_paint_clear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupPaintClearBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds its resource id for the error message.
    int id;
    // Lookups run in a fixed order and the first null leaves the block. If action_delete_img and
    // tv_content are both absent, only action_delete_img is reported.
    missingId: {
      id = R.id.action_close_img;
      AutoRoundImageView actionCloseImg = ViewBindings.findChildViewById(rootView, id);
      if (actionCloseImg == null) {
        break missingId;
      }

      id = R.id.action_delete_img;
      ImageView actionDeleteImg = ViewBindings.findChildViewById(rootView, id);
      if (actionDeleteImg == null) {
        break missingId;
      }

      id = R.id.popup_content_layout;
      AutoRelativeLayout popupContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupContentLayout == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AutoStrokeTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ColorPopupPaintClearBinding((AutoRelativeLayout) rootView, actionCloseImg,
          actionDeleteImg, popupContentLayout, tvContent);
    }
    // getResourceName gives the package:type/entry form, so the message ends in something like
    // <package>:id/tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
