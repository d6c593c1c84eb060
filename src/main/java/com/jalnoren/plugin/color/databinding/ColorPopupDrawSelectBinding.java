/*
 * Binds the color_popup_draw_select layout: a close container, a RecyclerView for the list and
 * popupContentLayout. Inflating builds the layout and passes its root to bind. bind finds each
 * child by id in that order. It throws a NullPointerException naming the first one missing;
 * otherwise it builds the binding with the root cast to AutoRelativeLayout.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

@SuppressWarnings("all")
public final class ColorPopupDrawSelectBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  /**
   * Although named like an image, this field is an AutoRelativeLayout, so any click handling or
   * styling applies to a container.
   */
  @NonNull
  public final AutoRelativeLayout closeIv;

  /**
   * Only the view is bound here; the adapter and layout manager must be set by the caller.
   */
  @NonNull
  public final RecyclerView drawListRv;

  @NonNull
  public final AutoRelativeLayout popupContentLayout;

  private ColorPopupDrawSelectBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoRelativeLayout closeIv, @NonNull RecyclerView drawListRv,
      @NonNull AutoRelativeLayout popupContentLayout) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.drawListRv = drawListRv;
    this.popupContentLayout = popupContentLayout;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupDrawSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupDrawSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the inflater returns the layout's root itself. Attaching
    // is then done by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.color_popup_draw_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupDrawSelectBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks here with id naming it. For example, a missing draw_list_rv leaves id
    // equal to R.id.draw_list_rv for the message.
    missingId: {
      id = R.id.close_iv;
      AutoRelativeLayout closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.draw_list_rv;
      RecyclerView drawListRv = ViewBindings.findChildViewById(rootView, id);
      if (drawListRv == null) {
        break missingId;
      }

      // This is looked up under the root, so it is a separate view from the one returned by
      // getRoot.
      id = R.id.popup_content_layout;
      AutoRelativeLayout popupContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupContentLayout == null) {
        break missingId;
      }

      return new ColorPopupDrawSelectBinding((AutoRelativeLayout) rootView, closeIv, drawListRv,
          popupContentLayout);
    }
    // The message carries the resource name of the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
