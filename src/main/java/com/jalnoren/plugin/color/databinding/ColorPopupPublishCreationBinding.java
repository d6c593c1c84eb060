/*
 * Binds the color_popup_publish_creation layout to typed view fields. The inflate overloads
 * inflate the layout detached, optionally add it to a parent, and then call bind. bind finds eight
 * children by id and uses the root as popupContentLayout. It builds the binding only when every
 * lookup succeeds; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.ralbetec.jalnoren.color.ui.view.publish.BatchPublishButton;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorPopupPublishCreationBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final MainBackgroundView backgroundView;

  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final ImageView ivClose;

  /**
   * Only the view is bound here; no adapter or layout manager is set, so the list shows nothing
   * until the caller supplies them.
   */
  @NonNull
  public final RecyclerView paintList;

  /**
   * This refers to the same object as rootView, since bind takes the root for this role.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final BatchPublishButton publishButton;

  @NonNull
  public final Space spTop;

  @NonNull
  public final View vBg;

  @NonNull
  public final View vMask;

  private ColorPopupPublishCreationBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull MainBackgroundView backgroundView, @NonNull AutoFrameLayout flClose,
      @NonNull ImageView ivClose, @NonNull RecyclerView paintList,
      @NonNull AutoConstraintLayout popupContentLayout, @NonNull BatchPublishButton publishButton,
      @NonNull Space spTop, @NonNull View vBg, @NonNull View vMask) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.flClose = flClose;
    this.ivClose = ivClose;
    this.paintList = paintList;
    this.popupContentLayout = popupContentLayout;
    this.publishButton = publishButton;
    this.spTop = spTop;
    this.vBg = vBg;
    this.vMask = vMask;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupPublishCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // This path never reaches addView, because attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupPublishCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from that parent, while
    // inflate still returns the layout root itself for bind.
    View root = inflater.inflate(R.layout.color_popup_publish_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupPublishCreationBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds its resource id for the error message.
    int id;
    // The eight lookups run in declaration order. If fl_close and v_mask are both missing, the
    // lookup stops at fl_close, and v_mask is never searched for.
    missingId: {
      id = R.id.background_view;
      MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.paint_list;
      RecyclerView paintList = ViewBindings.findChildViewById(rootView, id);
      if (paintList == null) {
        break missingId;
      }

      // The root fills the popupContentLayout role, so there is no lookup and id is left at
      // paint_list. A root of another type throws ClassCastException here.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.publishButton;
      BatchPublishButton publishButton = ViewBindings.findChildViewById(rootView, id);
      if (publishButton == null) {
        break missingId;
      }

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      // vBg and vMask are typed as plain View, so any view carrying these ids passes; only their
      // absence fails.
      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      id = R.id.v_mask;
      View vMask = ViewBindings.findChildViewById(rootView, id);
      if (vMask == null) {
        break missingId;
      }

      // Every child has passed its null check by this point, and the root is cast a second time
      // for the private rootView field.
      return new ColorPopupPublishCreationBinding((AutoConstraintLayout) rootView, backgroundView,
          flClose, ivClose, paintList, popupContentLayout, publishButton, spTop, vBg, vMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
