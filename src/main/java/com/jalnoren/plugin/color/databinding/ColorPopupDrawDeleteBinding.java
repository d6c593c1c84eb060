/*
 * Binds the color_popup_draw_delete layout to three typed fields: a close image, a delete image
 * and popupContentLayout. An inflate method builds the layout and passes its root to bind. bind
 * finds the three children by id and throws a NullPointerException naming the first one absent.
 * Unlike the constraint-based popups, the root here is an AutoRelativeLayout and is kept
 * separately from popupContentLayout.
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

@SuppressWarnings("all")
public final class ColorPopupDrawDeleteBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final AutoRoundImageView actionCloseImg;

  @NonNull
  public final ImageView actionDeleteImg;

  /**
   * Found by its own id under the root, so it is a different view from rootView.
   */
  @NonNull
  public final AutoRelativeLayout popupContentLayout;

  private ColorPopupDrawDeleteBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoRoundImageView actionCloseImg, @NonNull ImageView actionDeleteImg,
      @NonNull AutoRelativeLayout popupContentLayout) {
    this.rootView = rootView;
    this.actionCloseImg = actionCloseImg;
    this.actionDeleteImg = actionDeleteImg;
    this.popupContentLayout = popupContentLayout;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupDrawDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and does not attach; layout_ attributes on the root are therefore
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupDrawDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater so it always returns this layout's root, which bind
    // casts to AutoRelativeLayout. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.color_popup_draw_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupDrawDeleteBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A missing view breaks to the throw with id set to that view's id. If only action_delete_img
    // is absent, the message names action_delete_img.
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

      // Unlike in the constraint layouts, this field needs a real lookup. A layout that puts
      // popup_content_layout on the root itself is not found here and ends in the exception.
      id = R.id.popup_content_layout;
      AutoRelativeLayout popupContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupContentLayout == null) {
        break missingId;
      }

      return new ColorPopupDrawDeleteBinding((AutoRelativeLayout) rootView, actionCloseImg,
          actionDeleteImg, popupContentLayout);
    }
    // The numeric id is turned into its resource name so the error identifies the view by its id
    // name, not by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
