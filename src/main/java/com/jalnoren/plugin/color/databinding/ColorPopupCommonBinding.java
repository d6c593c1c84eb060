/*
 * Binds the color_popup_common layout: inflate builds the tree, and bind fetches the content text,
 * title, yes and no images and an inner content layout by id. It fails with the name of the first
 * id it cannot find. The root must be an AutoRelativeLayout.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupCommonBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final AutoTextView contentTv;

  @NonNull
  public final ImageView noIv;

  /**
   * Found by a child lookup, so this is a view inside the root and not the root itself.
   */
  @NonNull
  public final AutoRelativeLayout popupContentLayout;

  @NonNull
  public final AutoStrokeTextView titleTv;

  @NonNull
  public final ImageView yesIv;

  private ColorPopupCommonBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoTextView contentTv, @NonNull ImageView noIv,
      @NonNull AutoRelativeLayout popupContentLayout, @NonNull AutoStrokeTextView titleTv,
      @NonNull ImageView yesIv) {
    this.rootView = rootView;
    this.contentTv = contentTv;
    this.noIv = noIv;
    this.popupContentLayout = popupContentLayout;
    this.titleTv = titleTv;
    this.yesIv = yesIv;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, and attaching is a separate step, so a
    // null parent works when attachToParent is false.
    View root = inflater.inflate(R.layout.color_popup_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupCommonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order and stop at the first miss, with id naming that view. For
    // example, if content_tv is found but no_iv is not, the message reports no_iv and no later ids
    // are searched.
    missingId: {
      id = R.id.content_tv;
      AutoTextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.no_iv;
      ImageView noIv = ViewBindings.findChildViewById(rootView, id);
      if (noIv == null) {
        break missingId;
      }

      id = R.id.popup_content_layout;
      AutoRelativeLayout popupContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupContentLayout == null) {
        break missingId;
      }

      id = R.id.title_tv;
      AutoStrokeTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.yes_iv;
      ImageView yesIv = ViewBindings.findChildViewById(rootView, id);
      if (yesIv == null) {
        break missingId;
      }

      // The cast runs only after all five children were found; a root that is not an
      // AutoRelativeLayout throws ClassCastException here.
      return new ColorPopupCommonBinding((AutoRelativeLayout) rootView, contentTv, noIv,
          popupContentLayout, titleTv, yesIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
